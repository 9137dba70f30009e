/*
 * Builds a GET request whose path is "/bar/get/" plus the app key read from the stored context.
 * Its parameter hook adds the entity's device code and the mode, and adds uid and app id only when
 * they are neither null nor empty.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.net.base.SocializeRequest;

import java.util.Map;

public class BarGetRequest extends SocializeRequest {

	private static final String BAR_GET_PATH = "/bar/get/";
	
	private static final int REQUEST_VERSION = 1;
	
	private int mode = 0;
	
	public  BarGetRequest(Context context,ShareEntity entity, int mode) {
		super(context,"", BarGetResponse.class, entity, REQUEST_VERSION, RequestMethod.GET);
		ˏ = context;
		ˎ = entity;
		this.mode = mode;
		SocializeConfig.setAppKey(AppKeyUtils.getAppKey(ˏ));
	}

	@Override
	protected Map<String, Object> ˏ(Map<String, Object> params) {
		params.put("dc", ˎ.deviceCode);
		params.put(ShareKeys.MODE_KEY, mode);
		if(!TextUtils.isEmpty(ˎ.getUid())) {
			params.put(ShareKeys.UID_KEY, ˎ.getUid());
		}
		if(!TextUtils.isEmpty(ˎ.appId)) {
			params.put(ShareKeys.APP_ID_KEY, ˎ.appId);
		}
		return params;
	}

	/**
	 * With app key K the path becomes "/bar/get/K/".
	 */
	@Override
	protected String ॱ() {
		return BAR_GET_PATH + AppKeyUtils.getAppKey(ˏ)+"/";
	}
}
