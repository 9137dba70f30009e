// Stand-in for the Tencent statistics SDK (old package): its settings.
package com.tencent.stat;

public class StatConfig {
    private static int maxBatchReportCount = 30;

    public static int getMaxBatchReportCount() {
        return maxBatchReportCount;
    }
}
