package unnamed;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * One platform cell of the share board; an iconRes of -1 means the board picks the icon.
 */
public class ShareItem {
    public String mediaType;
    public int iconRes;
    public String label;
    public SHARE_MEDIA media;

    public ShareItem(SHARE_MEDIA media, String label, int iconRes) {
        this.media = media;
        this.mediaType = media.name();
        this.label = label;
        this.iconRes = iconRes;
    }

    public void share(Context context, UMSocialService service, SocializeListeners.SnsPostListener listener) {
        if (context instanceof Activity) {
            service.ˏ((Activity) context, media, listener);
        }
    }
}
