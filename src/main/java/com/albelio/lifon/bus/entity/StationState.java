/*
 * Holds one real-time status entry from the stnStates list of a LineItem: feedback type and value,
 * arrival time, travel time and distance to the destination.
 */
package com.albelio.lifon.bus.entity;

import com.albelio.lifon.entity.BaseInfo;

import unnamed.JsonName;

/** 站台状态. */
public class StationState extends BaseInfo {

    /** 车辆的反馈实时数据反馈类型. */
    @JsonName(value = "rType")
	public int rType;

    /** 反馈值. */
    @JsonName(value = "value")
	public int value;

    /** 到达目标站的时间. */
    @JsonName(value = "arrivalTime")
	public long arrivalTime;

    /** 到目标站点所花的时间. */
    @JsonName(value = "travelTime")
	public long travelTime;

    @JsonName(value = "distanceToDest")
    public int distanceToDest;
}
