/*
 * Chainable animation interface for a View, with the implementation chosen by platform API level.
 * forView keeps one cached animator per view: ModernViewAnimator from API 14,
 * HoneycombViewAnimator from API 11 and FallbackViewAnimator below that. Repeated calls for a view
 * therefore configure and start the same object. The plain property methods set absolute targets,
 * the By variants add offsets, and setters return the animator so calls can be chained before
 * start.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.WeakHashMap;

public abstract class ViewAnimator {
    /**
     * Keyed weakly by view. WeakHashMap is unsynchronized, so forView must not be called
     * concurrently from several threads.
     */
    private static final WeakHashMap<View, ViewAnimator> viewCache = new WeakHashMap<View, ViewAnimator>(0);

    public static ViewAnimator forView(View v) {
        ViewAnimator ret = viewCache.get(v);
        if (ret == null) {
            // Build.VERSION.SDK holds the API level as a string. For example, "16" parses to 16
            // and selects the modern animator, 12 selects Honeycomb and 10 selects the fallback.
            int api = Integer.valueOf(Build.VERSION.SDK);
            if (api >= 14) {
                ret = new ModernViewAnimator(v);
            } else if (api >= 11) {
                ret = new HoneycombViewAnimator(v);
            } else {
                ret = new FallbackViewAnimator(v);
            }
            // Cached so that later calls for the same view return this instance, which keeps
            // settings such as duration and start delay.
            viewCache.put(v, ret);
        }
        return ret;
    }

    public abstract ViewAnimator setDuration(long ms);

    public abstract long getDuration();

    public abstract ViewAnimator setInterpolator(Interpolator interpolator);

    public abstract ViewAnimator x(float x);

    public abstract ViewAnimator xBy(float x);

    public abstract ViewAnimator y(float y);

    public abstract ViewAnimator yBy(float y);

    public abstract ViewAnimator rotation(float degree);

    public abstract ViewAnimator rotationX(float x);

    public abstract ViewAnimator rotationY(float y);

    public abstract ViewAnimator translationX(float x);

    public abstract ViewAnimator translationY(float y);

    public abstract ViewAnimator scaleX(float x);

    public abstract ViewAnimator scaleY(float y);

    public abstract ViewAnimator alpha(float alpha);

    public abstract ViewAnimator rotationXBy(float x);

    public abstract ViewAnimator rotationYBy(float y);

    public abstract ViewAnimator rotationBy(float degree);

    public abstract ViewAnimator translationXBy(float x);

    public abstract ViewAnimator translationYBy(float y);

    public abstract ViewAnimator scaleXBy(float x);

    public abstract ViewAnimator scaleYBy(float y);

    public abstract ViewAnimator alphaBy(float alpha);

    public abstract ViewAnimator setListener(Animator2.AnimatorListener l);

    public abstract ViewAnimator setStartDelay(long delay);

    public abstract void start();

    public abstract void cancel();

    public abstract long getStartDelay();
}
