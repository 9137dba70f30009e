package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

/**
 * The price estimates of all products for one trip.
 */
public class UberPriceResponse {
    @JsonName("prices")
    public List<UberPriceEstimate> prices;

    /**
     * Returns null for empty or unreadable text.
     */
    public static UberPriceResponse parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JsonMapper.getInstance().getMapper().readValue(json, UberPriceResponse.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The cheapest product, or null when there is none.
     */
    public UberPriceEstimate getEstimate() {
        UberPriceEstimate lowest = null;
        if (prices != null) {
            for (UberPriceEstimate estimate : prices) {
                if (estimate.price != null && (lowest == null || estimate.lowEstimate < lowest.lowEstimate)) {
                    lowest = estimate;
                }
            }
        }
        return lowest;
    }
}
