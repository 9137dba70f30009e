// Stand-in for the Tencent statistics SDK: a logger that keeps its lines in memory.
package com.tencent.wxop.stat;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatLog {
    public final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

    public void debug(String message) {
        lines.add(message);
    }

    public void e(String message) {
        lines.add(message);
    }

    public void error(String message) {
        lines.add(message);
    }

    public void a(Throwable t) {
        lines.add(Log.getStackTraceString(t));
    }

    public void b(Throwable t) {
        lines.add(Log.getStackTraceString(t));
    }
}
