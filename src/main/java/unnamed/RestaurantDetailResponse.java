package unnamed;

import com.albelio.lifon.entity.Deeplink;
import com.albelio.lifon.restaurant.Comments;
import com.albelio.lifon.restaurant.Coupon;
import com.albelio.lifon.restaurant.RestaurantInfo;
import com.albelio.lifon.restaurant.Takeouts;
import com.albelio.lifon.takeout.IconInfo;
import com.albelio.lifon.takeout.SellerInfo;

import java.util.List;

/**
 * The restaurant detail: the restaurant, its coupons, the route and ride links, the take-out
 * sellers nearby, its dishes and its comments.
 */
public class RestaurantDetailResponse {

    @JsonName("poi")
    private RestaurantInfo mRestaurant;

    @JsonName("coupons")
    private List<Coupon> mCoupons;

    @JsonName("location_links")
    private List<Deeplink> mDeeplinks;

    @JsonName("takeouts")
    private Takeouts mTakeouts;

    @JsonName("dishes")
    public List<Dish> dishes;

    @JsonName("comments")
    private Comments mComments;

    /**
     * Returns null when the response cannot be read. Each take-out seller gets the icon and name of
     * its source from the icon table; a seller whose source is not in it keeps none.
     */
    public static RestaurantDetailResponse parse(String json) {
        RestaurantDetailResponse response;
        try {
            response = JsonMapper.getInstance().getMapper().readValue(json, RestaurantDetailResponse.class);
        } catch (Exception e) {
            Logger.e("RestaurantDetailResponse", "parse restaurant detail failed", e);
            return null;
        }
        if (response != null && response.mTakeouts != null && response.mTakeouts.getIcons() != null
                && response.mTakeouts.getResults() != null) {
            List<IconInfo> icons = response.mTakeouts.getIcons();
            for (SellerInfo seller : response.mTakeouts.getResults()) {
                IconInfo key = new IconInfo();
                key.setType(seller.getType());
                int index = icons.indexOf(key);
                if (index >= 0) {
                    seller.setIconUrl(icons.get(index).getIconUrl());
                    seller.setSourceName(icons.get(index).getName());
                }
            }
        }
        return response;
    }

    public RestaurantInfo getRestaurant() {
        return mRestaurant;
    }

    public List<Coupon> getCoupons() {
        return mCoupons;
    }

    @JsonName("location_links")
    public List<Deeplink> getDeeplinks() {
        return mDeeplinks;
    }

    public Takeouts getTakeouts() {
        return mTakeouts;
    }

    public Comments getComments() {
        return mComments;
    }

    /**
     * One dish of the restaurant's dish strip.
     */
    public static class Dish {
        @JsonName("name")
        public String name;

        @JsonName("img")
        public String img;

        @JsonName("price")
        public int price;
    }
}
