package unnamed;

import android.os.Process;

/**
 * Runnable that sets the thread priority before running its work.
 */
public abstract class PriorityTask implements Runnable {
    private int priority = Process.THREAD_PRIORITY_BACKGROUND;

    public PriorityTask() {
    }

    @Override
    public void run() {
        // The priority is set on the running thread and is not restored after execute, so pooled
        // threads keep it.
        Process.setThreadPriority(priority);
        execute();
    }

    /**
     * Takes effect on the next run only.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public abstract void execute();
}
