/*
 * Holds the JSON response listing lines near the client: a jsonr envelope, then data with NearLine
 * entries, a toast string and an ads list. fromJsonString parses it through the shared Gson and
 * yields null on any exception.
 */
package com.albelio.lifon.bus;

import com.albelio.lifon.bus.entity.NearLine;
import com.albelio.lifon.entity.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonName;
import util.GsonHelper;
import unnamed.Logger;

public class NearByInfo extends BaseInfo {

	@JsonName(value = "jsonr")
	public Jsonr mJsonr;

	/**
	 * sversion and errmsg are typed Object, unlike the String fields of the sibling envelopes, so
	 * they accept any JSON value.
	 */
	public static class Jsonr extends BaseInfo {

		@JsonName(value = "status")
		public String status;

		@JsonName(value = "sversion")
		public Object sversion;

		@JsonName(value = "errmsg")
		public Object errmsg;

		@JsonName(value = "data")
		public Data data;
	}

	/**
	 * Lists start empty, so a response that omits nearLines or ads still gives an iterable list.
	 */
	public static class Data extends BaseInfo {

		@JsonName(value = "nearLines")
		public List<NearLine> nearLines = new ArrayList<NearLine>();

		@JsonName(value = "toast")
		public String toast;

		@JsonName(value = "ads")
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
