/*
 * Implements a flush listener whose flushIfFull passes the configured maximum batch report count
 * to n.b().a(int) once n.b().a() returns at least that count; completion does nothing.
 */
package unnamed;

import com.tencent.stat.StatConfig;

class BatchReportFlushListener implements FlushListener {
        final ReportTask owner;

        BatchReportFlushListener(ReportTask owner) {
            this.owner = owner;
        }

        @Override
        public void flushIfFull() {
            if (com.tencent.stat.n.b().a() >= StatConfig.getMaxBatchReportCount()) {
                com.tencent.stat.n.b().a(StatConfig.getMaxBatchReportCount());
            }
        }

        @Override
        public void onFlushComplete() {
        }
    }
