// Stand-in for the Tencent statistics SDK (old package): sessions, a worker handler and a logger; nothing is sent.
package com.tencent.stat;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class StatService {
    private static final StatLog log = new StatLog();
    private static int lastSession;
    private static int session;
    private static Handler handler;

    public static synchronized int a(Context context, boolean newSession) {
        if (session == 0 || newSession) {
            session = ++lastSession;
        }
        return session;
    }

    public static synchronized Handler c(Context context) {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("StatService");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static StatLog b() {
        return log;
    }
}
