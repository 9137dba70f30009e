package com.albelio.lifon.bus;

import com.albelio.lifon.entity.BaseInfo;

import java.util.List;

import util.ColumnName;
import util.GsonHelper;
import util.Logger;

/**
 * Top-level wrapper for a line detail response. Every payload field sits under jsonr, so a parsed
 * object with a null mJsonr means that key was absent.
 */
public class LineDetailInfo extends BaseInfo{

	@ColumnName(value = "jsonr")
	public Jsonr mJsonr;

	/**
	 * This is a different type from com.albelio.lifon.bus.entity.Line, and it also carries
	 * version, firstTime and lastTime. Inside this file the nested name shadows the entity class.
	 */
	public static class Line extends BaseInfo {

		/**
		 * 线路ID
		 */
		@ColumnName(value = "lineId")
		public String lineId;

		/**
		 * 线路名称
		 */
		@ColumnName(value = "name")
		public String name;

		/**
		 * 线路简称
		 */
		@ColumnName(value = "lineNo")
		public String lineNo;

		/**
		 * 开始站点名称
		 */
		@ColumnName(value = "startSn")
		public String startSn;

		/**
		 * 结束站点名称
		 */
		@ColumnName(value = "endSn")
		public String endSn;

		/**
		 * 描述
		 */
		@ColumnName(value = "desc")
		public String desc;

		/**
		 * 线路类型
		 */
		@ColumnName(value = "type")
		public int type;

		/**
		 * 方向
		 */
		@ColumnName(value = "direction")
		public int direction;

		/**
		 * 停靠站点个数
		 */
		@ColumnName(value = "stationsNum")
		public int stationsNum;

		/**
		 * 线路状态
		 */
		@ColumnName(value = "state")
		public int state;

		/**
		 * 线路数据版本号
		 */
		@ColumnName(value = "version")
		public int version;

		/**
		 * First and last times are kept as the raw response strings, and nothing here parses them
		 * into a time.
		 */
		@ColumnName(value = "firstTime")
		public String mFirstTime;
		@ColumnName(value = "lastTime")
		public String mLastTime;
	}

	/**
	 * type and isCurrentStation have no ColumnName, unlike the other fields. type starts at -1 and
	 * isCurrentStation at false until something sets them.
	 */
	public static class Station extends BaseInfo {

		/**
		 * 本站名称
		 */
		@ColumnName(value = "sn")
		public String sn;
		/**
		 * 站点所在顺序
		 */
		@ColumnName(value = "order")
		public int order;
		/**
		 * 站点ID
		 */
		@ColumnName(value = "sId")
		public String sId;
		/**
		 * 本站与起点距离
		 */
		@ColumnName(value = "distanceToSp")
		public int distanceToSp;

		/**
		 * 站点标记，默认 -1
		 */
		public int type = -1;
				
		/**
		 * 是否是当前车站
		 */
		public boolean isCurrentStation;
	}
	
	public static class OtherLine extends BaseInfo {

		/**
		 * 本站经过其它的线路
		 */
		@ColumnName(value = "lineId")
		public String mLineId;
	}

	public static class Bus extends BaseInfo {

		/**
		 * 车辆唯一编号
		 */
		@ColumnName(value = "busId")
		public String mBusId;
		/**
		 * 车牌号
		 */
		@ColumnName(value = "licence")
		public String mLicence;
		/**
		 * 反馈状态
		 */
		@ColumnName(value = "state")
		public int mState;
		/**
		 * 所在站点顺序
		 */
		@ColumnName(value = "order")
		public int mOrder;
		/**
		 * 车辆距目标站点的距离
		 */
		@ColumnName(value = "distanceToSc")
		public int mDistanceToSc;
		/**
		 * 数据同步时间
		 */
		@ColumnName(value = "syncTime")
		public int mSyncTime;
		/**
		 * 车辆纬度
		 */
		@ColumnName(value = "lat")
		public float mLat;
		/**
		 * 车辆经度
		 */
		@ColumnName(value = "lng")
		public float mLng;
		/**
		 * 车辆数据类型
		 */
		@ColumnName(value = "rType")
		public int mRType;
		/**
		 * 车辆间距
		 */
		@ColumnName(value = "link")
		public String mLink;
		/**
		 * 车辆与我的相对位置
		 */
		@ColumnName(value = "delay")
		public int mDelay;

		/**
		 * No default list is assigned, so mTravels is null when the key is missing.
		 */
		@ColumnName(value = "travels")
		public List<Travel> mTravels;
	}

	public static class Travel extends BaseInfo {

		@ColumnName(value = "order")
		public int mOrder;
		@ColumnName(value = "pRate")
		public float mPRate;
		@ColumnName(value = "arrivalTime")
		public long mArrivalTime;
		@ColumnName(value = "travelTime")
		public int mTravelTime;
	}
	
	public static class Data extends BaseInfo {

		@ColumnName(value = "line")
		public Line mLine;
		
		/**
		 * 车次反馈信息级别
		 */
		@ColumnName(value = "notify")
		public int mNotify;
		
		/**
		 * 目标站点顺序
		 */
		@ColumnName(value = "targetOrder")
		public int mTargetOrder;

		/**
		 * mStations, mOtherLines and mBuses have no default list either. Each is null when its key
		 * is absent, so check for null before iterating.
		 */
		@ColumnName(value = "stations")
		public List<Station> mStations;

		@ColumnName(value = "otherlines")
		public List<OtherLine> mOtherLines;

		@ColumnName(value = "buses")
		public List<Bus> mBuses;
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
	 * Logs any exception thrown while parsing and returns null. Gson also returns null for null or
	 * empty input, so callers must check the result.
	 */
	public static LineDetailInfo fromJsonString(String json) {
		LineDetailInfo info = null;

		try {
			info = GsonHelper.getInstance().getGson().fromJson(json, LineDetailInfo.class);
		} catch (Exception e) {
			Logger.e("LineDetailInfo", "parse json error" + e.getMessage());
			info = null;
		}
		return info;
	}
}
