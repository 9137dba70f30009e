package unnamed;

import android.animation.PropertyValuesHolder;

/**
 * The values one named property takes during an {@link AnimatorGroup}.
 */
public class PropertyAnimator {

    final PropertyValuesHolder holder;

    private PropertyAnimator(PropertyValuesHolder holder) {
        this.holder = holder;
    }

    public static PropertyAnimator ofFloat(String propertyName, float... values) {
        return new PropertyAnimator(PropertyValuesHolder.ofFloat(propertyName, values));
    }
}
