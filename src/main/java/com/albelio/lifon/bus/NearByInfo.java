package com.albelio.lifon.bus;

import com.albelio.lifon.bus.entity.NearLine;
import com.albelio.lifon.entity.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import util.ColumnName;
import util.GsonHelper;
import util.Logger;

public class NearByInfo extends BaseInfo {

	@ColumnName(value = "jsonr")
	public Jsonr mJsonr;

	public static class Jsonr extends BaseInfo {

		@ColumnName(value = "status")
		public String status;

		/**
		 * sversion and errmsg are typed Object, so Gson accepts any JSON type here. Check the
		 * runtime type before using them.
		 */
		@ColumnName(value = "sversion")
		public Object sversion;

		@ColumnName(value = "errmsg")
		public Object errmsg;

		@ColumnName(value = "data")
		public Data data;
	}

	public static class Data extends BaseInfo {

		/**
		 * The empty list stays when the key is absent. An explicit null in the payload replaces
		 * it.
		 */
		@ColumnName(value = "nearLines")
		public List<NearLine> nearLines = new ArrayList<NearLine>();

		@ColumnName(value = "toast")
		public String toast;

		@ColumnName(value = "ads")
		public List<Object> ads = new ArrayList<Object>();
	}

	public static NearByInfo fromJsonString(String json) {
		NearByInfo info = null;

		try {
			info = GsonHelper.getInstance().getGson().fromJson(json, NearByInfo.class);
		} catch (Exception e) {
			Logger.e("NearByInfo", "parse json error" + e.getMessage());
			info = null;
		}
		return info;
	}
}
