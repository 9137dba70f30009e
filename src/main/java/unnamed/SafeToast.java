package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class SafeToast extends Toast {
  public SafeToast(Context context) {
    super(context);
  }

  @Override
  public void show() {
    // Toast.show runs on the main looper. From any other thread it is posted there, so background
    // code can call show directly.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.show();
    } else {
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          SafeToast.super.show();
        }
      });
    }
  }

  public static Toast makeCustomToast(Context context, CharSequence text, int duration) {
    // makeText builds the standard view; only its view and duration are copied, so show goes
    // through the main-thread check above.
    Toast toast = Toast.makeText(context, text, duration);
    SafeToast toast2 = new SafeToast(context);
    toast2.setView(toast.getView());
    toast2.setDuration(toast.getDuration());
    return toast2;
  }

  public static Toast makeCustomToast(Context context, int resId, int duration)
          throws Resources.NotFoundException {
    return makeCustomToast(context, context.getResources().getText(resId), duration);
  }
}
