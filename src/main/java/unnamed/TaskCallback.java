/*
 * Combines resource lifecycle control with result callbacks, and returns a FileFilterCallback
 * worker.
 */
package unnamed;

public interface TaskCallback<T> extends ResourceHandle, ResultCallback<T> {

    FileFilterCallback getWorker();
}
