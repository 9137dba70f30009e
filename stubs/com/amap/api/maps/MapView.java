// Stand-in for the AMap 3D map SDK: a plain view that draws the AMap state (no tiles) and turns touches into pans, zooms and taps.
package com.amap.api.maps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {
    private final AMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseArray<Drawable> icons = new SparseArray<Drawable>();
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    private final float density;
    private View infoWindow;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private boolean scaled;
    private boolean skipMove;

    private final Runnable loadRun = new Runnable() {
        @Override
        public void run() {
            map.notifyLoaded();
        }
    };

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setClickable(true);
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        map = new AMap(this);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                CameraPosition c = map.getCameraPosition();
                float zoom = Mercator.clampZoom(c.zoom + Math.log(detector.getScaleFactor()) / Math.log(2));
                map.setCamera(new CameraPosition(c.target, zoom, c.tilt, c.bearing), false);
                scaled = true;
                return true;
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        map.restoreState(savedInstanceState);
        handler.removeCallbacks(loadRun);
        handler.post(loadRun);
    }

    public void onResume() {
    }

    public void onPause() {
        map.stopAnimation();
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            map.saveState(outState);
        }
    }

    public void onDestroy() {
        handler.removeCallbacks(loadRun);
        map.destroy();
    }

    // ---- used by AMap ----

    int mapWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int mapHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    float tileSize() {
        return 256f * density;
    }

    void refresh() {
        invalidate();
        placeInfoWindow();
    }

    void showInfoWindow(View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
        if (window == null) {
            return;
        }
        if (window.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) window.getParent()).removeView(window);
        }
        infoWindow = window;
        if (!window.hasOnClickListeners()) {
            window.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Marker marker = map.infoWindowMarker();
                    if (marker != null) {
                        map.onInfoWindowTapped(marker);
                    }
                }
            });
        }
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    // ---- drawing ----

    private float[] toScreen(LatLng point) {
        CameraPosition c = map.getCameraPosition();
        double size = Mercator.worldSize(c.zoom, tileSize());
        double cx = Mercator.x(c.target.longitude) * size;
        double cy = Mercator.y(c.target.latitude) * size;
        float sx = (float) (Mercator.x(point.longitude) * size - cx + mapWidth() / 2.0);
        float sy = (float) (Mercator.y(point.latitude) * size - cy + mapHeight() / 2.0);
        return new float[]{sx, sy};
    }

    private Drawable icon(Marker marker) {
        if (marker.getIcon() == null) {
            return null;
        }
        int id = marker.getIcon().getResourceId();
        Drawable d = icons.get(id);
        if (d == null) {
            try {
                d = getResources().getDrawable(id);
            } catch (Resources.NotFoundException e) {
                return null;
            }
            icons.put(id, d);
        }
        return d;
    }

    private RectF markerRect(Marker marker) {
        float[] p = toScreen(marker.getPosition());
        Drawable d = icon(marker);
        float w = d != null && d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 16 * density;
        float h = d != null && d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 16 * density;
        float left = p[0] - marker.getAnchorU() * w;
        float top = p[1] - marker.getAnchorV() * h;
        return new RectF(left, top, left + w, top + h);
    }

    private void placeInfoWindow() {
        Marker marker = map.infoWindowMarker();
        if (infoWindow == null || marker == null) {
            return;
        }
        RectF r = markerRect(marker);
        infoWindow.setTranslationX(r.centerX() - infoWindow.getWidth() / 2f);
        infoWindow.setTranslationY(r.top - infoWindow.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeInfoWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0xFFF2EFE9);
        CameraPosition c = map.getCameraPosition();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Polyline line : map.polylines()) {
            Path path = new Path();
            boolean first = true;
            for (LatLng point : line.getPoints()) {
                float[] p = toScreen(point);
                if (first) {
                    path.moveTo(p[0], p[1]);
                    first = false;
                } else {
                    path.lineTo(p[0], p[1]);
                }
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, paint);
        }
        List<Circle> circles = new ArrayList<Circle>(map.circles());
        Collections.sort(circles, new Comparator<Circle>() {
            @Override
            public int compare(Circle a, Circle b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        for (Circle circle : circles) {
            if (circle.getCenter() == null) {
                continue;
            }
            float[] p = toScreen(circle.getCenter());
            double mpp = Mercator.metersPerPixel(circle.getCenter().latitude, c.zoom, tileSize());
            float radius = (float) (circle.getRadius() / mpp);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(p[0], p[1], radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.getStrokeWidth());
            paint.setColor(circle.getStrokeColor());
            canvas.drawCircle(p[0], p[1], radius, paint);
        }
        for (Marker marker : map.markers()) {
            if (marker.getPosition() == null || !marker.isVisible()) {
                continue;
            }
            float[] p = toScreen(marker.getPosition());
            RectF r = markerRect(marker);
            canvas.save();
            canvas.rotate(-marker.getRotateAngle(), p[0], p[1]);
            Drawable d = icon(marker);
            if (d != null) {
                d.setBounds((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
                d.draw(canvas);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFFE53935);
                canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
            }
            canvas.restore();
        }
    }

    // ---- touches ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                map.stopAnimation();
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                scaled = false;
                skipMove = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                skipMove = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (skipMove || event.getPointerCount() > 1) {
                    lastX = event.getX(0);
                    lastY = event.getY(0);
                    skipMove = event.getPointerCount() > 1;
                    return true;
                }
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    panBy(lastX - event.getX(), lastY - event.getY());
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging || scaled) {
                    map.cameraSettled();
                } else {
                    tap(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging || scaled) {
                    map.cameraSettled();
                }
                return true;
            default:
                return true;
        }
    }

    private void panBy(float dx, float dy) {
        CameraPosition c = map.getCameraPosition();
        double size = Mercator.worldSize(c.zoom, tileSize());
        double x = Mercator.x(c.target.longitude) + dx / size;
        double y = Mercator.y(c.target.latitude) + dy / size;
        map.setCamera(new CameraPosition(Mercator.toLatLng(x, y), c.zoom, c.tilt, c.bearing), false);
    }

    private void tap(float x, float y) {
        List<Marker> markers = map.markers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.getPosition() != null && marker.isVisible() && markerRect(marker).contains(x, y)) {
                map.onMarkerTapped(marker);
                return;
            }
        }
        map.hideInfoWindow();
        performClick();
    }
}
