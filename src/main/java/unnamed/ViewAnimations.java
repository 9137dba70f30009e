/*
 * Starts an ExpandCollapseAnimation on a view, with a default duration of 330 ms and an optional
 * caller-supplied listener. The two short methods delegate to the duration variants, which build
 * the animation, set its duration and listener, then start it on the view.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

public class ViewAnimations {
	public static void animate(View view, int mode) {
		animateWithDuration(view, mode, 330);
	}

	public static void animateWithDuration(View view, int mode, long duration) {
		Animation animation = new ExpandCollapseAnimation(view, mode);
		animation.setDuration(duration);

		// The listener set here does nothing, so callers that need work at the end of the
		// animation must use the listener variants.
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		view.startAnimation(animation);
	}

	public static void animateWithListener(View view, int mode, Animation.AnimationListener listener) {
		animateWithListenerAndDuration(view, mode, listener, 330);
	}

	public static void animateWithListenerAndDuration(View view, int mode, Animation.AnimationListener listener,
			long duration) {
		Animation animation = new ExpandCollapseAnimation(view, mode);
		animation.setDuration(duration);

		animation.setAnimationListener(listener);

		view.startAnimation(animation);
	}
}
