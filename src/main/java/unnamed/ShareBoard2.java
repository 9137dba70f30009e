/*
 * Share panel shown as a popup window with seven tappable entries. Five entries hand a social
 * platform constant to shareTo, which passes it with the activity and a listener to the share
 * service; one opens a messaging app with prefilled text; one opens the system share chooser with
 * the same text. The panel dismisses itself after launching the chooser or when the service
 * listener reports completion.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.albelio.lifon.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class ShareBoard2 extends PopupWindow implements View.OnClickListener {

    private Activity activity;

    /**
     * Fetched under a fixed descriptor string while the field initialises, after super() and
     * before the constructor body calls initView.
     */
    private UMSocialService shareService = SocialServiceFactory.getDefaultSocialService("com.albelio.share");

    public ShareBoard2(Activity a) {
        super(a);
        this.activity = a;
        initView(a);
    }

    /**
     * Inflated with a null parent, so the content's own size attributes are replaced by the
     * explicit width and height set below.
     */
    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.share_board, null);

        contentView.findViewById(R.id.wechat_layout).setOnClickListener(this);
        contentView.findViewById(R.id.wechat_circle_layout).setOnClickListener(this);
        contentView.findViewById(R.id.qq_layout).setOnClickListener(this);
        contentView.findViewById(R.id.qq_zone_layout).setOnClickListener(this);
        contentView.findViewById(R.id.weibo_layout).setOnClickListener(this);
        contentView.findViewById(R.id.message_layout).setOnClickListener(this);
        contentView.findViewById(R.id.other_layout).setOnClickListener(this);

        setContentView(contentView);

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        setFocusable(true);

        // A non-null background, even an empty bitmap, is what lets the popup be dismissed by
        // touching outside it on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());

        setTouchable(true);

        setAnimationStyle(R.style.umeng_socialize_shareboard_animation);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read on every click, though only the messaging and other-apps entries use it.
        String shareText = activity.getString(R.string.share_text_template);

        switch (id) {
            case R.id.wechat_layout:
                shareTo(SHARE_MEDIA.WEIXIN);
                break;

            case R.id.wechat_circle_layout:
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;

            case R.id.qq_layout:
                shareTo(SHARE_MEDIA.QQ);
                break;

            case R.id.qq_zone_layout:
                shareTo(SHARE_MEDIA.QZONE);
                break;

            case R.id.weibo_layout:
                shareTo(SHARE_MEDIA.SINA);
                break;

            case R.id.message_layout:
                sendSms(shareText);
                break;

            case R.id.other_layout:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                shareIntent.setType("text/plain");

                Intent chooser = Intent.createChooser(shareIntent, activity.getString(R.string.share_to));
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(chooser);

                // Only this branch dismisses at once; the messaging branch leaves the board open
                // and the social branches wait for the service callback.
                this.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * ACTION_SENDTO with an empty smsto: address matches only messaging apps and leaves the
     * recipient to the user; when no app resolves, nothing happens.
     */
    private void sendSms(String smsBody) {
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        sendIntent.putExtra("sms_body", smsBody);

        if (sendIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(sendIntent);
        }
    }

    private void shareTo(SHARE_MEDIA media) {
        // The listener dismisses the board in onComplete whatever the status code, so an
        // unsuccessful share also closes it; onStart does nothing.
        shareService.ˏ(activity, media, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA shareMedia, int stCode, SocializeEntity socializeEntity) {
                ShareBoard2.this.dismiss();
            }
        });
    }
}
