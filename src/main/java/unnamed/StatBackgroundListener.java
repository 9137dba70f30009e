/*
 * Implements aj by forwarding B to e.I and ah to e.H, and keeps the StatSender given at
 * construction in owner.
 */
package unnamed;

final class StatBackgroundListener implements com.tencent.wxop.stat.aj {
    final StatSender owner;

    StatBackgroundListener(final StatSender owner) {
        this.owner = owner;
    }

    @Override
    public final void B() {
        com.tencent.wxop.stat.e.I();
    }

    @Override
    public final void ah() {
        com.tencent.wxop.stat.e.H();
    }
}
