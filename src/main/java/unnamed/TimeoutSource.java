/*
 * Wraps a Source so each read and each close runs between the given Timeout's enter and exit
 * calls.
 */
package unnamed;

import java.io.IOException;

class TimeoutSource implements Source {

    final Timeout timeout;
    final Source source;

    TimeoutSource(Timeout timeout, Source source) {
        this.timeout = timeout;
        this.source = source;
    }

    @Override
    public void close() throws java.io.IOException {
        boolean throwOnTimeout = false;
        timeout.enter();
        try {
            source.close();
            // The flag turns true only after a normal return; on an IOException, exitWithError
            // supplies the exception to throw, and the finally block still calls exit, passing
            // false.
            throwOnTimeout = true;
        } catch (java.io.IOException e) {
            throw timeout.exitWithError(e);
        } finally {
            timeout.exit(throwOnTimeout);
        }
    }

    @Override
    public String toString() {
        return "AsyncTimeout.source(" + source + ")";
    }

    /**
     * Returns the same Timeout that guards the calls; the Timeout2 return type means Timeout must
     * be assignable to it.
     */
    @Override
    public Timeout2 timeout() {
        return timeout;
    }

    @Override
    public long read(Buffer2 sink, long byteCount) throws java.io.IOException {
        // Same enter, flag and exit sequence as close, with the result of the wrapped read passed
        // back unchanged.
        boolean throwOnTimeout = false;
        timeout.enter();
        try {
            long result = source.read(sink, byteCount);
            throwOnTimeout = true;
            return result;
        } catch (java.io.IOException e) {
            throw timeout.exitWithError(e);
        } finally {
            timeout.exit(throwOnTimeout);
        }
    }
}
