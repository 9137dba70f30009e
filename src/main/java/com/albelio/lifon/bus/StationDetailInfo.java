/*
 * Models the JSON response for a single station: a jsonr envelope, then data with the station's
 * id, name, distance, type, tag and the LineItem list of lines passing through it. fromJsonString
 * builds this tree with the shared Gson from GsonHelper; a parse exception is logged and becomes a
 * null result.
 */
package com.albelio.lifon.bus;

import com.albelio.lifon.bus.entity.LineItem;
import com.albelio.lifon.entity.BaseInfo;

import java.util.List;

import unnamed.JsonName;
import util.GsonHelper;
import unnamed.Logger;

public class StationDetailInfo extends BaseInfo{

	@JsonName(value = "jsonr")
	public Jsonr mJsonr;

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
     * mLines has no initializer, so it is null when the response omits lines; each LineItem
     * carries its own line, target station, next station and states.
     */
    public static class Data extends BaseInfo {

		/**
         * 站点ID
         */
		@JsonName(value = "sId")
        public String mSId;
        /**
         * 站点名称
         */
		@JsonName(value = "sn")
        public String mSn;
        /**
         * 经过本站的线路信息
         */
		@JsonName(value = "lines")
        public List<LineItem> mLines;
        /**
         * 本站与客户端距离
         */
		@JsonName(value = "distance")
        public int mDistance;
        /**
         * 站点类型
         */
		@JsonName(value = "sType")
        public int mSType;
        /**
         * 保留字段
         */
		@JsonName(value = "tag")
        public String mTag;
    }

    /**
     * Callers should test both the returned object and mJsonr.mData before reading fields.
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
