/*
 * Abstract named, typed accessor for a value of type V on an object of type T. Subclasses supply
 * get, and set throws unless overridden, even though isReadOnly reports false by default.
 */
package unnamed;

public abstract class BaseProperty<T, V> {

    private final String name;
    private final Class<V> valueType;

    /**
     * srcType is passed to TypedProperty; this class keeps only valueType and name.
     */
    public static <T, V> BaseProperty<T, V> create(Class<T> srcType, Class<V> valueType, String name) {
        return new TypedProperty<>(srcType, valueType, name);
    }

    public BaseProperty(Class<V> valueType, String name) {
        this.name = name;
        this.valueType = valueType;
    }
    public boolean isReadOnly() {return false;}
    public abstract V get(T object);
    public void set(T object, V value) {
        throw new UnsupportedOperationException("Property " + getName() + " is read-only");
    }

    public String getName() {
        return name;
    }

    public Class<V> getValueType() {
        return valueType;
    }
}
