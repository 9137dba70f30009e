/*
 * Single-method callback that receives a boolean on/off state.
 */
package unnamed;

public interface OnToggleListener {

	public void onToggle(boolean on);

}
