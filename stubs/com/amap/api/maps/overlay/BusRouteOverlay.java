// Stand-in for the AMap 3D map SDK overlay helpers: draws a transit route (walk parts and ride parts).
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkStep;

public class BusRouteOverlay extends RouteOverlay {
    private final BusPath busPath;

    public BusRouteOverlay(Context context, AMap aMap, BusPath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.busPath = path;
    }

    public void addToMap() {
        if (busPath != null && busPath.getSteps() != null) {
            for (BusStep step : busPath.getSteps()) {
                RouteBusWalkItem walk = step.getWalk();
                if (walk != null) {
                    addStationMarker(walk.getOrigin(), null, null);
                    if (walk.getSteps() != null) {
                        for (WalkStep walkStep : walk.getSteps()) {
                            addPolyLine(walkStep.getPolyline(), 0xFF6DB74D, 18f);
                        }
                    }
                }
                RouteBusLineItem line = step.getBusLine();
                if (line != null && line.getPolyline() != null && !line.getPolyline().isEmpty()) {
                    addStationMarker(line.getPolyline().get(0), line.getBusLineName(), null);
                    addPolyLine(line.getPolyline(), 0xFF0066FF, 18f);
                }
            }
        }
        addStartAndEndMarker();
    }
}
