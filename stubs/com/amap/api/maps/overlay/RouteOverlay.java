// Stand-in for the AMap 3D map SDK overlay helpers: draws a searched route (start/end markers, step nodes, lines) through an AMap.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay {
    private static final int SPAN_PADDING = 100;

    protected final Context mContext;
    protected final AMap mAMap;
    protected final LatLonPoint startPoint;
    protected final LatLonPoint endPoint;
    protected final List<Marker> stationMarkers = new ArrayList<Marker>();
    protected final List<Polyline> allPolyLines = new ArrayList<Polyline>();
    protected Marker startMarker;
    protected Marker endMarker;
    private boolean nodeIconVisible = true;

    public RouteOverlay(Context context, AMap aMap, LatLonPoint start, LatLonPoint end) {
        this.mContext = context;
        this.mAMap = aMap;
        this.startPoint = start;
        this.endPoint = end;
    }

    protected BitmapDescriptor getStartBitmapDescriptor() {
        return null;
    }

    protected BitmapDescriptor getEndBitmapDescriptor() {
        return null;
    }

    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        for (Marker marker : stationMarkers) {
            marker.remove();
        }
        stationMarkers.clear();
        for (Polyline line : allPolyLines) {
            line.remove();
        }
        allPolyLines.clear();
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
        for (Marker marker : stationMarkers) {
            marker.setVisible(visible);
        }
    }

    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean any = false;
        if (startPoint != null) {
            builder.include(toLatLng(startPoint));
            any = true;
        }
        if (endPoint != null) {
            builder.include(toLatLng(endPoint));
            any = true;
        }
        for (Polyline line : allPolyLines) {
            for (LatLng point : line.getPoints()) {
                builder.include(point);
                any = true;
            }
        }
        if (any && mAMap != null) {
            mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), SPAN_PADDING));
        }
    }

    protected void addStartAndEndMarker() {
        if (startPoint != null) {
            startMarker = mAMap.addMarker(new MarkerOptions().position(toLatLng(startPoint))
                    .icon(getStartBitmapDescriptor()).title("起点"));
        }
        if (endPoint != null) {
            endMarker = mAMap.addMarker(new MarkerOptions().position(toLatLng(endPoint))
                    .icon(getEndBitmapDescriptor()).title("终点"));
        }
    }

    protected void addStationMarker(LatLonPoint point, String title, String snippet) {
        if (point == null) {
            return;
        }
        Marker marker = mAMap.addMarker(new MarkerOptions().position(toLatLng(point))
                .title(title).snippet(snippet).anchor(0.5f, 0.5f));
        marker.setVisible(nodeIconVisible);
        stationMarkers.add(marker);
    }

    protected void addPolyLine(List<LatLonPoint> points, int color, float width) {
        if (points == null || points.size() < 2) {
            return;
        }
        List<LatLng> latLngs = new ArrayList<LatLng>(points.size());
        for (LatLonPoint point : points) {
            latLngs.add(toLatLng(point));
        }
        allPolyLines.add(mAMap.addPolyline(new PolylineOptions().addAll(latLngs).color(color).width(width)));
    }

    protected static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
