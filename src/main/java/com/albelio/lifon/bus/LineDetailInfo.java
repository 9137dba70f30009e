/*
 * Models the JSON response for one bus line's detail view. The root holds a jsonr envelope with
 * status, sversion and errmsg strings, and a Data payload. The payload carries the line, a notify
 * level, the target station order, the stations in order, the other lines and the live buses, each
 * bus with its own Travel list. fromJsonString is the entry point and builds the whole tree in one
 * parse through the shared Gson from GsonHelper. All fields are public and mutable, and nothing
 * here checks their values.
 */
package com.albelio.lifon.bus;

import com.albelio.lifon.entity.BaseInfo;

import java.util.List;

import unnamed.JsonName;
import util.GsonHelper;
import unnamed.Logger;

public class LineDetailInfo extends BaseInfo{

	/**
	 * Only field of the root; everything else hangs under it, so a response without a jsonr key
	 * leaves it null.
	 */
	@JsonName(value = "jsonr")
	public Jsonr mJsonr;

	/**
	 * This is a different type from com.albelio.lifon.bus.entity.Line, and it also carries
	 * version, firstTime and lastTime. Inside this file the nested name shadows the entity class.
	 */
	public static class Line extends BaseInfo {

		/**
		 * 线路ID
		 */
		@JsonName(value = "lineId")
		public String lineId;

		/**
		 * 线路名称
		 */
		@JsonName(value = "name")
		public String name;

		/**
		 * 线路简称
		 */
		@JsonName(value = "lineNo")
		public String lineNo;

		/**
		 * 开始站点名称
		 */
		@JsonName(value = "startSn")
		public String startSn;

		/**
		 * 结束站点名称
		 */
		@JsonName(value = "endSn")
		public String endSn;

		/**
		 * 描述
		 */
		@JsonName(value = "desc")
		public String desc;

		/**
		 * 线路类型
		 */
		@JsonName(value = "type")
		public int type;

		/**
		 * 方向
		 */
		@JsonName(value = "direction")
		public int direction;

		/**
		 * 停靠站点个数
		 */
		@JsonName(value = "stationsNum")
		public int stationsNum;

		/**
		 * 线路状态
		 */
		@JsonName(value = "state")
		public int state;

		/**
		 * 线路数据版本号
		 */
		@JsonName(value = "version")
		public int version;

		/**
		 * Both times are kept as the raw strings received; nothing here parses them.
		 */
		@JsonName(value = "firstTime")
		public String mFirstTime;
		@JsonName(value = "lastTime")
		public String mLastTime;
	}

	/**
	 * type and isCurrentStation have no JsonName annotation; type starts at -1 from its
	 * initializer and isCurrentStation at false, and being public either can be set after parsing.
	 */
	public static class Station extends BaseInfo {

		/**
		 * 本站名称
		 */
		@JsonName(value = "sn")
		public String sn;
		/**
		 * 站点所在顺序
		 */
		@JsonName(value = "order")
		public int order;
		/**
		 * 站点ID
		 */
		@JsonName(value = "sId")
		public String sId;
		/**
		 * 本站与起点距离
		 */
		@JsonName(value = "distanceToSp")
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
		@JsonName(value = "lineId")
		public String mLineId;
	}

	/**
	 * One vehicle on the line; by their comments mOrder, Station.order and Data.mTargetOrder all
	 * count the same station sequence, which lets a bus be placed between stations.
	 */
	public static class Bus extends BaseInfo {

		/**
		 * 车辆唯一编号
		 */
		@JsonName(value = "busId")
		public String mBusId;
		/**
		 * 车牌号
		 */
		@JsonName(value = "licence")
		public String mLicence;
		/**
		 * 反馈状态
		 */
		@JsonName(value = "state")
		public int mState;
		/**
		 * 所在站点顺序
		 */
		@JsonName(value = "order")
		public int mOrder;
		/**
		 * 车辆距目标站点的距离
		 */
		@JsonName(value = "distanceToSc")
		public int mDistanceToSc;
		/**
		 * 数据同步时间
		 */
		@JsonName(value = "syncTime")
		public int mSyncTime;
		/**
		 * 车辆纬度
		 */
		@JsonName(value = "lat")
		public float mLat;
		/**
		 * 车辆经度
		 */
		@JsonName(value = "lng")
		public float mLng;
		/**
		 * 车辆数据类型
		 */
		@JsonName(value = "rType")
		public int mRType;
		/**
		 * 车辆间距
		 */
		@JsonName(value = "link")
		public String mLink;
		/**
		 * 车辆与我的相对位置
		 */
		@JsonName(value = "delay")
		public int mDelay;

		@JsonName(value = "travels")
		public List<Travel> mTravels;
	}

	/**
	 * One element of Bus.mTravels; mArrivalTime is a long while mTravelTime is an int, so they
	 * cannot be swapped without a cast.
	 */
	public static class Travel extends BaseInfo {

		@JsonName(value = "order")
		public int mOrder;
		@JsonName(value = "pRate")
		public float mPRate;
		@JsonName(value = "arrivalTime")
		public long mArrivalTime;
		@JsonName(value = "travelTime")
		public int mTravelTime;
	}
	
	/**
	 * Payload under jsonr.data; the three lists have no initializer and stay null when their key
	 * is missing, so check them before iterating.
	 */
	public static class Data extends BaseInfo {

		@JsonName(value = "line")
		public Line mLine;
		
		/**
		 * 车次反馈信息级别
		 */
		@JsonName(value = "notify")
		public int mNotify;
		
		/**
		 * 目标站点顺序
		 */
		@JsonName(value = "targetOrder")
		public int mTargetOrder;

		@JsonName(value = "stations")
		public List<Station> mStations;

		@JsonName(value = "otherlines")
		public List<OtherLine> mOtherLines;

		@JsonName(value = "buses")
		public List<Bus> mBuses;
	}
	
	/**
	 * Same envelope shape as the other response classes in this package; status and errmsg are
	 * plain strings left for the caller to interpret.
	 */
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
	 * Any exception, including malformed JSON, is logged under the tag LineDetailInfo and becomes
	 * a null return, so callers must null-check the result and then each nested level.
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
