/*
 * Runnable that, when run, passes its stored instance to the static one-argument t.a method.
 */
package unnamed;

public final class StatSaveTask implements Runnable {
    final com.tencent.wxop.stat.t statManager;

    public StatSaveTask(com.tencent.wxop.stat.t statManager) {
        this.statManager = statManager;
    }

    @Override
    public final void run() {
        com.tencent.wxop.stat.t.a(this.statManager);
    }
}
