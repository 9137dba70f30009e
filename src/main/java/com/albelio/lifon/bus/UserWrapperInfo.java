package com.albelio.lifon.bus;

import com.albelio.lifon.entity.BaseInfo;

import util.ColumnName;
import util.GsonHelper;
import util.Logger;

/**
 * Wraps the user info response, which is nested as jsonr, then data, then userinfo.
 */
public class UserWrapperInfo extends BaseInfo {

	@ColumnName(value = "jsonr")
	public Jsonr mJsonr;

	
	public static class UserInfo extends BaseInfo {

		@ColumnName(value = "coins")
		public int mCoins;
		
		@ColumnName(value = "days")
		public int mDays;
		
		/**
		 * Check-in and share times stay as raw strings. mIsBound is an int, not a boolean.
		 */
		@ColumnName(value = "lastCheckInTime")
		public String mLastCheckInTime;
		
		@ColumnName(value = "allCoins")
		public int mAllCoins;
		
		@ColumnName(value = "lastShareTime")
		public String mLastShareTime;
		
		@ColumnName(value = "isBound")
		public int mIsBound;
		
		@ColumnName(value = "userId")
		public String mUserId;
	}
	public static class Data extends BaseInfo {

		@ColumnName(value = "userinfo")
		public UserInfo mUserInfo;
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

	public static UserWrapperInfo fromJsonString(String json) {
		UserWrapperInfo info = null;

		try {
			info = GsonHelper.getInstance().getGson().fromJson(json, UserWrapperInfo.class);
		} catch (Exception e) {
			// The log tag here is UserInfoWrapper, not the class name.
			Logger.e("UserInfoWrapper", "parse json error" + e.getMessage());
			info = null;
		}
		return info;
	}
}
