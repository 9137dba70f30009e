/*
 * Static helpers that send a heap-size or current-time reading to Logger.d under this class's
 * simple name, optionally prefixed with a label and a slash; only the memory helpers check
 * ENABLED.
 */
package unnamed;

/**
 * Debug log of memory size and timestamps.
 */
public class DebugTrace {

    static private final String TAG = DebugTrace.class.getSimpleName();
    static private boolean ENABLED = false;

    static private long usedMemoryKb() {
        // Total heap reserved by the runtime, in units of 1000 bytes; for example, 8388608 bytes
        // gives 8388.
        return Runtime.getRuntime().totalMemory() / 1000;
    }

    static public void logMemory() {
        if (ENABLED) {
            Logger.d(TAG + "#mem: ", usedMemoryKb() + " kb");
        }
    }


    static public void logMemoryWithLabel(String label) {
        if (ENABLED) {
            Logger.d(TAG + "#mem: ", label + "/" + usedMemoryKb() + " kb");
        }
    }

    static public void logTime() {
        Logger.d(TAG + "#time: ", System.currentTimeMillis() + " ms");
    }

    static public void logTimeWithLabel(String label) {
        Logger.d(TAG + "#time: ", label + "/" + System.currentTimeMillis() + " ms");
    }

}
