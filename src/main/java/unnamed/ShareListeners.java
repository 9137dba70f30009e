/*
 * Static factories, each of which returns a new anonymous implementation of one SocializeListeners
 * callback interface. Every callback body is empty, so the returned listeners satisfy the
 * interface while ignoring each event and its arguments.
 */
package unnamed;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class ShareListeners {

	public static SocializeListeners.SnsPostListener createSnsPostListener() {
		return new SocializeListeners.SnsPostListener() {

			@Override
			public void ॱ(SHARE_MEDIA platform, int stCode,
					ShareEntity arg2) {
			}

			@Override
			public void ˎ() {
			}

		};
	}

	/**
	 * All four UMAuthListener callbacks are overridden as no-ops, including the one that receives
	 * a SocializeException, so that exception is discarded.
	 */
	public static SocializeListeners.UMAuthListener createAuthListener() {
		return new SocializeListeners.UMAuthListener() {
			@Override
			public void ˎ(SHARE_MEDIA platform) {
			}

			@Override
			public void ˎ(SocializeException e, SHARE_MEDIA platform) {
			}

			@Override
			public void ॱ(Bundle value,
					SHARE_MEDIA platform) {
			}

			@Override
			public void ˋ(SHARE_MEDIA platform) {
			}
		};
	}

	public static SocializeListeners.UMDataListener createDataListener() {
		return new SocializeListeners.UMDataListener() {

			@Override
			public void ˋ(int status, Map<String, Object> info) {
			}

			@Override
			public void ˏ() {
			}

		};
	}
}
