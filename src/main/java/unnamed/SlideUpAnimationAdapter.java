/*
 * Wraps a list adapter so its rows slide up into place. Each row's animator moves translationY
 * from 500 px down to 0, and the delay and duration handed to the base class default to 100 ms and
 * 300 ms. The two-argument constructor keeps the 300 ms duration.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class SlideUpAnimationAdapter extends BaseAnimationAdapter {

    private final long initialDelay;
    private final long duration;

    public SlideUpAnimationAdapter(BaseAdapter baseAdapter) {
        this(baseAdapter, 100, 300);
    }

    public SlideUpAnimationAdapter(BaseAdapter baseAdapter, long initialDelay) {
        this(baseAdapter, initialDelay, 300);
    }

    public SlideUpAnimationAdapter(BaseAdapter baseAdapter, long initialDelay, long duration) {
        super(baseAdapter);
        this.initialDelay = initialDelay;
        this.duration = duration;
    }

    @Override
    protected long getDelay() {
        return initialDelay;
    }

    @Override
    protected long getDuration() {
        return duration;
    }

    @Override
    protected Animator createAnimator(ViewGroup parent, View view) {
        return ObjectAnimator.ofFloat(view, "translationY", 500f, 0);
    }
}
