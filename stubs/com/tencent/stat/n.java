// Stand-in for the Tencent statistics SDK (old package): the in-memory event store.
package com.tencent.stat;

import java.util.ArrayList;
import java.util.List;

public class n {
    private static final n instance = new n();
    private final List<Object> pending = new ArrayList<Object>();
    // Events handled so far.
    public int b;

    public static n b() {
        return instance;
    }

    public synchronized int a() {
        return pending.size();
    }

    // Drops up to max of the oldest events; nothing is sent.
    public synchronized void a(int max) {
        int count = Math.min(max, pending.size());
        pending.subList(0, count).clear();
    }

    public synchronized void a(List events) {
        for (Object event : events) {
            if (!pending.contains(event)) {
                pending.add(event);
            }
        }
    }

    // Status 1 marks the events as handled.
    public synchronized void a(List events, int status) {
        if (status == 1) {
            pending.removeAll(events);
        }
    }
}
