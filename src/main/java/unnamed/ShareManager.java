package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.albelio.lifon.R;
import com.umeng.socialize.view.abs.a;

/**
 * Shares the app or one item through the share board. attach and share set what is shared,
 * show opens the board.
 */
public class ShareManager {
    private static final String DESCRIPTOR = "com.albelio.share";
    private static ShareManager instance;

    private final SocialService service = (SocialService) SocialServiceFactory.getDefaultSocialService(DESCRIPTOR);
    private ShareBoardWindow board;

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * Makes the app itself the thing shared.
     */
    public ShareManager attach(Activity activity) {
        service.setShareContent(activity.getString(R.string.app_name),
                activity.getString(R.string.share_text_template), null, null, -1);
        return this;
    }

    public ShareManager share(Activity activity, String title, String text, String url, String imageUrl, int requestCode) {
        service.setShareContent(title, text, url, imageUrl, requestCode);
        return this;
    }

    public void show(Activity activity) {
        if (board != null && board.isShowing()) {
            board.dismiss();
        }
        a grid = new a(activity);
        board = new ShareBoardWindow(activity, grid, service);
        // Focusable with a background, so the back key closes the board; so does a tap beside the
        // platforms.
        board.setFocusable(true);
        board.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.share_board_dim)));
        final ShareBoardWindow shown = board;
        board.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (board == shown) {
                    board = null;
                }
            }
        });
        grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shown.dismiss();
            }
        });
        board.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        service.onActivityResult(requestCode, resultCode, data);
    }
}
