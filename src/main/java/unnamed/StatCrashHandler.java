/*
 * Does nothing when c.l() is false or e.J() is null. Otherwise, when c.x() holds, it builds an a.c
 * from the thread and throwable, passes it to b on t.s, and logs it. It then calls e.p and hands
 * the exception on to e.L() if set.
 */
package unnamed;

final class StatCrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(final Thread thread, final Throwable throwable) {
        if (!com.tencent.wxop.stat.c.l() || com.tencent.wxop.stat.e.J() == null) {
            return;
        }
        if (com.tencent.wxop.stat.c.x()) {
            com.tencent.wxop.stat.t.s(com.tencent.wxop.stat.e.J()).b(new com.tencent.wxop.stat.a.c(com.tencent.wxop.stat.e.J(),
                    com.tencent.wxop.stat.e.a(com.tencent.wxop.stat.e.J(), false, null), throwable, thread), null, false, true);
            com.tencent.wxop.stat.e.K().debug("MTA has caught the following uncaught exception:");
            com.tencent.wxop.stat.e.K().a(throwable);
        }
        com.tencent.wxop.stat.e.p(com.tencent.wxop.stat.e.J());
        if (com.tencent.wxop.stat.e.L() != null) {
            com.tencent.wxop.stat.e.K().e("Call the original uncaught exception handler.");
            // A handler of this class would read the same e.L() and call itself again, so it is
            // skipped.
            if (!(com.tencent.wxop.stat.e.L() instanceof StatCrashHandler)) {
                com.tencent.wxop.stat.e.L().uncaughtException(thread, throwable);
            }
        }
    }
}
