package unnamed;

import android.view.animation.Interpolator;

/**
 * One point of an animation: the value at a fraction of the duration, reached through an
 * optional interpolator.
 */
public abstract class KeyframeHolder {

    float fraction;
    Interpolator interpolator;

    public float getFraction() {
        return fraction;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public abstract Object getValue();

    public abstract KeyframeHolder duplicate();

    public static class Keyframe extends KeyframeHolder {

        private final float value;

        public Keyframe(float fraction, float value) {
            this.fraction = fraction;
            this.value = value;
        }

        public float getFloatValue() {
            return value;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public KeyframeHolder duplicate() {
            Keyframe copy = new Keyframe(fraction, value);
            copy.interpolator = interpolator;
            return copy;
        }
    }
}
