package com.albelio.lifon.bus.entity;

import com.albelio.lifon.entity.BaseInfo;

import java.util.List;

import unnamed.JsonName;

/** 线路实体对象. */
public class LineItem extends BaseInfo {

    /** 线路信息. */
    @JsonName(value = "line")
	public Line mLine;

    /** 目标站点. */
    @JsonName(value = "targetStation")
	public TargetStation mTargetStation;

    /** 下一个站点. */
    @JsonName(value = "nextStation")
	public NextStation mNextStation;

    /** 站台状态列表. */
    @JsonName(value = "stnStates")
	public List<StationState> mStnStates;
}
