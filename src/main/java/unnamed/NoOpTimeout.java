/*
 * Overrides both Timeout setters to discard their argument and return this, and makes the deadline
 * check do nothing.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okio.Timeout;

/**
 * A timeout that neither waits nor throws.
 */
final class NoOpTimeout extends Timeout {
  @Override public Timeout timeout(long timeout, TimeUnit unit) {
    return this;
  }

  @Override public Timeout deadlineNanoTime(long deadlineNanoTime) {
    return this;
  }

  @Override public void throwIfReached() throws IOException {
  }
}
