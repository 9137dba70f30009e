package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

/**
 * Share service over one entity. SMS and e-mail are sent through the phone's own apps; the other
 * platforms go to the social SDK.
 */
public class SocialService implements UMSocialService {
    // Entities by key followed by type, so services made for the same key share their content.
    public static final Map<String, ShareEntity> services = new HashMap<>();

    private final ShareEntity entity;
    private SHARE_MEDIA pendingPlatform;
    private SocializeListeners.SnsPostListener pendingListener;

    public SocialService(ShareEntity entity) {
        this.entity = entity;
        services.put(entity.entityKey + entity.type, entity);
    }

    /**
     * A requestCode of -1 starts the SMS or e-mail app without waiting for its result.
     */
    public void setShareContent(String title, String content, String targetUrl, String imageUrl, int requestCode) {
        entity.title = title;
        entity.content = content;
        entity.targetUrl = targetUrl;
        entity.imageUrl = imageUrl;
        entity.requestCode = requestCode;
    }

    @Override
    public void ˏ(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        if (platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL) {
            UMSocialService.super.ˏ(activity, platform, listener);
            return;
        }
        Intent intent;
        if (platform == SHARE_MEDIA.SMS) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", getMessage());
        } else {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, entity.title);
            intent.putExtra(Intent.EXTRA_TEXT, getMessage());
        }
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            if (listener != null) {
                listener.onComplete(platform, 400, null);
            }
            return;
        }
        if (listener != null) {
            listener.onStart();
        }
        activity.startActivityForResult(intent, entity.requestCode);
        if (entity.requestCode >= 0) {
            pendingPlatform = platform;
            pendingListener = listener;
        } else if (listener != null) {
            listener.onComplete(platform, 200, null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingPlatform == null || requestCode != entity.requestCode) {
            return;
        }
        SHARE_MEDIA platform = pendingPlatform;
        SocializeListeners.SnsPostListener listener = pendingListener;
        pendingPlatform = null;
        pendingListener = null;
        if (listener != null) {
            listener.onComplete(platform, 200, null);
        }
    }

    private String getMessage() {
        String content = entity.content == null ? "" : entity.content;
        if (TextUtils.isEmpty(entity.targetUrl)) {
            return content;
        }
        return content + " " + entity.targetUrl;
    }
}
