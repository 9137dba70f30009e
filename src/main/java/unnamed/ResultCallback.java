/*
 * Reports the outcome of an operation: success with a result, failure, or cancellation.
 */
package unnamed;

public interface ResultCallback<T> {

    void onSuccess(T object);

    void onFailure();

    void onCancel();
}
