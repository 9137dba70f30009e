package com.albelio.lifon.bus;

import com.albelio.lifon.entity.BaseInfo;

import util.ColumnName;
import util.GsonHelper;
import util.Logger;

/**
 * Wrapper for the location response. The payload runs jsonr, then data, then localCity, and each
 * of these is null if its key is absent.
 */
public class LocationInfo extends BaseInfo {

	@ColumnName(value = "jsonr")
	public Jsonr mJsonr;

	public static class LocalCity extends BaseInfo  {
		
		@ColumnName(value = "cityId")
		public String mCityId;
		@ColumnName(value = "cityName")
		public String mCityName;
		@ColumnName(value = "cityVersion")
		public int mCityVersion;
		@ColumnName(value = "hot")
		public int mHot;
		@ColumnName(value = "busFrontLimit")
		public int mBusFrontLimit;
		@ColumnName(value = "busBebindLimit")
		public int mBusBebindLimit;
		@ColumnName(value = "carIdentifier")
		public int mCarIdentifier;
		@ColumnName(value = "update")
		public String mUpdate;
		@ColumnName(value = "lat")
		public float mLat;
		@ColumnName(value = "lng")
		public float mLng;
		@ColumnName(value = "notify")
		public int mNotify;
		@ColumnName(value = "defaultLine")
		public String mDefaultLine;
		@ColumnName(value = "contactQQ")
		public String mContactQQ;
		@ColumnName(value = "pinyin")
		public String mPinYin;
		@ColumnName(value = "supportSubway")
		public int mSupportSubway;
	}

	public static class Data extends BaseInfo {

		@ColumnName(value = "state")
		public int mState;

		@ColumnName(value = "localCity")
		public LocalCity mLocalCity;
	}

	public static class Jsonr extends BaseInfo {

		@ColumnName(value = "status")
		public String mStatus;

		@ColumnName(value = "sversion")
		public String mSversion;

		@ColumnName(value = "errmsg")
		public String mErrMsg;

		@ColumnName(value = "data")
		public Data mData;
	}

	/**
	 * Returns null for null, empty or unparseable input. Parse errors are logged under the tag
	 * LocationInfo.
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
