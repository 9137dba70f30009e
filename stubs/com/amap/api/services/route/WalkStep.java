// Stand-in for the AMap search SDK: one stretch of a walking route.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkStep {
    private final String action;
    private final float distance;
    private final float duration;
    private final List<LatLonPoint> polyline;

    WalkStep(String action, float distance, float duration, List<LatLonPoint> polyline) {
        this.action = action;
        this.distance = distance;
        this.duration = duration;
        this.polyline = polyline;
    }

    public String getAction() {
        return action;
    }

    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return duration;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
