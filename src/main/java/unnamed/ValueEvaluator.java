package unnamed;

/**
 * Interface used to interpolate the properties of an object.
 *
 * @param <TValue> The type of object.
 */
public interface ValueEvaluator<TValue> {

    /**
     *
     * @param fraction The current animation progress.
     * @param fromValue The property instance before the animation started.
     * @param toValue The property instance at the end of the completed animation.
     * @return Interpolated property value.
     */
    TValue evaluate(float fraction, TValue fromValue, TValue toValue);
}
