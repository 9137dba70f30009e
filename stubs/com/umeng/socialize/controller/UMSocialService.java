// Stand-in for the Umeng social share SDK: the share service; posts are kept in memory and answered on the main thread.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface UMSocialService {

    // Posts made through any service, oldest first. Nothing leaves the device.
    List<Post> POSTS = Collections.synchronizedList(new ArrayList<Post>());
    // Platforms picked on a share board, with the code given.
    List<Post> PICKS = Collections.synchronizedList(new ArrayList<Post>());

    final class Post {
        public final SHARE_MEDIA platform;
        public final String from;
        public final int code;

        public Post(SHARE_MEDIA platform, Object from, int code) {
            this.platform = platform;
            this.from = from == null ? null : from.getClass().getName();
            this.code = code;
        }

        @Override
        public String toString() {
            return platform + " from " + from + " (" + code + ")";
        }
    }

    default void ˏ(Activity activity, final SHARE_MEDIA platform,
            final SocializeListeners.SnsPostListener listener) {
        final int status = platform == null ? 400 : 200;
        POSTS.add(new Post(platform, activity, status));
        if (listener == null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(platform, status, null);
                    }
                });
            }
        });
    }

    default UMSocialService ᐝ() {
        return this;
    }

    default void ˏ(Context context, SHARE_MEDIA platform, int code) {
        PICKS.add(new Post(platform, context, code));
    }
}
