/*
 * A Runnable that sends one statistics report for a stored event. run builds a report from the
 * context and the event, copies the event's bm field onto it, and hands it to StatSender. Any
 * Throwable is caught and not rethrown.
 */
package unnamed;

import android.content.Context;

import com.tencent.wxop.stat.a.a;
import com.tencent.wxop.stat.a.b;
import com.tencent.wxop.stat.e;
import com.tencent.wxop.stat.f;

public final class StatReportTask implements Runnable
{
    final Context context;
    final f config;
    final b event;

    public StatReportTask(Context context, b event) {
        this.context = context;
        // config is null for every instance built here, so run passes null wherever config
        // appears.
        this.config = null;
        this.event = event;
    }

    @Override
    public final void run()
    {
        try {
            a report = new a(this.context, e.a(this.context, false, this.config), this.event.a, this.config);
            report.ab().bm = this.event.bm;
            new StatSender(report).send();
            return;
        } catch (Throwable throwable) {
            e.K().b(throwable);
            e.a(this.context, throwable);
        }
    }
}
