package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Starts an activity; returns false when nothing can handle the intent.
 */
public class ActivityJumper {

    public static boolean jump(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.e("ActivityJumper", "no activity for " + intent, e);
            return false;
        }
    }
}
