// Stand-in for the iFlytek Sunflower statistics SDK: records nothing and sends nothing.
package com.iflytek.sunflower;

import android.content.Context;

public final class FlowerCollector {
    private FlowerCollector() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
