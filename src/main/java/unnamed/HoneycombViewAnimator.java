package unnamed;

import android.view.View;

/**
 * ViewAnimator's choice for API levels 11 to 13. The app's minimum SDK is 16, so this shares the
 * ViewPropertyAnimator implementation.
 */
class HoneycombViewAnimator extends ModernViewAnimator {

    HoneycombViewAnimator(View view) {
        super(view);
    }
}
