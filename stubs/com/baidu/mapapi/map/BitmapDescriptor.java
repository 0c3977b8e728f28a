/*
 * Stand-in for the Baidu map SDK written for this project: no map service is reachable, so the map
 * draws no tiles; the status, location configuration and markers the screen sets are kept.
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

    public final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }
}
