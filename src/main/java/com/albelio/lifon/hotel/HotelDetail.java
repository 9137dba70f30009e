/*
 * Holds one hotel's detail response: the main entry under "poi", recommended hotels, deeplinks,
 * location links, provider, coupons and comments. fromJsonString parses it and then derives each
 * coupon's lowest and highest item prices, which HotelDetailActivity hands to its coupon view.
 */
package com.albelio.lifon.hotel;

import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.entity.Deeplink;
import com.albelio.lifon.hotel.Hotel.HotelInfo;
import com.albelio.lifon.restaurant.Comments;
import com.albelio.lifon.restaurant.Coupon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.DealItem;
import unnamed.JsonName;
import unnamed.Logger;
import unnamed.JsonMapper;

public class HotelDetail extends BaseInfo {
    @JsonName(value = "recommends")
    private List<HotelInfo> mRecommends;
    @JsonName(value = "deeplinks")
    private List<Deeplink> mDeeplinks;

    @JsonName(value = "location_links")
    private List<Deeplink> mLocationLinks = new ArrayList<>();
    @JsonName(value = "provider")
    private String mProvider;
    @JsonName(value = "poi")
    private HotelInfo mHotelInfo;
    @JsonName(value = "coupons")
    private List<Coupon> mCoupons = new ArrayList<>();
    @JsonName(value = "comments")
    private Comments mComments;

    /**
     * Gives mDeeplinks an empty default, as the field initializers do for location links and
     * coupons, so these getters return a list unless parsing or a setter replaces it.
     */
    public HotelDetail() {
        mDeeplinks = new ArrayList<>();
    }

    public List<Deeplink> getLocationLinks() {
        return mLocationLinks;
    }

    public void setLocationLinks(List<Deeplink> locationLinks) {
        mLocationLinks = locationLinks;
    }

    public List<Coupon> getCoupons() {
        return mCoupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.mCoupons = coupons;
    }

    public HotelInfo getHotelInfo() {
        return mHotelInfo;
    }

    public void setHotelInfo(HotelInfo hotelInfo) {
        this.mHotelInfo = hotelInfo;
    }

    public String getProvider() {
        return mProvider;
    }

    public void setProvider(String provider) {
        mProvider = provider;
    }

    public Comments getComments() {
        return mComments;
    }

    public void setComments(Comments comments) {
        this.mComments = comments;
    }

    public List<Deeplink> getDeeplinks() {
        return mDeeplinks;
    }

    public void setDeeplinks(List<Deeplink> deeplinks) {
        this.mDeeplinks = deeplinks;
    }

    public List<HotelInfo> getRecommends() {
        return mRecommends;
    }

    public void setRecommends(List<HotelInfo> recommends) {
        this.mRecommends = recommends;
    }

    /**
     * Any exception is logged under the "HotelDetail" tag. Null is returned when parsing throws.
     * If the coupon pass throws after parsing, the parsed detail is still returned, and the
     * coupons not yet processed keep unset prices.
     */
    public static HotelDetail fromJsonString(String jsonStr) {
        HotelDetail detail = null;
        try {
            JsonMapper objectMapper = JsonMapper.getInstance();
            detail = objectMapper.getMapper().readValue(jsonStr, HotelDetail.class);
            if (detail.getCoupons() != null) {
                for (Coupon coupon : detail.getCoupons()) {
                    // Coupons with null or empty item lists are skipped, so their prices stay
                    // unset.
                    if (coupon.getItems() != null && !coupon.getItems().isEmpty()) {
                        // Sort items by price, then take the first positive price and the last price
                        Collections.sort(coupon.getItems(), new Comparator() {
                            @Override
                            public int compare(Object lhs, Object rhs) {
                                return compareItems((DealItem) lhs, (DealItem) rhs);
                            }

                            public int compareItems(DealItem i1, DealItem i2) {
                                // Three-way comparison that gives ascending price order.
                                return i1.getPrice() < i2.getPrice() ? -1 : (i1.getPrice() > i2.getPrice() ? 1 : 0);
                            }
                        });
                        // Zero and negative prices are passed over. If no price is positive,
                        // setLowesPrice is never called. Example: prices 0, 120, 80 sort to 0, 80,
                        // 120, giving lowest 80.
                        for (int i = 0; i < coupon.getItems().size(); i++) {
                            DealItem item = coupon.getItems().get(i);
                            if (item.getPrice() > 0) {
                                coupon.setLowesPrice(item.getPrice());
                                break;
                            }
                        }
                        // The last item after the ascending sort, even when it is zero, e.g. all
                        // prices 0 give highest 0 and no lowest.
                        coupon.setHighestPrice(coupon.getItems().get(coupon.getItems().size() - 1)
                                .getPrice());
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("HotelDetail", e.getMessage());
        }
        return detail;
    }
}
