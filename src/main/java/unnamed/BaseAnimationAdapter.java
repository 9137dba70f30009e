package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Wraps an adapter and animates each row the first time it is shown, the rows of the first
 * screen one after another, fading in while the subclass's animator runs.
 */
public abstract class BaseAnimationAdapter extends AdapterWrapper {
    private final SparseArray<Animator> animators = new SparseArray<Animator>();
    private long animationStartMillis = -1;
    private int lastAnimatedPosition = -1;

    public BaseAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            Animator running = animators.get(convertView.hashCode());
            if (running != null) {
                running.end();
                animators.remove(convertView.hashCode());
            }
        }
        View view = super.getView(position, convertView, parent);
        if (position > lastAnimatedPosition) {
            animateView(parent, view);
            lastAnimatedPosition = position;
        }
        return view;
    }

    private void animateView(ViewGroup parent, View view) {
        if (animationStartMillis == -1) {
            animationStartMillis = System.currentTimeMillis();
        }
        view.setAlpha(0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(createAnimator(parent, view), ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
        set.setStartDelay(calculateDelay(parent));
        set.setDuration(getDuration());
        set.start();
        animators.put(view.hashCode(), set);
    }

    private long calculateDelay(ViewGroup parent) {
        long delay;
        if (parent.getChildCount() + 1 < lastAnimatedPosition) {
            delay = getDelay();
        } else {
            delay = animationStartMillis + (lastAnimatedPosition + 1) * getDelay() - System.currentTimeMillis();
        }
        return Math.max(0, delay);
    }

    protected abstract long getDelay();

    protected abstract long getDuration();

    protected abstract Animator createAnimator(ViewGroup parent, View view);
}
