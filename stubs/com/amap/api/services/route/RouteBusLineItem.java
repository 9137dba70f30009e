// Stand-in for the AMap search SDK: the ride part of a transit step.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteBusLineItem {
    private final String busLineName;
    private final String busLineType;
    private final float distance;
    private final float duration;
    private final List<LatLonPoint> polyline;

    RouteBusLineItem(String busLineName, String busLineType, float distance, float duration,
            List<LatLonPoint> polyline) {
        this.busLineName = busLineName;
        this.busLineType = busLineType;
        this.distance = distance;
        this.duration = duration;
        this.polyline = polyline;
    }

    public String getBusLineName() {
        return busLineName;
    }

    public String getBusLineType() {
        return busLineType;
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
