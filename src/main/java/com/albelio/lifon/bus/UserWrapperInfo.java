/*
 * Models the JSON response carrying the user's account record: a jsonr envelope, then data with
 * one UserInfo holding coin counts, a day count, check-in and share times, a bound flag and the
 * user id. fromJsonString parses it through the shared Gson and returns null on failure.
 */
package com.albelio.lifon.bus;

import com.albelio.lifon.entity.BaseInfo;

import unnamed.JsonName;
import util.GsonHelper;
import unnamed.Logger;

public class UserWrapperInfo extends BaseInfo {

	@JsonName(value = "jsonr")
	public Jsonr mJsonr;

	
	/**
	 * mIsBound is an int rather than a boolean, and both time fields stay as raw strings.
	 */
	public static class UserInfo extends BaseInfo {

		@JsonName(value = "coins")
		public int mCoins;
		
		@JsonName(value = "days")
		public int mDays;
		
		@JsonName(value = "lastCheckInTime")
		public String mLastCheckInTime;
		
		@JsonName(value = "allCoins")
		public int mAllCoins;
		
		@JsonName(value = "lastShareTime")
		public String mLastShareTime;
		
		@JsonName(value = "isBound")
		public int mIsBound;
		
		@JsonName(value = "userId")
		public String mUserId;
	}
	public static class Data extends BaseInfo {

		@JsonName(value = "userinfo")
		public UserInfo mUserInfo;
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
	 * The log tag here is UserInfoWrapper, not the class name, so search the logs for that text.
	 */
	public static UserWrapperInfo fromJsonString(String json) {
		UserWrapperInfo info = null;

		try {
			info = GsonHelper.getInstance().getGson().fromJson(json, UserWrapperInfo.class);
		} catch (Exception e) {
			Logger.e("UserInfoWrapper", "parse json error" + e.getMessage());
			info = null;
		}
		return info;
	}
}
