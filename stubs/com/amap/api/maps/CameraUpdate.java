// Stand-in for the AMap 3D map SDK: a camera change, applied by AMap.moveCamera/animateCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition current, int width, int height, float tileSize) {
        if (bounds == null) {
            LatLng t = target != null ? target : current.target;
            return new CameraPosition(t, Mercator.clampZoom(zoom), current.tilt, current.bearing);
        }
        double west = Mercator.x(bounds.southwest.longitude);
        double east = Mercator.x(bounds.northeast.longitude);
        double north = Mercator.y(bounds.northeast.latitude);
        double south = Mercator.y(bounds.southwest.latitude);
        LatLng center = Mercator.toLatLng((west + east) / 2, (north + south) / 2);
        double w = Math.max(1, width - 2 * padding);
        double h = Math.max(1, height - 2 * padding);
        double zx = east > west ? log2(w / (tileSize * (east - west))) : Mercator.MAX_ZOOM;
        double zy = south > north ? log2(h / (tileSize * (south - north))) : Mercator.MAX_ZOOM;
        return new CameraPosition(center, Mercator.clampZoom(Math.min(zx, zy)), current.tilt, current.bearing);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
