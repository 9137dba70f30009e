// Stand-in for the AMap 3D map SDK: the map state (camera, markers, circles, lines, listeners) behind a MapView.
package com.amap.api.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.OverlayOwner;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int LOCATION_TYPE_MAP_ROTATE = 3;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Circle> circles = new ArrayList<Circle>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final Owner owner = new Owner();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10f, 0f, 0f);
    private int myLocationType;
    private boolean trafficEnabled;
    private boolean loaded;
    private Marker infoWindowMarker;

    private OnMapLoadedListener mapLoadedListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;

    private CameraUpdate pendingUpdate;
    private CancelableCallback pendingCallback;
    private final Runnable pendingRun = new Runnable() {
        @Override
        public void run() {
            CameraUpdate update = pendingUpdate;
            CancelableCallback callback = pendingCallback;
            pendingUpdate = null;
            pendingCallback = null;
            if (update != null) {
                applyCamera(update);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        stopAnimation();
        applyCamera(update);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        stopAnimation();
        pendingUpdate = update;
        pendingCallback = callback;
        handler.post(pendingRun);
    }

    public void clear() {
        hideInfoWindow();
        markers.clear();
        circles.clear();
        polylines.clear();
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, owner);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, owner);
        circles.add(circle);
        view.invalidate();
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, owner);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    public void setMyLocationType(int type) {
        this.myLocationType = type;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    public void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.infoWindowClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    // ---- used by MapView ----

    List<Marker> markers() {
        return markers;
    }

    List<Circle> circles() {
        return circles;
    }

    List<Polyline> polylines() {
        return polylines;
    }

    Marker infoWindowMarker() {
        return infoWindowMarker;
    }

    void notifyLoaded() {
        if (!loaded) {
            loaded = true;
            if (mapLoadedListener != null) {
                mapLoadedListener.onMapLoaded();
            }
        }
    }

    void stopAnimation() {
        if (pendingUpdate != null) {
            handler.removeCallbacks(pendingRun);
            CancelableCallback callback = pendingCallback;
            pendingUpdate = null;
            pendingCallback = null;
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    void destroy() {
        handler.removeCallbacks(pendingRun);
        pendingUpdate = null;
        pendingCallback = null;
        clear();
    }

    void setCamera(CameraPosition position, boolean finished) {
        camera = position;
        view.refresh();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(position);
            if (finished) {
                cameraChangeListener.onCameraChangeFinish(position);
            }
        }
    }

    void cameraSettled() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    void saveState(Bundle out) {
        out.putDouble("amap:lat", camera.target.latitude);
        out.putDouble("amap:lng", camera.target.longitude);
        out.putFloat("amap:zoom", camera.zoom);
    }

    void restoreState(Bundle in) {
        if (in != null && in.containsKey("amap:zoom")) {
            camera = new CameraPosition(new LatLng(in.getDouble("amap:lat"), in.getDouble("amap:lng")),
                    in.getFloat("amap:zoom"), camera.tilt, camera.bearing);
        }
    }

    void onMarkerTapped(Marker marker) {
        boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!consumed) {
            marker.showInfoWindow();
        }
    }

    void onInfoWindowTapped(Marker marker) {
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    void hideInfoWindow() {
        if (infoWindowMarker != null) {
            infoWindowMarker = null;
            view.showInfoWindow(null);
        }
    }

    private void applyCamera(CameraUpdate update) {
        setCamera(update.apply(camera, view.mapWidth(), view.mapHeight(), view.tileSize()), true);
    }

    private View buildInfoWindow(Marker marker) {
        if (infoWindowAdapter != null) {
            View window = infoWindowAdapter.getInfoWindow(marker);
            if (window != null) {
                return window;
            }
            View contents = infoWindowAdapter.getInfoContents(marker);
            if (contents != null) {
                return contents;
            }
        }
        String title = marker.getTitle();
        String snippet = marker.getSnippet();
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(snippet)) {
            return null;
        }
        TextView text = new TextView(view.getContext());
        text.setBackgroundColor(0xFFFFFFFF);
        text.setTextColor(0xFF333333);
        int pad = (int) (8 * view.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            sb.append(title);
        }
        if (!TextUtils.isEmpty(snippet)) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(snippet);
        }
        text.setText(sb);
        return text;
    }

    private final class Owner implements OverlayOwner {
        @Override
        public void removeOverlay(Object overlay) {
            markers.remove(overlay);
            circles.remove(overlay);
            polylines.remove(overlay);
            if (overlay == infoWindowMarker) {
                hideInfoWindow();
            }
            view.invalidate();
        }

        @Override
        public void showInfoWindow(Marker marker) {
            if (!markers.contains(marker)) {
                return;
            }
            View window = buildInfoWindow(marker);
            infoWindowMarker = window != null ? marker : null;
            view.showInfoWindow(window);
        }

        @Override
        public void overlayChanged() {
            view.refresh();
        }
    }
}
