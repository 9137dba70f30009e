/*
 * A Service that resets bubble dragging on creation and places a transparent overlay window one
 * pixel wide and full height. When that overlay's system UI visibility changes, dragging is
 * stopped in fullscreen or low-profile mode and reset otherwise. Destroying the service stops
 * dragging and removes the overlay. The service restarts sticky, and its binder hands the service
 * instance to clients in the same package.
 */
package com.albelio.lifon.bubble;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import unnamed.BubbleManager;

public class BubbleService extends Service {

    private static final String TAG = "BubbleService";
    public static final int MODE_NOTIFY = 1;
    public static final int MODE_BUBBLE = 2;
    public static final String ACTION_KEY = "service_action";
    private static final int NOTIFICATION_ID = 101;
    public static Notification notification;
    private final IBinder binder = new LocalBinder();
    private WindowManager windowManager;
    private View detectView;
    private TelephonyManager telephonyManager;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("BubbleService", "=onCreate=");
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Called before the overlay exists, so the starting drag state does not wait for the first
        // visibility callback.
        BubbleManager.getInstance(this).resetDrag();
        addDetectView();
        initForeground();
    }

    private void addDetectView() {
        detectView = new View(this);
        detectView.setBackgroundColor(Color.TRANSPARENT);
        // The one-pixel width and FLAG_NOT_FOCUSABLE keep the overlay from blocking input or
        // taking key focus. TYPE_PHONE is an overlay window type, so adding it needs the
        // draw-over-other-apps permission.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                1, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        detectView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                // Dragging is reset only when neither the fullscreen bit nor the low-profile bit
                // is set. Example: flags equal to SYSTEM_UI_FLAG_FULLSCREEN lead to stopDrag, and
                // flags of 0 lead to resetDrag.
                if ((i & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && (i & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0) {
                    BubbleManager.getInstance(BubbleService.this).resetDrag();
                } else {
                    BubbleManager.getInstance(BubbleService.this).stopDrag();
                }
            }
        });
        Log.d("BubbleService", "=addDetectView=");
        // The listener is attached before the view is added, so no visibility change after the
        // window appears is missed.
        windowManager.addView(detectView, params);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d("BubbleService", "=onStartCommand=");
        // With START_STICKY the system recreates the service after it is killed and may pass a
        // null intent. Nothing here reads the intent.
        return Service.START_STICKY;
    }

    private void initForeground() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.d("BubbleService", "=onTaskRemoved=");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BubbleManager.getInstance(this).stopDrag();
        // windowManager is assigned in onCreate. The guard only covers the case where it is still
        // null.
        if (windowManager != null) {
            windowManager.removeView(detectView);
        }
        Log.d("BubbleService", "=onDestroy=");
    }

    /**
     * getService is package-private, so only callers in this package can reach the instance
     * through the binder.
     */
    public class LocalBinder extends Binder {
        BubbleService getService() {
            return BubbleService.this;
        }
    }

}
