/*
 * Base for integer-valued properties: the generic set casts its arguments and unboxes them into
 * the abstract setValue.
 */
package unnamed;

public abstract class IntProperty<T> extends BaseProperty {

    public IntProperty(String srcName) {
        super(Integer.class, srcName);
    }

    public abstract void setValue(T src, int value);

    public final void setBoxed(T src, Integer value) {
        // A null value throws NullPointerException on unboxing.
        setValue(src, value.intValue());
    }

    @Override
    public void set(Object src, Object srcValue) {
        setBoxed((T) src, (Integer) srcValue);
    }
}
