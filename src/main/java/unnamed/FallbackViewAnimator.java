package unnamed;

import android.view.View;

/**
 * ViewAnimator's choice for API levels below 11. The app's minimum SDK is 16, so this shares the
 * ViewPropertyAnimator implementation.
 */
class FallbackViewAnimator extends ModernViewAnimator {

    FallbackViewAnimator(View view) {
        super(view);
    }
}
