// Stand-in for the AMap 3D map SDK: Web Mercator maths shared by the camera and the drawing.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

final class Mercator {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;
    private static final double MAX_LAT = 85.05112878;
    private static final double EARTH_CIRCUMFERENCE = 2 * Math.PI * 6378137.0;

    private Mercator() {
    }

    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double y(double latitude) {
        double lat = Math.max(-MAX_LAT, Math.min(MAX_LAT, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng toLatLng(double x, double y) {
        double lng = x * 360.0 - 180.0;
        while (lng < -180.0) {
            lng += 360.0;
        }
        while (lng > 180.0) {
            lng -= 360.0;
        }
        double clampedY = Math.max(0.0, Math.min(1.0, y));
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * clampedY))));
        return new LatLng(lat, lng);
    }

    static double worldSize(float zoom, float tileSize) {
        return tileSize * Math.pow(2, zoom);
    }

    static double metersPerPixel(double latitude, float zoom, float tileSize) {
        return Math.cos(Math.toRadians(latitude)) * EARTH_CIRCUMFERENCE / worldSize(zoom, tileSize);
    }

    static float clampZoom(double zoom) {
        if (Double.isNaN(zoom)) {
            return MAX_ZOOM;
        }
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
