/*
 * Forwards like StatBackgroundListener, except that ah afterwards passes c.o() to t.ai().b once
 * t.ai().r() has reached it.
 */
package unnamed;

final class StatSessionListener implements com.tencent.wxop.stat.aj {
    final StatSender owner;

    StatSessionListener(final StatSender owner) {
        this.owner = owner;
    }

    @Override
    public final void B() {
        com.tencent.wxop.stat.e.I();
    }

    @Override
    public final void ah() {
        com.tencent.wxop.stat.e.H();
        // With c.o() at 30, r() of 30 triggers b(30) and r() of 29 does not.
        if (com.tencent.wxop.stat.t.ai().r() >= com.tencent.wxop.stat.c.o()) {
            com.tencent.wxop.stat.t.ai().b(com.tencent.wxop.stat.c.o());
        }
    }
}
