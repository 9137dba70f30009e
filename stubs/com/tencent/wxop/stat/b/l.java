// Stand-in for the Tencent statistics SDK: helpers.
package com.tencent.wxop.stat.b;

import android.content.Context;

public class l {
    // Name of the page the context belongs to.
    public static String B(Context context) {
        return context == null ? null : context.getClass().getName();
    }
}
