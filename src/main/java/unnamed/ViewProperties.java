/*
 * Exposes animatable view attributes as static property objects whose get and setValue go through
 * ViewTransformAnimation.wrap(view), so every read and write lands on the wrapper for that view.
 * Floating-point attributes use FloatProperty, and the two scroll offsets use IntProperty with int
 * values. Two fields are declared with the View type parameter and override typed methods. The
 * rest use the raw type, override the Object-typed methods and cast to View before delegating to a
 * typed helper, which is what the unchecked suppression covers. Its private constructor keeps
 * other code from creating an instance.
 */
package unnamed;

import android.view.View;

/**
 * Animatable view properties that read and write through the view transform wrapper.
 */
@SuppressWarnings("unchecked")
final class ViewProperties {

    /**
     * Typed form: setValue takes a primitive float and get returns the wrapper's alpha boxed as
     * Float, with no cast needed because the type parameter is View.
     */
    static BaseProperty<View, Float> ALPHA = new FloatProperty<View>("alpha") {
        @Override
        public void setValue(View object, float value) {
            ViewTransformAnimation.wrap(object).setAlpha(value);
        }

        @Override
        public Float get(View object) {
            return ViewTransformAnimation.wrap(object).getAlpha();
        }
    };

    /**
     * Raw form: get and setValue receive Object and cast it to View, so passing any non-View
     * object throws ClassCastException before the wrapper is reached; the typed helpers below do
     * the delegation.
     */
    static BaseProperty<View, Float> PIVOT_X = new FloatProperty("pivotX") {
        @Override
        public Object get(Object object) {
            return getPivotX((View) object);
        }

        @Override
        public void setValue(Object object, float value) {
            setPivotX((View) object, value);
        }

        // Writes the pivot through the wrapper returned for this view.
        public void setPivotX(View object, float value) {
            ViewTransformAnimation.wrap(object).setPivotX(value);
        }

        public Float getPivotX(View object) {
            return ViewTransformAnimation.wrap(object).getPivotX();
        }
    };
    /**
     * Same shape as PIVOT_X, for the vertical pivot.
     */
    static BaseProperty<View, Float> PIVOT_Y = new FloatProperty("pivotY") {
        @Override
        public Object get(Object object) {
            return getPivotY((View) object);
        }

        @Override
        public void setValue(Object object, float value) {
            setPivotY((View) object, value);
        }

        public void setPivotY(View object, float value) {
            ViewTransformAnimation.wrap(object).setPivotY(value);
        }

        public Float getPivotY(View object) {
            return ViewTransformAnimation.wrap(object).getPivotY();
        }
    };
    /**
     * Reads and writes translation along x; get returns the boxed result of getTranslationX on the
     * wrapper.
     */
    static BaseProperty<View, Float> TRANSLATION_X = new FloatProperty("translationX") {
        @Override
        public Object get(Object object) {
            return getTranslationX((View) object);
        }

        @Override
        public void setValue(Object object, float value) {
            setTranslationX((View) object, value);
        }

        public void setTranslationX(View object, float value) {
            ViewTransformAnimation.wrap(object).setTranslationX(value);
        }

        public Float getTranslationX(View object) {
            return ViewTransformAnimation.wrap(object).getTranslationX();
        }
    };
    /**
     * Typed form like ALPHA: it overrides the View-typed methods directly, so no helper methods or
     * casts are needed.
     */
    static BaseProperty<View, Float> TRANSLATION_Y = new FloatProperty<View>("translationY") {
        @Override
        public void setValue(View object, float value) {
            ViewTransformAnimation.wrap(object).setTranslationY(value);
        }

        @Override
        public Float get(View object) {
            return ViewTransformAnimation.wrap(object).getTranslationY();
        }
    };
    /**
     * The three rotation properties from here differ only in which wrapper getter and setter they
     * call: rotation, rotationX or rotationY.
     */
    static BaseProperty<View, Float> ROTATION = new FloatProperty("rotation") {
        @Override
        public Object get(Object object) {
            return getRotation((View) object);
        }

        @Override
        public void setValue(Object object, float value) {
            setRotation((View) object, value);
        }

        public void setRotation(View object, float value) {
            ViewTransformAnimation.wrap(object).setRotation(value);
        }

        public Float getRotation(View object) {
            return ViewTransformAnimation.wrap(object).getRotation();
        }
    };
    static BaseProperty<View, Float> ROTATION_X = new FloatProperty("rotationX") {
        @Override
        public Object get(Object object) {
            return getRotationX((View) object);
        }

        @Override
        public void setValue(Object object, float value) {
            setRotationX((View) object, value);
        }

        public void setRotationX(View object, float value) {
            ViewTransformAnimation.wrap(object).setRotationX(value);
        }

        public Float getRotationX(View object) {
            return ViewTransformAnimation.wrap(object).getRotationX();
        }
    };
    static BaseProperty<View, Float> ROTATION_Y = new FloatProperty("rotationY") {
        @Override
        public Object get(Object object) {
            return getRotationY((View) object);
        }

        @Override
        public void setValue(Object object, float value) {
            setRotationY((View) object, value);
        }

        public void setRotationY(View object, float value) {
            ViewTransformAnimation.wrap(object).setRotationY(value);
        }

        public Float getRotationY(View object) {
            return ViewTransformAnimation.wrap(object).getRotationY();
        }
    };
    /**
     * Each scale property casts, wraps and forwards the float unchanged, so a value of 1.5 set
     * here reaches the wrapper's setScaleX or setScaleY as 1.5.
     */
    static BaseProperty<View, Float> SCALE_X = new FloatProperty("scaleX") {
        @Override
        public Object get(Object object) {
            return getScaleX((View) object);
        }

        @Override
        public void setValue(Object object, float value) {
            setScaleX((View) object, value);
        }

        public void setScaleX(View object, float value) {
            ViewTransformAnimation.wrap(object).setScaleX(value);
        }

        public Float getScaleX(View object) {
            return ViewTransformAnimation.wrap(object).getScaleX();
        }
    };
    static BaseProperty<View, Float> SCALE_Y = new FloatProperty("scaleY") {
        @Override
        public Object get(Object object) {
            return getScaleY((View) object);
        }

        @Override
        public void setValue(Object object, float value) {
            setScaleY((View) object, value);
        }

        public void setScaleY(View object, float value) {
            ViewTransformAnimation.wrap(object).setScaleY(value);
        }

        public Float getScaleY(View object) {
            return ViewTransformAnimation.wrap(object).getScaleY();
        }
    };
    /**
     * IntProperty: setValue takes an int and get returns an Integer, so scroll offsets reach the
     * wrapper only as whole numbers.
     */
    static BaseProperty<View, Integer> SCROLL_X = new IntProperty("scrollX") {
        @Override
        public Object get(Object object) {
            return getScrollX((View) object);
        }

        @Override
        public void setValue(Object object, int value) {
            setScrollX((View) object, value);
        }

        public void setScrollX(View object, int value) {
            ViewTransformAnimation.wrap(object).setScrollX(value);
        }

        public Integer getScrollX(View object) {
            return ViewTransformAnimation.wrap(object).getScrollX();
        }
    };
    /**
     * Vertical counterpart of SCROLL_X, with the same int contract.
     */
    static BaseProperty<View, Integer> SCROLL_Y = new IntProperty("scrollY") {
        @Override
        public Object get(Object object) {
            return getScrollY((View) object);
        }

        @Override
        public void setValue(Object object, int value) {
            setScrollY((View) object, value);
        }

        public void setScrollY(View object, int value) {
            ViewTransformAnimation.wrap(object).setScrollY(value);
        }

        public Integer getScrollY(View object) {
            return ViewTransformAnimation.wrap(object).getScrollY();
        }
    };
    /**
     * Position properties box the wrapper's float on each get, so callers receive a Float object
     * rather than a primitive.
     */
    static BaseProperty<View, Float> X = new FloatProperty("x") {
        @Override
        public Object get(Object object) {
            return getX((View) object);
        }

        @Override
        public void setValue(Object object, float value) {
            setX((View) object, value);
        }

        public void setX(View object, float value) {
            ViewTransformAnimation.wrap(object).setX(value);
        }

        public Float getX(View object) {
            return ViewTransformAnimation.wrap(object).getX();
        }
    };
    /**
     * Same cast-and-delegate pattern as X, for the y position.
     */
    static BaseProperty<View, Float> Y = new FloatProperty("y") {
        @Override
        public Object get(Object object) {
            return getY((View) object);
        }

        @Override
        public void setValue(Object object, float value) {
            setY((View) object, value);
        }

        public void setY(View object, float value) {
            ViewTransformAnimation.wrap(object).setY(value);
        }

        public Float getY(View object) {
            return ViewTransformAnimation.wrap(object).getY();
        }
    };

    /**
     * Private, so the class serves only as a holder of these static properties.
     */
    private ViewProperties() {
    }

}
