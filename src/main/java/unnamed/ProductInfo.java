package unnamed;

@PropertyOrder(value = {
        "localized_display_name",
        "estimate",
        "display_name",
        "product_id",
})
public class ProductInfo {
    @Property(value = "localized_display_name")
    public String localizedDisplayName;
    @Property(value = "estimate")
    public int estimate;
    @Property(value = "display_name")
    public String displayName;
    @Property(value = "product_id")
    public String productId;
}
