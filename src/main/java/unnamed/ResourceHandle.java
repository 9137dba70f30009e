package unnamed;

import java.io.IOException;

/**
 * Call prepare before use. isComplete then reports true after completion, cancellation or failure.
 */
public interface ResourceHandle {

    /**
     * Prepare resource for use
     */
    void prepare();

    /**
     * @return {@code true} if resource has been processed, either if the work
     *         is completed, canceled or failed with errors
     * @throws IOException
     */
    boolean isComplete() throws IOException;

    void cancel();
}
