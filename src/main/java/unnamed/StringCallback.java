/*
 * A single callback that delivers a String result.
 */
package unnamed;

/** 返回String的通用callback */
public interface StringCallback {
    void onResult(String result);
}
