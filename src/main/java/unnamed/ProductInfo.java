package unnamed;

import org.codehaus.jackson.annotate.JsonPropertyOrder;

@JsonPropertyOrder(value = {
        "localized_display_name",
        "estimate",
        "display_name",
        "product_id",
})
public class ProductInfo {
    @JsonName(value = "localized_display_name")
    public String localizedDisplayName;
    @JsonName(value = "estimate")
    public int estimate;
    @JsonName(value = "display_name")
    public String displayName;
    @JsonName(value = "product_id")
    public String productId;
}
