// Stand-in for the AMap 3D map SDK overlay helpers: draws a driving route.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

public class DrivingRouteOverlay extends RouteOverlay {
    private final DrivePath drivePath;
    private boolean throughPointIconVisible = true;

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.drivePath = path;
    }

    public void setThroughPointIconVisibility(boolean visible) {
        this.throughPointIconVisible = visible;
    }

    public void addToMap() {
        if (drivePath != null && drivePath.getSteps() != null) {
            for (DriveStep step : drivePath.getSteps()) {
                if (step.getPolyline() != null && !step.getPolyline().isEmpty()) {
                    addStationMarker(step.getPolyline().get(0), null, null);
                }
                addPolyLine(step.getPolyline(), 0xFF537EDC, 18f);
            }
        }
        addStartAndEndMarker();
    }
}
