package com.albelio.lifon.bus.entity;

import com.albelio.lifon.entity.BaseInfo;

import util.ColumnName;

/** 目标站点. */
public class TargetStation extends BaseInfo {

    /**
     * 站点名称.
     * */
    @ColumnName(value = "sn")
	public String sn;

    /** 所在线路顺序. */
    @ColumnName(value = "order")
	public int order;

    /** 站点ID. */
    @ColumnName(value = "sId")
	public String sId;

    /** 本站与起点站距离. */
    @ColumnName(value = "distanceToSp")
    public int distanceToSp;
}
