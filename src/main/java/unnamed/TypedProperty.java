package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A property read and written through the source class's public getter and setter ("getName" or
 * "isName", "setName"), or through a public field of that name when there is no getter.
 */
public class TypedProperty<T, V> extends BaseProperty<T, V> {

    private Method getter;
    private Method setter;
    private Field field;

    public TypedProperty(Class<T> srcType, Class<V> valueType, String name) {
        super(valueType, name);
        String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        try {
            getter = srcType.getMethod("get" + suffix);
        } catch (NoSuchMethodException e) {
            try {
                getter = srcType.getMethod("is" + suffix);
            } catch (NoSuchMethodException e2) {
                try {
                    field = srcType.getField(name);
                } catch (NoSuchFieldException e3) {
                    throw new IllegalArgumentException("No accessor method or field found for property with name " + name);
                }
                return;
            }
        }
        try {
            setter = srcType.getMethod("set" + suffix, getter.getReturnType());
        } catch (NoSuchMethodException e) {
            // read-only
        }
    }

    @Override
    public boolean isReadOnly() {
        return setter == null && field == null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public V get(T object) {
        try {
            if (getter != null) {
                return (V) getter.invoke(object);
            }
            return (V) field.get(object);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void set(T object, V value) {
        try {
            if (setter != null) {
                setter.invoke(object, value);
            } else if (field != null) {
                field.set(object, value);
            } else {
                throw new UnsupportedOperationException("Property " + getName() + " is read-only");
            }
        } catch (UnsupportedOperationException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
