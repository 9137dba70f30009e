package unnamed;

import java.util.logging.Logger;

/**
 * The socket timeout's logger, and the check for the AssertionError some Android versions throw
 * from a socket whose getsockname failed.
 */
final class SocketLogger {
    static final Logger logger = Logger.getLogger(SocketLogger.class.getName());

    private SocketLogger() {
    }

    static boolean isAndroidGetsocknameError(AssertionError e) {
        return e.getCause() != null && e.getMessage() != null
                && e.getMessage().contains("getsockname failed");
    }
}
