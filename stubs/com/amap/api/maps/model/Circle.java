// Stand-in for the AMap 3D map SDK: a circle (radius in metres) drawn on the map.
package com.amap.api.maps.model;

public final class Circle {
    private final OverlayOwner owner;
    private final CircleOptions options;
    private boolean removed;

    public Circle(CircleOptions options, OverlayOwner owner) {
        this.owner = owner;
        this.options = options;
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }

    public float getStrokeWidth() {
        return options.strokeWidth;
    }

    public int getStrokeColor() {
        return options.strokeColor;
    }

    public int getFillColor() {
        return options.fillColor;
    }

    public float getZIndex() {
        return options.zIndex;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            owner.removeOverlay(this);
        }
    }
}
