package unnamed;

/**
 * Holds a status flag and a possible error.
 */
public interface StatusHolder {

    /**
     * Completion is read through isDone. Error and cancellation are set from outside.
     */
    boolean isDone();

    Throwable getError();

    void setError(Throwable error);

    void setCancelled(boolean cancelled);
}
