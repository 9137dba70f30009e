// Stand-in for the AMap 3D map SDK overlay helpers: draws a walking route.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

public class WalkRouteOverlay extends RouteOverlay {
    private final WalkPath walkPath;

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.walkPath = path;
    }

    public void addToMap() {
        if (walkPath != null && walkPath.getSteps() != null) {
            for (WalkStep step : walkPath.getSteps()) {
                if (step.getPolyline() != null && !step.getPolyline().isEmpty()) {
                    addStationMarker(step.getPolyline().get(0), step.getAction(), null);
                }
                addPolyLine(step.getPolyline(), 0xFF6DB74D, 18f);
            }
        }
        addStartAndEndMarker();
    }
}
