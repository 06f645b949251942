// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.MapStatusUpdate (a change of the map's status).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    private final MapStatus status; // a whole new status, or
    private final LatLng target;    // only a new centre, keeping the zoom

    MapStatusUpdate(MapStatus status, LatLng target) {
        this.status = status;
        this.target = target;
    }

    MapStatus applyTo(MapStatus current) {
        return status != null ? status : new MapStatus(target, current.zoom);
    }
}
