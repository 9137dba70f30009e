// Stand-in for the AMap search SDK: route planning. Without the vendor's servers it answers a straight line from start to end, timed by travel mode.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    private static final int CODE_OK = 1000;
    private static final int CODE_INVALID_PARAMS = 1901;
    private static final double WALK_SPEED = 1.2;
    private static final double DRIVE_SPEED = 10.0;
    private static final double BUS_SPEED = 6.0;
    private static final double EARTH_RADIUS = 6371000.0;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        final FromAndTo ft = query != null ? query.getFromAndTo() : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!valid(ft)) {
                    listener.onWalkRouteSearched(null, CODE_INVALID_PARAMS);
                    return;
                }
                float distance = (float) distance(ft.getFrom(), ft.getTo());
                long duration = duration(distance, WALK_SPEED);
                WalkStep step = new WalkStep("", distance, duration, line(ft));
                WalkPath path = new WalkPath(distance, duration, Collections.singletonList(step));
                listener.onWalkRouteSearched(new WalkRouteResult(ft.getFrom(), ft.getTo(),
                        Collections.singletonList(path)), CODE_OK);
            }
        });
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final FromAndTo ft = query != null ? query.getFromAndTo() : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!valid(ft)) {
                    listener.onDriveRouteSearched(null, CODE_INVALID_PARAMS);
                    return;
                }
                float distance = (float) distance(ft.getFrom(), ft.getTo());
                long duration = duration(distance, DRIVE_SPEED);
                DriveStep step = new DriveStep(distance, duration, line(ft));
                DrivePath path = new DrivePath(distance, duration, Collections.singletonList(step));
                listener.onDriveRouteSearched(new DriveRouteResult(ft.getFrom(), ft.getTo(),
                        Collections.singletonList(path)), CODE_OK);
            }
        });
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        final FromAndTo ft = query != null ? query.getFromAndTo() : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!valid(ft)) {
                    listener.onBusRouteSearched(null, CODE_INVALID_PARAMS);
                    return;
                }
                float distance = (float) distance(ft.getFrom(), ft.getTo());
                long duration = duration(distance, BUS_SPEED);
                RouteBusLineItem ride = new RouteBusLineItem("", "", distance, duration, line(ft));
                BusStep step = new BusStep(null, ride);
                BusPath path = new BusPath(distance, duration, Collections.singletonList(step));
                listener.onBusRouteSearched(new BusRouteResult(ft.getFrom(), ft.getTo(),
                        Collections.singletonList(path)), CODE_OK);
            }
        });
    }

    private static boolean valid(FromAndTo ft) {
        return ft != null && ft.getFrom() != null && ft.getTo() != null;
    }

    private static List<LatLonPoint> line(FromAndTo ft) {
        List<LatLonPoint> points = new ArrayList<LatLonPoint>(2);
        points.add(ft.getFrom());
        points.add(ft.getTo());
        return points;
    }

    private static long duration(double meters, double speed) {
        return Math.round(meters / speed);
    }

    static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
