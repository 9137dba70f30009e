/*
 * Computes a float animation value for a given fraction from an ordered list of keyframes, as a
 * KeyframeSet whose getValue delegates to floatValueAt. With exactly two keyframes it caches both
 * endpoint values on the first call and blends them with the set's interpolator and optional
 * evaluator. Otherwise it finds the keyframe interval that contains the fraction, applies the
 * interpolator of that interval's end keyframe and blends within the interval. Fractions outside
 * 0..1 are extrapolated from the first or last interval. clone and createCopy both go through
 * copy.
 */
package unnamed;

import android.view.animation.Interpolator;

import java.util.ArrayList;

class FloatKeyframeSet extends KeyframeSet {
    private float firstValue;
    private float lastValue;
    private float deltaValue;
    /**
     * Endpoint cache for the two-keyframe path; firstTime makes it fill only on the first such
     * call, and later calls reuse it.
     */
    private boolean firstTime = true;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public KeyframeSet createCopy() {
        return copy();
    }

    public FloatKeyframeSet(KeyframeHolder.Keyframe... keyframes) {
        super(keyframes);
    }

    @Override
    public Object getValue(float fraction) {
        return floatValueAt(fraction);
    }

    /**
     * Builds a new set from duplicate() of each keyframe; the new set starts with an empty
     * endpoint cache.
     */
    public FloatKeyframeSet copy() {
        ArrayList<KeyframeHolder> keyframes = this.keyframes;
        int numKeyframes = this.keyframes.size();
        KeyframeHolder.Keyframe[] newKeyframes = new KeyframeHolder.Keyframe[numKeyframes];
        for (int i = 0; i < numKeyframes; ++i) {
            newKeyframes[i] = (KeyframeHolder.Keyframe) keyframes.get(i).duplicate();
        }
        FloatKeyframeSet newKeyframeSet = new FloatKeyframeSet(newKeyframes);
        return newKeyframeSet;
    }

    public float floatValueAt(float fraction) {
        // two keyframes: cache the endpoints and interpolate directly
        if (this.numKeyframes == 2) {
            if (this.firstTime) {
                this.firstTime = false;
                this.firstValue = ((KeyframeHolder.Keyframe) this.keyframes.get(0)).getFloatValue();
                this.lastValue = ((KeyframeHolder.Keyframe) this.keyframes.get(1)).getFloatValue();
                this.deltaValue = this.lastValue - this.firstValue;
            }
            if (this.interpolator != null) {
                fraction = this.interpolator.getInterpolation(fraction);
            }
            // For example, values 0 and 10 at fraction 0.3 with no interpolator or evaluator give
            // 3.
            if (this.evaluator == null)
                return this.firstValue + fraction * this.deltaValue;
            return ((Number) this.evaluator.evaluate(fraction, Float.valueOf(this.firstValue), Float.valueOf(this.lastValue))).floatValue();
        }
        // Below the start, the line of the first interval is extended: keyframes at 0 and 0.5 with
        // values 0 and 10 give an intervalFraction of -0.2 and a value of -2 for fraction -0.1.
        if (fraction <= 0.0F) {
            KeyframeHolder.Keyframe prevKeyframe = (KeyframeHolder.Keyframe) this.keyframes.get(0);
            KeyframeHolder.Keyframe nextKeyframe = (KeyframeHolder.Keyframe) this.keyframes.get(1);
            float prevValue = prevKeyframe.getFloatValue();
            float nextValue = nextKeyframe.getFloatValue();
            float prevFraction = prevKeyframe.getFraction();
            float nextFraction = nextKeyframe.getFraction();
            Interpolator interpolator = nextKeyframe.getInterpolator();
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            float intervalFraction = (fraction - prevFraction) / (nextFraction - prevFraction);
            if (this.evaluator == null)
                return prevValue + intervalFraction * (nextValue - prevValue);
            return ((Number) this.evaluator.evaluate(intervalFraction, Float.valueOf(prevValue), Float.valueOf(nextValue))).floatValue();
        }
        // At or past the end, the last two keyframes are used the same way, so fractions above 1
        // extend the final interval.
        if (fraction >= 1.0F) {
            KeyframeHolder.Keyframe prevKeyframe = (KeyframeHolder.Keyframe) this.keyframes.get(this.numKeyframes - 2);
            KeyframeHolder.Keyframe nextKeyframe = (KeyframeHolder.Keyframe) this.keyframes.get(this.numKeyframes - 1);
            float prevValue = prevKeyframe.getFloatValue();
            float nextValue = nextKeyframe.getFloatValue();
            float prevFraction = prevKeyframe.getFraction();
            float nextFraction = nextKeyframe.getFraction();
            Interpolator interpolator = nextKeyframe.getInterpolator();
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            float intervalFraction = (fraction - prevFraction) / (nextFraction - prevFraction);
            if (this.evaluator == null)
                return prevValue + intervalFraction * (nextValue - prevValue);
            return ((Number) this.evaluator.evaluate(intervalFraction, Float.valueOf(prevValue), Float.valueOf(nextValue))).floatValue();
        }
        // Walks forward to the first keyframe whose fraction exceeds the input; for example,
        // keyframes at 0, 0.5 and 1 with values 0, 10 and 30 and a fraction of 0.75 give an
        // intervalFraction of 0.5 and a value of 20.
        KeyframeHolder.Keyframe prevKeyframe = (KeyframeHolder.Keyframe) this.keyframes.get(0);
        for (int i = 1; i < this.numKeyframes; ++i) {
            KeyframeHolder.Keyframe nextKeyframe = (KeyframeHolder.Keyframe) this.keyframes.get(i);
            if (fraction < nextKeyframe.getFraction()) {
                // The end keyframe's interpolator reshapes the whole fraction before it is mapped
                // into this interval.
                Interpolator interpolator = nextKeyframe.getInterpolator();
                if (interpolator != null) {
                    fraction = interpolator.getInterpolation(fraction);
                }
                float intervalFraction = (fraction - prevKeyframe.getFraction()) /
                        (nextKeyframe.getFraction() - prevKeyframe.getFraction());
                float prevValue = prevKeyframe.getFloatValue();
                float nextValue = nextKeyframe.getFloatValue();
                if (this.evaluator == null)
                    return prevValue + intervalFraction * (nextValue - prevValue);
                return ((Number) this.evaluator.evaluate(intervalFraction, Float.valueOf(prevValue), Float.valueOf(nextValue))).floatValue();
            }
            prevKeyframe = nextKeyframe;
        }

        // Reached only when no keyframe fraction exceeds the input; it returns the last keyframe's
        // value unchanged.
        return ((Number) this.keyframes.get(this.numKeyframes - 1).getValue()).floatValue();
    }
}
