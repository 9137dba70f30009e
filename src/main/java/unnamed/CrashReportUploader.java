/*
 * Runnable that walks the files returned by StatNativeCrashReport.a(context) and wraps each one's
 * text in a com.tencent.stat.a.d event. It posts that event inside a ReportTask when
 * StatService.c(context) returns a handler, then deletes the file.
 */
package unnamed;

import android.content.Context;

import com.tencent.stat.StatNativeCrashReport;
import com.tencent.stat.StatService;

import java.io.File;

public class CrashReportUploader implements Runnable {
    private Context context = null;

    public CrashReportUploader(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        for (File file : StatNativeCrashReport.a(this.context)) {
            String tombstones_json = StatNativeCrashReport.a(file);
            com.tencent.stat.a.d crashEvent = new com.tencent.stat.a.d(this.context, StatService.a(this.context, false), tombstones_json, 3, 10240);
            crashEvent.a(StatNativeCrashReport.b(file));
            if (StatService.c(this.context) != null) {
                StatService.c(this.context).post(new ReportTask(crashEvent));
            }
            // Deletion happens whether or not the event was posted, so each file is processed at
            // most once.
            file.delete();
            StatService.b().d("delete tombstone file:" + file.getAbsolutePath().toString());
        }
    }
}
