/*
 * A broadcast receiver that listens for the system-dialog-close broadcast and for screen-off. For
 * the home, recent-apps, lock and assist reasons, and for screen-off, it calls
 * BubbleTopAppHelper.onStopped. A single static instance is registered and unregistered through
 * static methods that a flag keeps from repeating.
 */
package com.albelio.lifon.bubble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import unnamed.BubbleTopAppHelper;

public class HomeKeyWatcherReceiver extends BroadcastReceiver {
    private static final String EXTRA_REASON = "reason";
    private static final String REASON_HOMEKEY = "homekey";
    private static final String REASON_RECENT_APPS = "recentapps";
    private static final String REASON_LOCK = "lock";
    private static final String REASON_ASSIST = "assist";
    /**
     * The instance and flag are static, so they are shared across every context that calls
     * register or unregister.
     */
    private static HomeKeyWatcherReceiver instance = null;
    private static boolean registered = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            // If the extra is missing or holds any other reason, no branch matches and the
            // broadcast is ignored.
            String reason = intent.getStringExtra(EXTRA_REASON);
            if (REASON_HOMEKEY.equals(reason)) {
                Log.d("home", "短按Home键");
                BubbleTopAppHelper.getInstance(context).onStopped();

            } else if (REASON_RECENT_APPS.equals(reason)) {
                Log.d("home", "长按Home键 或者 activity切换键");
                BubbleTopAppHelper.getInstance(context).onStopped();

            } else if (REASON_LOCK.equals(reason)) {
                Log.d("home", "锁屏");
                BubbleTopAppHelper.getInstance(context).onStopped();
            } else if (REASON_ASSIST.equals(reason)) {//samsung 长按Home键
                BubbleTopAppHelper.getInstance(context).onStopped();
                Log.d("home", "samsung 长按Home键");
            }
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            BubbleTopAppHelper.getInstance(context).onStopped();
        }
    }

    public static void register(Context context) {
        // A repeated register call returns here, so the receiver is never registered twice.
        if (registered && instance != null) {
            return;
        }
        if (instance == null) {
            instance = new HomeKeyWatcherReceiver();
        }
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registers dynamically, which Android requires for ACTION_SCREEN_OFF because that action
        // is not delivered to manifest-declared receivers.
        context.registerReceiver(instance, intentFilter);
        registered = true;
    }

    /**
     * Must be passed the same context that was used in register. Android throws
     * IllegalArgumentException when unregistering a receiver that the given context never
     * registered.
     */
    public static void unregister(Context context) {
        if (null != instance && registered) {
            context.unregisterReceiver(instance);
            // The instance is kept after unregistering, so the next register call reuses it.
            registered = false;
        }
    }

}
