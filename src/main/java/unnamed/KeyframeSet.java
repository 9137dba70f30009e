package unnamed;

import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The keyframes of one animated value, in fraction order. The set's interpolator is that of its
 * last keyframe.
 */
public abstract class KeyframeSet {

    protected final ArrayList<KeyframeHolder> keyframes;
    protected final int numKeyframes;
    protected Interpolator interpolator;
    protected ValueEvaluator evaluator;

    public KeyframeSet(KeyframeHolder.Keyframe... keyframes) {
        this.keyframes = new ArrayList<KeyframeHolder>(Arrays.asList(keyframes));
        numKeyframes = keyframes.length;
        interpolator = keyframes[numKeyframes - 1].getInterpolator();
    }

    public abstract KeyframeSet createCopy();

    public abstract Object getValue(float fraction);
}
