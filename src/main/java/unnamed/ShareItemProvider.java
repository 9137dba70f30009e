package unnamed;

import android.content.Context;

import com.albelio.lifon.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

/**
 * The platforms on the share board. The platform shared to last is listed first.
 */
public class ShareItemProvider {
    private static SHARE_MEDIA lastShared;

    public static ShareItemProvider create() {
        return new ShareItemProvider();
    }

    public static void recordShare(SHARE_MEDIA media) {
        if (media != null) {
            lastShared = media;
        }
    }

    public List<ShareItem> getShareItems(Context context, UMSocialService service) {
        List<ShareItem> items = new ArrayList<>();
        items.add(new ShareItem(SHARE_MEDIA.WEIXIN, context.getString(R.string.share_wechat), R.drawable.umeng_socialize_wechat));
        items.add(new ShareItem(SHARE_MEDIA.WEIXIN_CIRCLE, context.getString(R.string.share_wechat_circle), R.drawable.umeng_socialize_wxcircle));
        items.add(new ShareItem(SHARE_MEDIA.QQ, context.getString(R.string.share_qq), R.drawable.umeng_socialize_qq_on));
        items.add(new ShareItem(SHARE_MEDIA.QZONE, context.getString(R.string.share_qzone), R.drawable.umeng_socialize_qzone_on));
        items.add(new ShareItem(SHARE_MEDIA.SINA, context.getString(R.string.share_sina), R.drawable.umeng_socialize_sina_on));
        items.add(new ShareItem(SHARE_MEDIA.SMS, context.getString(R.string.share_sms), -1));
        items.add(new ShareItem(SHARE_MEDIA.EMAIL, context.getString(R.string.share_email), -1));
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).media == lastShared) {
                items.add(0, items.remove(i));
                break;
            }
        }
        return items;
    }
}
