package unnamed;

/**
 * One product's price for a trip; price is the display text, such as "CN¥15-20".
 */
public class UberPriceEstimate {
    @JsonName("estimate")
    public String price;

    @JsonName("low_estimate")
    public int lowEstimate;
}
