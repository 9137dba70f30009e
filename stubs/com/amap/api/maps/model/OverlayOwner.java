// Stand-in for the AMap 3D map SDK: the map that holds markers, circles and lines (internal link).
package com.amap.api.maps.model;

public interface OverlayOwner {
    void removeOverlay(Object overlay);

    void showInfoWindow(Marker marker);

    void overlayChanged();
}
