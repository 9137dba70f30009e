// Stand-in for the Tencent statistics SDK: its settings.
package com.tencent.wxop.stat;

public class c {
    private static boolean enabled = true;
    private static boolean catchExceptions = true;
    private static int maxPending = 30;

    public static boolean l() {
        return enabled;
    }

    public static boolean x() {
        return catchExceptions;
    }

    public static int o() {
        return maxPending;
    }
}
