package unnamed;

import com.tencent.wxop.stat.a.a;
import com.tencent.wxop.stat.e;
import com.tencent.wxop.stat.t;

/**
 * Hands one event to the statistics store; the store's callback trims it once it holds too many.
 */
class StatSender {
    private final a event;

    StatSender(a event) {
        this.event = event;
    }

    void send() {
        t.s(e.J()).b(event, new StatSessionListener(this), false, false);
    }
}
