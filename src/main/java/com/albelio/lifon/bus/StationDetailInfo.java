package com.albelio.lifon.bus;

import com.albelio.lifon.bus.entity.LineItem;
import com.albelio.lifon.entity.BaseInfo;

import java.util.List;

import util.ColumnName;
import util.GsonHelper;
import util.Logger;

/**
 * Wraps a station detail response. jsonr holds the status fields and data, and data holds the
 * station together with the lines passing it.
 */
public class StationDetailInfo extends BaseInfo{

	@ColumnName(value = "jsonr")
	public Jsonr mJsonr;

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
     * mLines has no default list, so it is null when the key is absent. Missing ints stay 0.
     */
    public static class Data extends BaseInfo {

		/**
         * 站点ID
         */
		@ColumnName(value = "sId")
        public String mSId;
        /**
         * 站点名称
         */
		@ColumnName(value = "sn")
        public String mSn;
        /**
         * 经过本站的线路信息
         */
		@ColumnName(value = "lines")
        public List<LineItem> mLines;
        /**
         * 本站与客户端距离
         */
		@ColumnName(value = "distance")
        public int mDistance;
        /**
         * 站点类型
         */
		@ColumnName(value = "sType")
        public int mSType;
        /**
         * 保留字段
         */
		@ColumnName(value = "tag")
        public String mTag;
    }

    /**
     * Returns null, logging the error, when parsing throws. Null or empty input also yields null.
     */
    public static StationDetailInfo fromJsonString(String json) {

        StationDetailInfo info = null;

        try {
            info = GsonHelper.getInstance().getGson().fromJson(json, StationDetailInfo.class);
        } catch (Exception e) {
            Logger.e("StationDetailInfo", "parse json error" + e.getMessage());
            info = null;
        }

        return info;
    }
}
