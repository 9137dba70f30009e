/*
 * Holds one theater's detail payload: the theater itself as a Theater.TheaterInfo, its coupons,
 * comments, provider and two deeplink lists. fromJsonString maps JSON onto the class and then
 * post-processes every coupon that has items. It sorts the items by ascending price, stores the
 * first positive price as the coupon's lowest and the last item's price as its highest. Failures
 * are logged and swallowed. The result is null when mapping itself fails, but a mapped, partly
 * processed object when the failure happens later in the coupon loop.
 */
package com.albelio.lifon.movie;

import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.entity.Deeplink;
import com.albelio.lifon.restaurant.Comments;
import com.albelio.lifon.restaurant.Coupon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.DealItem;
import unnamed.JsonMapper;
import unnamed.JsonName;
import unnamed.Logger;

public class TheaterDetail extends BaseInfo {

    /**
     * The three lists start empty rather than null; the theater info and comments start null.
     */
    @JsonName(value = "location_links") private List<Deeplink> mLocationLinks = new ArrayList<>();
    @JsonName(value = "coupons") private List<Coupon> mCoupons = new ArrayList<>();
    @JsonName(value = "poi") private Theater.TheaterInfo mTheaterInfo;
    @JsonName(value = "provider") private String mProvider;
    @JsonName(value = "comments") private Comments mComments;
    @JsonName(value = "deeplinks") private List<Deeplink> mDeeplinks = new ArrayList<>();

    public List<Deeplink> getLocationLinks() {
        return mLocationLinks;
    }


    public void setLocationLinks(List<Deeplink> deeplinks) {
        this.mLocationLinks = deeplinks;
    }

    public List<Coupon> getCoupons() {
        return mCoupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.mCoupons = coupons;
    }

    public Theater.TheaterInfo getTheaterInfo() {
        return mTheaterInfo;
    }

    public void setTheaterInfo(Theater.TheaterInfo theaterInfo) {
        this.mTheaterInfo = theaterInfo;
    }

    public String getProvider() {
        return mProvider;
    }

    public void setProvider(String mProvider) {
        this.mProvider = mProvider;
    }

    public Comments getComments() {
        return mComments;
    }

    public void setComments(Comments mNews) {
        this.mComments = mNews;
    }

    public List<Deeplink> getDeeplinks() {
        return mDeeplinks;
    }

    public void setDeeplinks(List<Deeplink> deeplinks) {
        this.mDeeplinks = deeplinks;
    }

    public static TheaterDetail fromJsonString(String json) {
        TheaterDetail theaterDetail = null;
        try {
            theaterDetail = JsonMapper.getInstance().getMapper().readValue(json, TheaterDetail.class);
            // A null result from the mapper would make this call throw; the catch below then
            // returns null.
            if (theaterDetail.getCoupons() != null) {
                for (Coupon coupon : theaterDetail.getCoupons()) {
                    if (coupon.getItems() != null) {
                        // Sorts the list returned by getItems in place with a raw Comparator. Each
                        // element is cast to DealItem, and a failed cast ends all remaining coupon
                        // processing through the catch below.
                        Collections.sort(coupon.getItems(), new Comparator() {

                            @Override
                            public int compare(Object lhs, Object rhs) {
                                return compareItems((DealItem)lhs, (DealItem)rhs);
                            }

                            public int compareItems(DealItem t1, DealItem t2) {
                                // Sorts ascending by price, and ties compare equal, so
                                // Collections.sort keeps their order; prices 30, 0, 12 become 0,
                                // 12, 30.
                                return t1.getPrice() < t2.getPrice() ? -1 : (t1.getPrice() > t2.getPrice() ? 1 : 0);
                            }
                        });
                        // The lowest price is the first strictly positive one, which skips free or
                        // unpriced items. With 0, 12, 30 it is 12; with only zero prices it is
                        // never set.
                        for (int i = 0; i < coupon.getItems().size(); i++) {
                            DealItem item = coupon.getItems().get(i);
                            if (item.getPrice() > 0) {
                                coupon.setLowesPrice(item.getPrice());
                                break;
                            }
                        }
                        // After the ascending sort the last item holds the highest price. An empty
                        // item list leaves the highest price unset.
                        if (!coupon.getItems().isEmpty()) {
                            // Unlike the lowest price, this takes the last price as it is, so a
                            // list of only zero prices stores 0 here.
                            coupon.setHighestPrice(coupon.getItems().get(coupon.getItems().size() - 1).getPrice());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Only the exception message is logged, under the tag HotelDetail; the stack trace is
            // dropped.
            Logger.e("HotelDetail", e.getMessage());
        }
        return theaterDetail;
    }

}
