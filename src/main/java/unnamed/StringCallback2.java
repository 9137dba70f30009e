/*
 * Single-method callback that receives one string through onString.
 */
package unnamed;

public interface StringCallback2 {
    void onString(String text);

}
