package unnamed;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;

public class ValueAnimator2 extends Animator2 {

    private final ValueAnimator valueAnimator;
    private ValueEvaluator evaluator;

    public ValueAnimator2() {
        this(new ValueAnimator());
    }

    ValueAnimator2(ValueAnimator valueAnimator) {
        super(valueAnimator);
        this.valueAnimator = valueAnimator;
    }

    public static ValueAnimator2 ofFloat(float... values) {
        return new ValueAnimator2(ValueAnimator.ofFloat(values));
    }

    public static ValueAnimator2 ofInt(int... values) {
        return new ValueAnimator2(ValueAnimator.ofInt(values));
    }

    public void setFloatValues(float... values) {
        valueAnimator.setFloatValues(values);
        applyEvaluator();
    }

    public void setIntValues(int... values) {
        valueAnimator.setIntValues(values);
        applyEvaluator();
    }

    /**
     * Kept until values exist, since the platform animator ignores an evaluator set before them.
     */
    public void setEvaluator(ValueEvaluator evaluator) {
        this.evaluator = evaluator;
        applyEvaluator();
    }

    private void applyEvaluator() {
        if (evaluator == null || valueAnimator.getValues() == null) {
            return;
        }
        final ValueEvaluator target = evaluator;
        valueAnimator.setEvaluator(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                return target.evaluate(fraction, startValue, endValue);
            }
        });
    }

    public void setRepeatCount(int repeatCount) {
        valueAnimator.setRepeatCount(repeatCount);
    }

    public void setRepeatMode(int repeatMode) {
        valueAnimator.setRepeatMode(repeatMode);
    }

    public Object getAnimatedValue() {
        return valueAnimator.getAnimatedValue();
    }

    public void addUpdateListener(final AnimatorUpdateListener listener) {
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onAnimationUpdate(ValueAnimator2.this);
            }
        });
    }

    public interface AnimatorUpdateListener {
        void onAnimationUpdate(ValueAnimator2 animation);
    }
}
