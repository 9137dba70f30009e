/*
 * Broadcast receiver that declares two channel id strings and a limit of 10 items, plus a helper
 * that resolves a drawable by resource name.
 */
package com.albelio.lifon.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class PushReceiver extends BroadcastReceiver {
    private static final String CHANNEL_PRIMARY = "1000";

    private static final String CHANNEL_SECONDARY = "1001";

    private static final int MAX_ITEMS = 10;

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /**
     * A null or empty name returns 0 without a lookup. getIdentifier also returns 0 when the app's
     * package has no drawable of that name.
     */
    private int getDrawableId(Context context, String id) {
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        return context.getResources().getIdentifier(id, "drawable", context.getPackageName());
    }
}
