// Stand-in for the Tencent statistics SDK: the in-memory event store; nothing is sent.
package com.tencent.wxop.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class t {
    private static t instance;
    public final List<Object> events = new ArrayList<Object>();

    public static synchronized t s(Context context) {
        return ai();
    }

    public static synchronized t ai() {
        if (instance == null) {
            instance = new t();
        }
        return instance;
    }

    // Events live in memory only, so there is nothing to save.
    public static void a(t store) {
    }

    public static void a(t store, List items, int mode, boolean force) {
        synchronized (store) {
            store.events.addAll(items);
        }
    }

    public void b(Object event, aj callback, boolean flag1, boolean flag2) {
        synchronized (this) {
            events.add(event);
        }
        if (callback != null) {
            callback.B();
        }
    }

    public synchronized int r() {
        return events.size();
    }

    // Drops up to count of the oldest events.
    public synchronized void b(int count) {
        events.subList(0, Math.min(count, events.size())).clear();
    }
}
