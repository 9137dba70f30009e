/*
 * Maps a shop-list JSON reply onto public fields named by @JsonName, then cleans it: shops without
 * a location are dropped, and each remaining shop's location gets a label looked up from its city
 * id.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public class ShopListResponse {

    @JsonName("result")
    public List<Shop> shops;
    @JsonName("message")
    public String message;
    @JsonName("delivery_fee")
    public int deliveryFee;

    /**
     * Any exception is swallowed, so unparsable text returns null, while a failure during cleanup
     * returns the object already assigned, only partly cleaned.
     */
    public static ShopListResponse parse(String res) {
        ShopListResponse shopListResponse = null;
        try {
            shopListResponse = JsonMapper.getInstance().getMapper().readValue(res, ShopListResponse.class);
            if (shopListResponse != null && shopListResponse.shops != null) { //remove invalid record
                Iterator<Shop> itr = shopListResponse.shops.iterator();
                while (itr.hasNext()) {
                    Shop shop = itr.next();
                    if (shop.location == null) {
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while the list is being walked.
                        itr.remove();
                        continue;
                    }
                    // The label comes from MapRouteLocator.cityCodeMap, keyed by the shop's
                    // cityId.
                    shop.location.label = MapRouteLocator.cityCodeMap.get(shop.cityId);//set label
                }
            }
        } catch (Exception e) {
        }

        return shopListResponse;

    }

    public static class Shop {
        @JsonName("uid")
        public String uid;
        @JsonName("name")
        public String name;
        @JsonName("city")
        public String city;
        @JsonName("cityid")
        public String cityId;
        @JsonName("district")
        public String district;
        @JsonName("location")
        public GeoPoint location;
        @JsonName("business")
        public String business;

        @NotSerialized
        public boolean enabled = false;

        public static class GeoPoint {

            @JsonName("lat")
            public float lat;
            @JsonName("lng")
            public float lng;

            @NotSerialized
            public String label;

        }
    }
}
