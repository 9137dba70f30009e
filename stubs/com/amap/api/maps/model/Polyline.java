// Stand-in for the AMap 3D map SDK: a line drawn on the map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final OverlayOwner owner;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private boolean removed;

    public Polyline(PolylineOptions options, OverlayOwner owner) {
        this.owner = owner;
        this.points = new ArrayList<LatLng>(options.points);
        this.width = options.width;
        this.color = options.color;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            owner.removeOverlay(this);
        }
    }
}
