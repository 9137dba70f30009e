// Stand-in for the Umeng social share SDK: the listener interfaces.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

import unnamed.ShareEntity;

public class SocializeListeners {

    // Callers override either onStart/onComplete or ˎ/ॱ; the first pair forwards to the second.
    public interface SnsPostListener {
        default void onStart() {
            ˎ();
        }

        default void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
            ॱ(platform, status, entity);
        }

        default void ˎ() {
        }

        default void ॱ(SHARE_MEDIA platform, int status, ShareEntity entity) {
        }
    }

    public interface UMAuthListener {
        void ˎ(SHARE_MEDIA platform);

        void ˎ(SocializeException e, SHARE_MEDIA platform);

        void ॱ(Bundle value, SHARE_MEDIA platform);

        void ˋ(SHARE_MEDIA platform);
    }

    public interface UMDataListener {
        void ˏ();

        void ˋ(int status, Map<String, Object> info);

        default void onComplete(int status, Map<String, Object> info) {
            ˋ(status, info);
        }
    }

    public interface UMShareBoardListener {
        void ˏ();

        void ˎ();
    }

    public interface SocializeClientListener {
        void onComplete(int status, Object info);
    }

    public interface MulStatusListener {
    }

    public interface FetchCommetsListener {
    }
}
