/*
 * Stand-in for the Baidu map SDK written for this project: no map service is reachable, so the map
 * draws no tiles; the status, location configuration and markers the screen sets are kept.
 */
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(view);
    }
}
