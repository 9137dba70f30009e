package com.albelio.lifon.bus.entity;

import android.content.Context;

import com.albelio.lifon.R;
import com.albelio.lifon.entity.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import util.ColumnName;

public class NearLine extends BaseInfo {

	@ColumnName(value = "sId")
    public String sId;

	@ColumnName(value = "sn")
    public String sn;

	@ColumnName(value = "distance")
    public int distance;

	@ColumnName(value = "sType")
    public int sType;

	@ColumnName(value = "tag")
    public String tag;

	@ColumnName(value = "favsbLines")
	public List<Object> favsbLines = new ArrayList<Object>();

	@ColumnName(value = "lines")
    public List<LineItem> lines = new ArrayList<LineItem>();

	@ColumnName(value = "subwayLines")
	public List<Object> subwayLines = new ArrayList<Object>();

	/**
	 * Distances above 1000 are shown with the km string as a double, so 1500 becomes 1.5. Exactly
	 * 1000 still uses the metre string.
	 */
	public String getDistanceDisplay(Context context) {
		if (distance > 1000) {
			return String.format(context.getString(R.string.distance_km), ((double)distance/1000));
		}

		return String.format(context.getString(R.string.distance_m), distance);
	}
}
