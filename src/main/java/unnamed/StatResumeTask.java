/*
 * Runnable that, given a non-null Context, calls e.a with it, with b.l.B of it and with
 * statConfig; otherwise it logs an error and stops.
 */
package unnamed;

import android.content.Context;

public final class StatResumeTask implements Runnable {
    final Context context;
    final com.tencent.wxop.stat.f statConfig;

    public StatResumeTask(final Context context) {
        // The only constructor leaves statConfig null, so run always passes null.
        this.statConfig = null;
        this.context = context;
    }

    @Override
    public final void run() {
        if (this.context == null) {
            com.tencent.wxop.stat.e.K().error("The Context of StatService.onResume() can not be null!");
            return;
        }
        com.tencent.wxop.stat.e.a(this.context, com.tencent.wxop.stat.b.l.B(this.context), this.statConfig);
    }
}
