/*
 * One nearby station record from the nearby-lines response: station id, name, distance, type, tag
 * and the lines stopping there, plus a helper that formats the distance for display.
 */
package com.albelio.lifon.bus.entity;

import android.content.Context;

import com.albelio.lifon.R;
import com.albelio.lifon.entity.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonName;

public class NearLine extends BaseInfo {

	@JsonName(value = "sId")
    public String sId;

	@JsonName(value = "sn")
    public String sn;

	@JsonName(value = "distance")
    public int distance;

	@JsonName(value = "sType")
    public int sType;

	@JsonName(value = "tag")
    public String tag;

	@JsonName(value = "favsbLines")
	public List<Object> favsbLines = new ArrayList<Object>();

	@JsonName(value = "lines")
    public List<LineItem> lines = new ArrayList<LineItem>();

	@JsonName(value = "subwayLines")
	public List<Object> subwayLines = new ArrayList<Object>();

	/**
	 * Values above 1000 are divided by 1000 as a double for distance_km, so 1500 formats as 1.5;
	 * 1000 or less, including exactly 1000, goes unchanged to distance_m.
	 */
	public String getDistanceDisplay(Context context) {
		if (distance > 1000) {
			return String.format(context.getString(R.string.distance_km), ((double)distance/1000));
		}

		return String.format(context.getString(R.string.distance_m), distance);
	}
}
