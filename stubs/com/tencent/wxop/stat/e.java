// Stand-in for the Tencent statistics SDK: sessions, page and error events kept in memory.
package com.tencent.wxop.stat;

import android.content.Context;

public class e {
    private static final StatLog log = new StatLog();
    private static Context context;
    private static Thread.UncaughtExceptionHandler previousHandler;
    private static int lastSession;
    private static int session;

    private static synchronized void remember(Context ctx) {
        if (context == null && ctx != null) {
            Context app = ctx.getApplicationContext();
            context = app != null ? app : ctx;
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
    }

    public static void I() {
    }

    public static void H() {
    }

    public static synchronized Context J() {
        return context;
    }

    public static StatLog K() {
        return log;
    }

    public static synchronized Thread.UncaughtExceptionHandler L() {
        return previousHandler;
    }

    public static void p(Context ctx) {
        remember(ctx);
    }

    public static synchronized int a(Context ctx, boolean newSession, f config) {
        remember(ctx);
        if (session == 0 || newSession) {
            session = ++lastSession;
        }
        return session;
    }

    public static void a(Context ctx, Throwable error) {
        int id = a(ctx, false, null);
        t.s(ctx).b(new com.tencent.wxop.stat.a.c(ctx, id, error, Thread.currentThread()), null, false, true);
    }

    public static void a(Context ctx, String page, f config) {
        int id = a(ctx, false, config);
        t.s(ctx).b(new com.tencent.wxop.stat.a.a(ctx, id, page, config), null, false, false);
    }
}
