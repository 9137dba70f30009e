package unnamed;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;

/**
 * Animates named properties of a target object, such as the rotation of a view.
 */
public class AnimatorGroup extends ValueAnimator2 {

    private final ObjectAnimator objectAnimator;

    public AnimatorGroup() {
        this(new ObjectAnimator());
    }

    private AnimatorGroup(ObjectAnimator objectAnimator) {
        super(objectAnimator);
        this.objectAnimator = objectAnimator;
    }

    public static AnimatorGroup ofFloat(Object target, String propertyName, float... values) {
        return new AnimatorGroup(ObjectAnimator.ofFloat(target, propertyName, values));
    }

    /**
     * All the given properties run together on the target.
     */
    public static AnimatorGroup ofAnimator(Object target, PropertyAnimator... values) {
        PropertyValuesHolder[] holders = new PropertyValuesHolder[values.length];
        for (int i = 0; i < values.length; i++) {
            holders[i] = values[i].holder;
        }
        return new AnimatorGroup(ObjectAnimator.ofPropertyValuesHolder(target, holders));
    }

    public void setPropertyName(String propertyName) {
        objectAnimator.setPropertyName(propertyName);
    }
}
