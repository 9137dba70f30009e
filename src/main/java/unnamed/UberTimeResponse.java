package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

/**
 * The pickup time of each product at one point.
 */
public class UberTimeResponse {
    @JsonName("times")
    public List<ProductInfo> times;

    /**
     * Returns null for empty or unreadable text.
     */
    public static UberTimeResponse parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JsonMapper.getInstance().getMapper().readValue(json, UberTimeResponse.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The product that arrives soonest, or null when there is none.
     */
    public ProductInfo getProduct() {
        ProductInfo fastest = null;
        if (times != null) {
            for (ProductInfo product : times) {
                if (fastest == null || product.estimate < fastest.estimate) {
                    fastest = product;
                }
            }
        }
        return fastest;
    }
}
