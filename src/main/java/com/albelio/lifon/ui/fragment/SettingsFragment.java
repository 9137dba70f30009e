/*
 * Builds a settings screen of five rows (share, rate, feedback, about, check for update) that
 * share one item layout, and handles their clicks by view id. Share and update checks are passed
 * to the hosting activity, which must implement SavedFragment.Host. Rating opens the store page
 * only if some app can handle it, and feedback and about are started after a short delay. One
 * PullBounceTouchListener is attached to both the scroll content and the swipe view.
 */
package com.albelio.lifon.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.feedback.FeedbackActivity;
import com.albelio.lifon.ui.activity.AboutActivity;
import com.albelio.lifon.widget.Toolbar;

import unnamed.DisplayUtil;
import unnamed.PriorityTask;
import unnamed.PullBounceTouchListener;
import unnamed.TaskExecutor;

public class SettingsFragment extends Fragment implements View.OnClickListener {
    /**
     * Cast from the context in onAttach and cleared in onDetach; the clicks that use it check it
     * for null first.
     */
    private SavedFragment.Host host;

    private ImageView backgroundImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_layout, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        backgroundImage = (ImageView) rootView.findViewById(R.id.main_background);

        View gap = rootView.findViewById(R.id.top_status_gap);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // From API 19 the gap is sized to the status bar height, with its LinearLayout params
        // edited before the first layout.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gap.getLayoutParams();
            lp.height = DisplayUtil.getStatusBarHeight(getContext());
        }

        toolbar.setTitle(R.string.settings);

        // Each row includes the same item layout, so its child ids are looked up inside the row
        // view, not in the root, where they would be ambiguous.
        View shareView = rootView.findViewById(R.id.settings_share);
        ImageView shareImage = (ImageView) shareView.findViewById(R.id.setting_item_image);
        shareImage.setImageResource(R.drawable.icon_share);
        TextView shareTitle = (TextView) shareView.findViewById(R.id.setting_item_text);
        shareTitle.setText(R.string.share);
        bindItem(shareView);
        shareView.setOnClickListener(this);

        View ratingView = rootView.findViewById(R.id.settings_rating);
        ImageView ratingImage = (ImageView) ratingView.findViewById(R.id.setting_item_image);
        ratingImage.setImageResource(R.drawable.icon_rating);
        TextView ratingTitle = (TextView) ratingView.findViewById(R.id.setting_item_text);
        ratingTitle.setText(R.string.rate_us);
        bindItem(ratingView);
        ratingView.setOnClickListener(this);

        View feedBackView = rootView.findViewById(R.id.settings_feedback);
        ImageView feedBackImage = (ImageView) feedBackView.findViewById(R.id.setting_item_image);
        feedBackImage.setImageResource(R.drawable.icon_feedback);
        TextView feedBackTitle = (TextView) feedBackView.findViewById(R.id.setting_item_text);
        feedBackTitle.setText(R.string.feed_back);
        bindItem(feedBackView);
        feedBackView.setOnClickListener(this);

        View aboutView = rootView.findViewById(R.id.settings_about);
        ImageView aboutImage = (ImageView) aboutView.findViewById(R.id.setting_item_image);
        aboutImage.setImageResource(R.drawable.icon_about);
        TextView aboutTitle = (TextView) aboutView.findViewById(R.id.setting_item_text);
        aboutTitle.setText(R.string.about_us);
        bindItem(aboutView);
        aboutView.setOnClickListener(this);

        View checkForUpdate = rootView.findViewById(R.id.settings_update);
        ImageView updateImage = (ImageView) checkForUpdate.findViewById(R.id.setting_item_image);
        updateImage.setImageResource(R.drawable.icon_check_for_upgrade);
        TextView updateTitle = (TextView) checkForUpdate.findViewById(R.id.setting_item_text);
        updateTitle.setText(R.string.check_for_update);
        bindItem(checkForUpdate);
        checkForUpdate.setOnClickListener(this);

        View scrollContentView = rootView.findViewById(R.id.scroll_content);
        // A single helper handles touches from both the scroll content and the swipe view, so both
        // share its state; once a positive pull offset is reported, it sets the maximum offset to
        // -99.
        final PullBounceTouchListener pullHelper = new PullBounceTouchListener(scrollContentView);
        scrollContentView.setOnTouchListener(pullHelper);
        pullHelper.setPullListener(new PullBounceTouchListener.OnPullListener() {
            @Override
            public void onPull(float offset) {
                if (offset > 0) {
                    pullHelper.setMaxOffset(-99);
                }
            }
        });
        rootView.findViewById(R.id.swipe).setOnTouchListener(pullHelper);

        // The application context is passed rather than the activity context.
        initData(rootView.getContext().getApplicationContext());
    }

    private void bindItem(View item) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the activity does not implement SavedFragment.Host.
        host = (SavedFragment.Host) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    public static SettingsFragment newInstance (){
        return new SettingsFragment();
    }

    @Override
    public void onClick(View view) {
        // Rows are told apart by their own ids, since each of them registers this fragment as its
        // click listener.
        switch (view.getId()) {
            case R.id.settings_share:
                share();
                break;
            case R.id.settings_rating:
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse("market://details?id=com.albelio.lifon"));
                // The store intent starts only if the fragment is attached and some activity
                // resolves it; otherwise the tap does nothing instead of throwing.
                if (getActivity() != null && marketIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(marketIntent);
                }
                break;
            case R.id.settings_feedback:
                startActivityDelayed(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.settings_about:
                startActivityDelayed(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.settings_update:
                if (host != null) {
                    host.checkForUpdate(true);
                }
                break;
            case R.id.settings_joingroup: {
                String key = "YOUR_QQ_GROUP_KEY";
                joinGroup(key);
                break;
            }
            default:
                break;
        }
    }

    public void initData(Context context) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts the activity 300 ms after the click through TaskExecutor rather than at once, unless
     * the fragment has been detached by then. The intent is built at click time with the activity
     * current then.
     */
    public void startActivityDelayed(final Intent intent) {
        TaskExecutor.postDelayed(new PriorityTask() {
            @Override
            public void execute() {
                if (isAdded()) startActivity(intent);
            }
        }, 300L);
    }

    /****************
     *
     * 发起添加群流程，呼起手Q客户端申请加群
     *
     * @param key 群的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinGroup(String key) {
        // Appends the key to a fixed URI. startActivity throws when no installed app handles the
        // URI, and that exception is caught and reported as false.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    private void share() {
        // Sharing is left to the host; with no host attached, the tap does nothing.
        if (host != null) {
            host.share();
        }
    }
}
