/*
 * Immutable pair of a display label and its ItemData value.
 */
package unnamed;

class LabeledValue {
    public final String label;
    public final ItemData value;

    public LabeledValue(String label, ItemData value)
    {
        this.label = label;
        this.value = value;
    }
}
