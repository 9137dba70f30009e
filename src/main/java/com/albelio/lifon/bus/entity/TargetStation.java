package com.albelio.lifon.bus.entity;

import com.albelio.lifon.entity.BaseInfo;

import unnamed.JsonName;

/** 目标站点. */
public class TargetStation extends BaseInfo {

    /**
     * 站点名称.
     * */
    @JsonName(value = "sn")
	public String sn;

    /** 所在线路顺序. */
    @JsonName(value = "order")
	public int order;

    /** 站点ID. */
    @JsonName(value = "sId")
	public String sId;

    /** 本站与起点站距离. */
    @JsonName(value = "distanceToSp")
    public int distanceToSp;
}
