/*
 * Timeout watchdog bound to one socket: when the async timeout fires it closes the socket, which
 * unblocks pending reads or writes. It reports the timeout as a SocketTimeoutException that
 * carries any cause.
 */
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

import okio.AsyncTimeout;

final class SocketCloser extends AsyncTimeout {
    final Socket socket;

    SocketCloser(Socket socket) {
        this.socket = socket;
    }

    @Override
    protected IOException newTimeoutException(IOException cause) {
        InterruptedIOException ioe = new SocketTimeoutException("timeout");
        if (cause != null) {
            ioe.initCause(cause);
        }
        return ioe;
    }

    @Override
    protected void timedOut() {
        try {
            this.socket.close();
        } catch (Exception e) {
            SocketLogger.logger.log(Level.WARNING, "Failed to close timed out socket " + this.socket, e);
        } catch (AssertionError e) {
            if (SocketLogger.isAndroidGetsocknameError(e)) {
                SocketLogger.logger.log(Level.WARNING, "Failed to close timed out socket " + this.socket, e);
                return;
            }
            throw e;
        }
    }
}
