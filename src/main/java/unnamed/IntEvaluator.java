/*
 * Linearly interpolates between two Integer values, truncating toward zero: from 0 to 10 at
 * fraction 0.25, both methods return 2.
 */
package unnamed;

public class IntEvaluator implements ValueEvaluator {
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int startInt = (Integer) startValue;
        return (int) (startInt + fraction * ((Integer) endValue - startInt));
    }

    public Integer evaluateInt(float fraction, Integer startValue, Integer endValue) {
        int startInt = startValue;
        return (int) (startInt + fraction * (endValue - startInt));
    }
}
