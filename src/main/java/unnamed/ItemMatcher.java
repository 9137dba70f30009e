package unnamed;

/**
 * 条目检查器
 */
public interface ItemMatcher {
    /**
     * Returns true when the item satisfies this matcher.
     */
    boolean matches(LabeledValue item);
}
