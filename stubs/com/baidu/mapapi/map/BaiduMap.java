/*
 * Stand-in for the Baidu map SDK written for this project: no map service is reachable, so the map
 * draws no tiles; the status, location configuration and markers the screen sets are kept.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public final List<MarkerOptions> overlays = new ArrayList<MarkerOptions>();
    public MapStatus mapStatus;
    public MyLocationConfiguration locationConfiguration;

    public Object addOverlay(MarkerOptions options) {
        overlays.add(options);
        return options;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration config) {
        locationConfiguration = config;
    }
}
