/*
 * Flush callbacks bound to one event list: before a flush they pass the events to statService.a;
 * afterwards they call a with the events and 1, then add count to statService.b.
 */
package unnamed;

import com.tencent.stat.n;

import java.util.List;

/**
 * Listens to the flush.
 */
public class StatDispatchTask implements FlushListener {
    final n statService;
    final List events;
    final int count;

    public StatDispatchTask(n statService, List events, int count) {
        this.statService = statService;
        this.events = events;
        this.count = count;
    }

    @Override
    public void flushBefore() {
        statService.a(events);
    }

    @Override
    public void flushAfter() {
        statService.a(events, 1);
        statService.b += count;
    }

}
