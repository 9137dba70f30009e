// Stand-in for the Tencent statistics SDK (old package): a logger that keeps its lines in memory.
package com.tencent.stat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatLog {
    public final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

    public void d(String message) {
        lines.add(message);
    }
}
