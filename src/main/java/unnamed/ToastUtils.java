/*
 * Shows short or long messages through one lazily created Toast, reusing it so each call
 * overwrites the previous text and duration instead of queuing a new toast.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	static Toast toast;
	private ToastUtils(){};
	
	private static void ensureToast(Context context) {
		// The toast is created only once, with the first caller's context; contexts passed on
		// later calls are not used.
		if(toast == null) {
			toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		}
	}
	
	public static void showShort(Context applicationContext, int resId) {
		ensureToast(applicationContext);
		// The duration is set on every call because the shared toast keeps whatever the previous
		// call set.
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setText(resId);
		toast.show();
	}
	
	public static void showShort(Context applicationContext, String shortString) {
		ensureToast(applicationContext);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setText(shortString);
		toast.show();
	}
	
	public static void showLong(Context applicationContext, int resId) {
		ensureToast(applicationContext);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setText(resId);
		toast.show();
	}
	
	public static void showLong(Context applicationContext, String longString) {
		ensureToast(applicationContext);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setText(longString);
		toast.show();
	}
}
