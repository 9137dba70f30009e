/*
 * Holds the basic description of a bus line read from JSON; this is the type LineItem.mLine refers
 * to, without the version and time fields of the nested Line in LineDetailInfo.
 */
package com.albelio.lifon.bus.entity;

import com.albelio.lifon.entity.BaseInfo;

import unnamed.JsonName;

/**
 * type is initialized to 0, the value an int field gets anyway, so a response without type yields
 * 0 either way.
 */
public class Line extends BaseInfo {
	/**
     * 线路ID
     */
    @JsonName(value = "lineId")
    public String lineId;
    /**
     * 线路名称
     */
    @JsonName(value= "name")
    public String name;

    /**
     * 线路编号
     */
    @JsonName(value= "lineNo")
    public String lineNo;

    /**
     * 开始站点名称
     */
    @JsonName(value= "startSn")
    public String startSn;

    /**
     * 结束站点名称
     */
    @JsonName(value= "endSn")
    public String endSn;

    /**
     * 线路说明
     */
    @JsonName(value= "desc")
    public String desc;

    /**
     * 线路类型
     */
    @JsonName(value= "type")
    public int type = 0;

    /**
     * 线路方向
     */
    @JsonName(value= "direction")
    public int direction;

    /**
     * 本线路停靠站点个数
     */
    @JsonName(value= "stationsNum")
    public int stationsNum;

    /**
     * 线路状态
     */
    @JsonName(value= "state")
    public int state;

}
