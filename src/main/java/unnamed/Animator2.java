package unnamed;

import android.animation.Animator;
import android.animation.TimeInterpolator;

/**
 * Base of the animation back-port. Each instance drives one platform animator.
 */
public abstract class Animator2 {

    final Animator animator;

    Animator2(Animator animator) {
        this.animator = animator;
    }

    public void start() {
        animator.start();
    }

    public void end() {
        animator.end();
    }

    public void cancel() {
        animator.cancel();
    }

    /**
     * True from start() until the animator ends or is cancelled, including any start delay.
     */
    public boolean isActive() {
        return animator.isStarted();
    }

    /**
     * A cancelled platform animator already starts again from its first frame, so there is
     * nothing left to rewind.
     */
    public void reset() {
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void setStartDelay(long startDelay) {
        animator.setStartDelay(startDelay);
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public interface AnimatorListener {
        void onAnimationStart(Animator2 animation);

        void onAnimationEnd(Animator2 animation);

        void onAnimationCancel(Animator2 animation);

        void onAnimationRepeat(Animator2 animation);
    }
}
