/*
 * Stand-in for the Baidu map SDK written for this project: no map service is reachable, so the map
 * draws no tiles; the status, location configuration and markers the screen sets are kept.
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
