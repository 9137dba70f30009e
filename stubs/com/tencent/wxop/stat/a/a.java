// Stand-in for the Tencent statistics SDK: a named event in a session.
package com.tencent.wxop.stat.a;

import android.content.Context;

import com.tencent.wxop.stat.f;

public class a {
    public final int session;
    public final long time = System.currentTimeMillis();
    private final b event = new b();

    public a(Context context, int session, String name, f config) {
        this.session = session;
        this.event.a = name;
    }

    public b ab() {
        return event;
    }

    @Override
    public String toString() {
        return "event " + event.a + " (" + event.bm + ") in session " + session;
    }
}
