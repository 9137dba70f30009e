package unnamed;

public interface ErrorHandler {

    /**
     * handle error codes
     * @param error error code
     * @param upstream upstream throwable
     * @return whether this error is handled
     */
    public boolean handleError(int error, Throwable upstream);
}
