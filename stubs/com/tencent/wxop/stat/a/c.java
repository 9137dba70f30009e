// Stand-in for the Tencent statistics SDK: an error event.
package com.tencent.wxop.stat.a;

import android.content.Context;

public class c {
    public final int session;
    public final Throwable error;
    public final String thread;
    public final long time = System.currentTimeMillis();

    public c(Context context, int session, Throwable error, Thread thread) {
        this.session = session;
        this.error = error;
        this.thread = thread == null ? null : thread.getName();
    }

    @Override
    public String toString() {
        return "error " + error + " on " + thread + " in session " + session;
    }
}
