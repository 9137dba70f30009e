/*
 * Models a spa list response whose "data" key holds SpaInfo entries. Each SpaInfo carries one
 * venue's JSON-mapped fields on top of BaseLocationInfo and can turn itself into a RecordItem.
 * fromJsonString parses a whole response with the shared JsonMapper. It logs and returns null on
 * any parse failure, so every caller must null-check the result.
 */
package com.albelio.lifon.spa;

import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.entity.BaseLocationInfo;
import com.albelio.lifon.entity.Deeplink;
import com.albelio.lifon.restaurant.RestaurantInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonName;
import unnamed.Logger;
import unnamed.JsonMapper;

public class Spa extends BaseInfo {

	@JsonName(name = "data")
	private List<SpaInfo> mSpas;

	public List<SpaInfo> getSpas() {
		return mSpas;
	}

	public void setSpas(List<SpaInfo> mSpas) {
		this.mSpas = mSpas;
	}

	public static class SpaInfo extends BaseLocationInfo {

		@JsonName(name = "title")
		private String mName;

		@JsonName(name = "img")
		private String mImageUrl;

		@JsonName(name = "totalCoupons")
		private int mGrouponCount;

		@JsonName(name = "category")
		private String mCategory;

		@JsonName(name = "photos")
		private ArrayList<String> mPhotos;

		@JsonName(name = "price")
		private int mPrice;

		@JsonName(name = "type")
		private int type;

		@JsonName(name = "deeplink")
		private Deeplink mDeepLink;

		@JsonName(name = "phone")
		private String mPhone;

		@JsonName(name = "rank")
		private int mRank;

		@JsonName(name = "tags")
		private RestaurantInfo.Facilities mTags;

		@JsonName(name = "opentime")
		private String mOpentime;

		@JsonName(name = "u_category")
		private String mUCategory;

		/**
		 * Starts as an empty list, so getUSource returns non-null unless the mapper or setUSource
		 * stores null.
		 */
		@JsonName(name = "u_source")
		private ArrayList<String> mUSource = new ArrayList<>();

		public String getReviews() {
			return mReviews;
		}

		public void setReviews(String reviews) {
			this.mReviews = reviews;
		}

		/**
		 * Declared after its accessors; field order has no effect in Java, and it is mapped from
		 * "reviews" like the others.
		 */
		@JsonName(name = "reviews")
		private String mReviews;

		public String getUCategory() {
			return mUCategory;
		}

		public void setUCategory(String uCategory) {
			this.mUCategory = uCategory;
		}

		public ArrayList<String> getUSource() {
			return mUSource;
		}

		public void setUSource(ArrayList<String> uSources) {
			this.mUSource = uSources;
		}

		@JsonName(name = "rating")
		private float mRating;

		public float getRating() {
			return mRating;
		}

		public void setRating(float rating) {
			this.mRating = rating;
		}

		public String getOpentime() {
			return mOpentime;
		}

		public void setOpentime(String opentime) {
			this.mOpentime = opentime;
		}

		public RestaurantInfo.Facilities getTags() {
			return mTags;
		}

		public void setTags(RestaurantInfo.Facilities tags) {
			this.mTags = tags;
		}

		public int getRank() {
			return mRank;
		}

		public void setRank(int rank) {
			this.mRank = rank;
		}

		public String getPhone() {
			return mPhone;
		}

		public void setPhone(String phone) {
			this.mPhone = phone;
		}

		public Deeplink getDeepLink() {
			return mDeepLink;
		}

		public void setDeepLink(Deeplink deepLink) {
			this.mDeepLink = deepLink;
		}

		/**
		 * Overrides the base accessor so the name comes from this class's own field, filled from
		 * the "title" key.
		 */
		@Override
		public String getName() {
			return mName;
		}

		@Override
		public void setName(String name) {
			this.mName = name;
		}

		public String getImageUrl() {
			return mImageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.mImageUrl = imageUrl;
		}

		public int getGrouponCount() {
			return mGrouponCount;
		}

		public void setGrouponCount(int grouponCount) {
			this.mGrouponCount = grouponCount;
		}

		public String getCategory() {
			return mCategory;
		}

		public void setCategory(String category) {
			this.mCategory = category;
		}

		public ArrayList<String> getPhotos() {
			return mPhotos;
		}

		public void setPhotos(ArrayList<String> mPics) {
			this.mPhotos = mPics;
		}

		public int getPrice() {
			return mPrice;
		}

		public void setPrice(int price) {
			this.mPrice = price;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		/**
		 * Builds a fresh record with favor false and the venue's raw type. Callers that track
		 * favourites copy the flag back in afterwards, as HotSpringDetailActivity.loadData does
		 * before forcing the type to 9. The description slot receives the address, not a category
		 * or review text.
		 */
		@Override
		public RecordItem toRecordItem() {
			RecordItem recordItem = new RecordItem();
			recordItem.setFavor(false);
			// getId comes from the base class; no id field is declared in SpaInfo.
			recordItem.setId(getId());
			recordItem.setName(getName());
			recordItem.setType(type);
			recordItem.setImgUrl(getImageUrl());
			recordItem.setRating(getRating());
			recordItem.setPrice(getPrice());
			recordItem.setDesc(this.getAddress());
			recordItem.setCategory(this.getCategory());
			recordItem.setUCategory(this.getUCategory());
			// Passes the same list instance, so later changes to the record's source list show up
			// in this SpaInfo too.
			recordItem.setUSource(this.getUSource());
			return recordItem;
		}

	}

	/**
	 * Null, empty or malformed input makes readValue throw, and the method returns null after
	 * logging. A valid document yields a Spa whose list may still be null if "data" was absent.
	 */
	public static Spa fromJsonString(String jsonString) {

		Spa spaObj = null;
		try {
			spaObj = JsonMapper.getInstance().getMapper()
					.readValue(jsonString, Spa.class);
		} catch (Exception e) {
			Logger.e("Spa", "parse json error" + e.getMessage());
		}
		return spaObj;
	}
}
