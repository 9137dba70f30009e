/*
 * Models the detail response for one spa: the venue itself ("poi"), location and booking
 * deeplinks, comments, recommended venues and coupons. fromJsonString parses it and then
 * post-processes every coupon. Each coupon with items has them sorted by ascending price, after
 * which its lowest positive price and its highest price are stored on it. Any exception is logged
 * and the object parsed so far is returned, which is null if parsing itself failed.
 */
package com.albelio.lifon.spa;

import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.entity.Deeplink;
import com.albelio.lifon.restaurant.Comments;
import com.albelio.lifon.restaurant.Coupon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.JsonName;
import unnamed.Logger;
import unnamed.JsonMapper;
import unnamed.DealItem;

public class SpaDetail extends BaseInfo {

	@JsonName(name = "poi")
	private Spa.SpaInfo mSpaInfo;

	@JsonName(name = "location_links")
	private List<Deeplink> mLocationLinks = new ArrayList<Deeplink>();;

	@JsonName(name = "provider")
	private String mProvider;

	@JsonName(name = "comments")
	private Comments mComments;

	@JsonName(name = "deeplinks")
	private List<Deeplink> mDeeplinks = new ArrayList<Deeplink>();

	@JsonName(name = "recommends")
	private List<Spa.SpaInfo> mRecommends;

	@JsonName(name = "coupons")
	private List<Coupon> mCoupons = new ArrayList<Coupon>();

	public List<Deeplink> getLocationLinks() {
		return mLocationLinks;
	}

	public void setLocationLinks(List<Deeplink> locationLinks) {
		this.mLocationLinks = locationLinks;
	}

	public List<Coupon> getCoupons() {
		return mCoupons;
	}

	public void setCoupons(List<Coupon> hotelCoupons) {
		this.mCoupons = hotelCoupons;
	}

	public Spa.SpaInfo getSpaInfo() {
		return mSpaInfo;
	}

	public void setSpaInfo(Spa.SpaInfo spaInfo) {
		this.mSpaInfo = spaInfo;
	}

	public String getProvider() {
		return mProvider;
	}

	public void setProvider(String provider) {
		this.mProvider = provider;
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

	public void setDeeplinks(List<Deeplink> deepLinks) {
		this.mDeeplinks = deepLinks;
	}

	public List<Spa.SpaInfo> getRecommends() {
		return mRecommends;
	}

	public void setRecommends(List<Spa.SpaInfo> recommends) {
		this.mRecommends = recommends;
	}

	public static SpaDetail fromJsonString(String jsonString) {

		SpaDetail spaObj = null;
		try {
			spaObj = JsonMapper.getInstance().getMapper()
					.readValue(jsonString, SpaDetail.class);

			// If readValue yields null, this call throws inside the try and the method returns
			// null.
			if (spaObj.getCoupons() != null) {
				for (Coupon coupon : spaObj.getCoupons()) {
					if (coupon.getItems() != null && !coupon.getItems().isEmpty()) {
						// Uses a raw Comparator, so each item must be a DealItem. A
						// ClassCastException is caught below, and the partly processed object is
						// still returned.
						Collections.sort(coupon.getItems(), new Comparator() {
							@Override
							public int compare(Object o1, Object o2) {
								return comparePrices((DealItem) o1,
										(DealItem) o2);
							}

							public int comparePrices(DealItem i1, DealItem i2) {
								// Worked example: prices 30, 0, 12 sort to 0, 12, 30. The loop
								// below skips the 0 and sets the lowest price to 12, and the
								// highest becomes 30.
								return i1.getPrice() < i2.getPrice() ? -1
										: (i1.getPrice() > i2.getPrice() ? 1 : 0);
							}
						});

						// If every price is zero or negative, setLowesPrice is never called and
						// the coupon keeps whatever lowest price it already had.
						for (int i = 0; i < coupon.getItems().size(); i++) {
							DealItem item = coupon.getItems().get(i);
							if (item.getPrice() > 0) {
								coupon.setLowesPrice(item.getPrice());
								break;
							}
						}
						// After the ascending sort, the last item holds the highest price. A
						// coupon with an empty items list is skipped by the check above.
						coupon.setHighestPrice(coupon
								.getItems()
								.get(coupon.getItems().size() - 1).getPrice());
					}
				}
			}
		} catch (Exception e) {
			// Reached both for parse failures (result null) and for failures during coupon
			// processing (result non-null).
			Logger.e("SpaDetail", e.getMessage());
		}
		return spaObj;
	}
}
