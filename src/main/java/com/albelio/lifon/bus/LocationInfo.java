/*
 * Models the JSON response that describes the client's local city: a jsonr envelope with status,
 * sversion and errmsg, whose data holds a state code and a LocalCity record. fromJsonString turns
 * a JSON string into this tree through the shared Gson from GsonHelper and returns null if parsing
 * throws.
 */
package com.albelio.lifon.bus;

import com.albelio.lifon.entity.BaseInfo;

import unnamed.JsonName;
import util.GsonHelper;
import unnamed.Logger;

public class LocationInfo extends BaseInfo {

	@JsonName(value = "jsonr")
	public Jsonr mJsonr;

	/**
	 * City settings as sent by the server; the key for mBusBebindLimit must match the annotation
	 * text busBebindLimit exactly, and mUpdate stays a raw string.
	 */
	public static class LocalCity extends BaseInfo  {
		
		@JsonName(value = "cityId")
		public String mCityId;
		@JsonName(value = "cityName")
		public String mCityName;
		@JsonName(value = "cityVersion")
		public int mCityVersion;
		@JsonName(value = "hot")
		public int mHot;
		@JsonName(value = "busFrontLimit")
		public int mBusFrontLimit;
		@JsonName(value = "busBebindLimit")
		public int mBusBebindLimit;
		@JsonName(value = "carIdentifier")
		public int mCarIdentifier;
		@JsonName(value = "update")
		public String mUpdate;
		@JsonName(value = "lat")
		public float mLat;
		@JsonName(value = "lng")
		public float mLng;
		@JsonName(value = "notify")
		public int mNotify;
		@JsonName(value = "defaultLine")
		public String mDefaultLine;
		@JsonName(value = "contactQQ")
		public String mContactQQ;
		@JsonName(value = "pinyin")
		public String mPinYin;
		@JsonName(value = "supportSubway")
		public int mSupportSubway;
	}

	public static class Data extends BaseInfo {

		@JsonName(value = "state")
		public int mState;

		@JsonName(value = "localCity")
		public LocalCity mLocalCity;
	}

	public static class Jsonr extends BaseInfo {

		@JsonName(value = "status")
		public String mStatus;

		@JsonName(value = "sversion")
		public String mSversion;

		@JsonName(value = "errmsg")
		public String mErrMsg;

		@JsonName(value = "data")
		public Data mData;
	}

	/**
	 * A failure is logged under the tag LocationInfo and reported to the caller only as null.
	 */
	public static LocationInfo fromJsonString(String json) {
		LocationInfo info = null;

		try {
			info = GsonHelper.getInstance().getGson().fromJson(json, LocationInfo.class);
		} catch (Exception e) {
			Logger.e("LocationInfo", "parse json error" + e.getMessage());
			info = null;
		}
		return info;
	}
}
