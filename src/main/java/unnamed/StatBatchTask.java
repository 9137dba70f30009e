/*
 * Runnable that passes the stored instance, the list, a fixed mode of 1 and the forceFlush flag to
 * the static t.a method, then empties the list.
 */
package unnamed;

import java.util.List;

public final class StatBatchTask implements Runnable {
    final boolean clearAfter;
    final boolean forceFlush;
    final int flushMode;
    final List items;
    final com.tencent.wxop.stat.t statManager;

    public StatBatchTask(com.tencent.wxop.stat.t statManager, List list, boolean forceFlush) {
        this.statManager = statManager;
        this.items = list;
        this.flushMode = 1;
        this.forceFlush = forceFlush;
        this.clearAfter = true;
    }

    @Override
    public final void run() {
        com.tencent.wxop.stat.t.a(this.statManager, this.items, this.flushMode, this.forceFlush);
        if (this.clearAfter) {
            // clearAfter is always true, so the caller's own list object is emptied after the call
            // returns.
            this.items.clear();
        }
    }
}
