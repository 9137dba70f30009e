/*
 * Wraps one string fixed at construction. Type and Variant add nothing but distinct types, so a
 * parameter typed as one of them rejects the other.
 */
package unnamed;

/**
 * 持有一个不可变字符串值的基类。
 */
public abstract class NamedValue {
    private final String _value;

    public NamedValue(String value) {
        _value = value;
    }

    public String getValue() {
        return _value;
    }

    public static class Type extends NamedValue {
        public Type(String value) {
            super(value);
        }
    }

    public static class Variant extends NamedValue {
        public Variant(String value) {
            super(value);
        }
    }
}
