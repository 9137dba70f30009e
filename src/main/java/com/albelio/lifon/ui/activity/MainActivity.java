/*
 * Hosts the app's three-tab main screen and routes incoming intents, deep links and push extras to
 * other screens. onCreate routes the launching intent, builds a pager whose adapter creates the
 * home, saved and settings fragments, and asks the server for notice data whose items and counts
 * go to ContactsManager. The stopped flag, set in onStop and cleared in onResume, keeps update
 * dialogs from opening while the activity is in the background. An update check runs on demand, or
 * from onResume at most once per day, and its timestamp is kept in SharedPrefs. Tab switches and
 * pauses feed recordStayTime through the shared lastActiveTime.
 */
package com.albelio.lifon.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.NonSwipeableViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.ui.fragment.HomeFragment;
import com.albelio.lifon.ui.fragment.SavedFragment;
import com.albelio.lifon.ui.fragment.SettingsFragment;

import java.util.List;

import unnamed.ConfigRequest;
import unnamed.ResponseCallback;
import unnamed.DisplayUtil;
import unnamed.SearchResult;
import unnamed.Logger;
import unnamed.RequestQueueHolder;
import unnamed.AppUpdater;
import unnamed.UpdateInfo;
import unnamed.AnalyticsConfig;
import unnamed.ItemCard;
import unnamed.ApiUrls;
import unnamed.PriorityTask;
import unnamed.UrlEncoder;
import unnamed.ShareManager;
import unnamed.SharedPrefs;
import unnamed.PageTracker;
import unnamed.ToastUtils;
import unnamed.TrackingEvents;
import unnamed.DeeplinkRouter;
import unnamed.TaskExecutor;
import unnamed.ContactsManager;
import unnamed.UpdateCallback;

public class MainActivity extends BaseActivity implements SavedFragment.Host {
    /**
     * Equals 86,400,000 ms; onResume compares the time since the last update check against it.
     */
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private NonSwipeableViewPager viewPager;
    private TabLayout tabLayout;
    private HomeFragment homeFragment;
    private SettingsFragment settingsFragment;
    private AlertDialog checkingDialog;
    /**
     * True between onStop and the next onResume; checkForUpdate and showUpdateDialog skip their
     * dialogs while it is set.
     */
    private boolean stopped;
    /**
     * Saved under "last_check_update_time" each time a check starts and read back in onCreate, so
     * the once-per-day limit holds across restarts.
     */
    private long lastCheckUpdateTime;
    /**
     * Start of the current stay on a page, reset in onResume and whenever a tab loses selection.
     */
    private int lastActiveTime;
    /**
     * Filled by TabPagerAdapter.getItem, so it stays null until the pager has created that page.
     */
    private SavedFragment savedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageTracker.setEnabled(true);
        AnalyticsConfig.setDebugMode(true);

        setContentView(R.layout.activity_main);
        // Routing runs before the views are built, but finish() only schedules the close, so the
        // setup below still runs when a link is handled.
        handleIntent(getIntent());
        initViews();
        ShareManager.getInstance().attach(this);
        // The callback gets null on a network error or a null response, and then nothing is
        // stored. Otherwise the items are saved on a TaskExecutor task while the counts sync right
        // away.
        requestNotice(getApplicationContext(), new UpdateCallback() {
            @Override
            public void onResult(final Object result) {
                SearchResult data = (SearchResult) result;
                if (data != null) {
                    final List items = data.items;
                    TaskExecutor.post(new PriorityTask() {
                        @Override
                        public void execute() {
                            ContactsManager.getInstance().saveContacts(getApplicationContext(), items);
                        }
                    });
                    ContactsManager.getInstance().syncCounts(data.counts);
                }
            }
        });
        lastCheckUpdateTime = SharedPrefs.getLong("last_check_update_time");
    }

    private void initViews() {
        viewPager = (NonSwipeableViewPager) findViewById(R.id.viewPager);
        // A limit of 3 covers all three pages, so no page's view is torn down when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // Replaces each tab's default look with an icon view from the adapter. The first one is
        // marked selected by hand to match setCurrentItem(0).
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View view = adapter.createTabView(i);
                tab.setCustomView(view);
                if (i == 0) {
                    view.setSelected(true);
                }
            }
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                viewPager.setCurrentItem(position, true);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                recordStayTime(position);
                lastActiveTime = (int) System.currentTimeMillis();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


    }

    @Override
    public void selectTab(int index) {
        viewPager.setCurrentItem(index, true);
    }

    @Override
    public void checkForUpdate(final boolean force) {
        if (force && !stopped) {
            View dialogView = View.inflate(this, R.layout.layout_checking, null);
            checkingDialog = new AlertDialog.Builder(this, R.style.dialog).setView(dialogView).create();
            ImageView iv = (ImageView) dialogView.findViewById(R.id.loading_img);
            AnimationDrawable animationDrawable = (AnimationDrawable) iv.getDrawable();
            animationDrawable.start();
            checkingDialog.getWindow().setLayout(DisplayUtil.dpToPx(this, 150.0F), DisplayUtil.dpToPx(this, 160.0F));
            checkingDialog.show();
        }
        lastCheckUpdateTime = System.currentTimeMillis();
        SharedPrefs.putLong("last_check_update_time", lastCheckUpdateTime);
        AppUpdater.checkForUpdate(this, new UpdateCallback() {
            @Override
            public void onResult(Object result) {
                UpdateInfo updateInfo = (UpdateInfo) result;
                if (checkingDialog != null && checkingDialog.isShowing())
                    checkingDialog.dismiss();
                if (updateInfo != null) {
                    int currentCode = DisplayUtil.getVersionCode(MainActivity.this);
                    // For example, installed code 12 and server code 13 with hasUpdate set open
                    // the dialog. Equal codes show the toast only when forced, and a null result
                    // shows nothing.
                    if (updateInfo.hasUpdate && updateInfo.version != null && currentCode < updateInfo.version.versionCode) {
                        showUpdateDialog(updateInfo);
                    } else {
                        if (force)
                            ToastUtils.showLong(MainActivity.this, R.string.already_newest_version);
                    }
                }
            }
        });
    }

    @Override
    public void onRecordChanged(RecordItem recordItem) {
        String webUrl = null;
        if (recordItem.getWebUrl() != null)
            webUrl = recordItem.getWebUrl();
        ItemCard card = new ItemCard(this, recordItem);
        ShareManager.getInstance().share(this, card.getSummary(), card.getSubtitle(), !TextUtils.isEmpty(webUrl) ? webUrl : "http://www.homepage.example", card.getImageUrl(), -1).show(this);
    }

    @Override
    public void share() {
        ShareManager.getInstance().attach(this).show(this);
    }

    @Override
    public void openLink(String url) {
        showCheckingDialog(url);
    }

    @Override
    public void openMenu() {
        dismissCheckingDialog();
    }


    /**
     * Does nothing if the activity has stopped. Both buttons close the fixed 270x230 dp dialog,
     * and upgrade starts the download before it closes.
     */
    private void showUpdateDialog(final UpdateInfo info) {
        if (!stopped) {
            final Dialog loadingDialog = new Dialog(MainActivity.this, R.style.dialog);
            View dialogView = View.inflate(this, R.layout.layout_new_version, null);
            TextView tvDesc = (TextView) dialogView.findViewById(R.id.version_desc);
            tvDesc.setText(info.version.description);
            dialogView.findViewById(R.id.version_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            dialogView.findViewById(R.id.version_upgrade).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUpdater.downloadUpdate(MainActivity.this, info, null);
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(dialogView);
            loadingDialog.getWindow().setLayout(DisplayUtil.dpToPx(MainActivity.this, 270.0F), DisplayUtil.dpToPx(MainActivity.this, 230.0F));
            loadingDialog.show();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.startTracking(this);
        stopped = false;
        String channel = DisplayUtil.getChannel(getApplicationContext());
        if (!App.SUPPORTED_CHANNELS.contains(channel)) {
            if (System.currentTimeMillis() - lastCheckUpdateTime > ONE_DAY_MILLIS) {
                checkForUpdate(false);
            }
        }
        lastActiveTime = (int) System.currentTimeMillis();
    }

    /**
     * Queues a Volley request on the app-wide queue. Every outcome ends with exactly one callback
     * call, if a callback is given: the parsed result, or null on a null body or an error.
     */
    private void requestNotice(Context applicationContext, final UpdateCallback callback) {
        final String url = ApiUrls.buildApiUrl(1031);
        RequestQueueHolder.getInstance(applicationContext).add(new ConfigRequest(url, new ResponseCallback<String>() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                if (response != null) {
                    SearchResult config = SearchResult.fromJson(response);
                    if (callback != null)
                        callback.onResult(config);
                } else {
                    if (callback != null)
                        callback.onResult(null);
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                if (callback != null)
                    callback.onResult(null);
            }
        }));
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.stopTracking(this);
        recordStayTime(viewPager.getCurrentItem());
    }

    /**
     * Only position 0, the home page, sends a tracking event; the other positions send nothing.
     */
    private void recordStayTime(int currentItem) {
        int stayTime = (int) System.currentTimeMillis() - lastActiveTime;
        if (currentItem == 0) {
            TrackingEvents.track("entrance_stay_");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Two routing attempts run in order: first the data URI, which closes the activity when
        // handled, then the push extras. A handled push link closes the activity unless
        // "push_keep_in_app" is true.
        Logger.d("appdev", "intent = " + intent);
        if (DeeplinkRouter.route(this, intent.getData()))
            finish();
        boolean keepMain = intent.getBooleanExtra("push_keep_in_app", false);
        String url = intent.getStringExtra("push_action_uri");
        String pkgName = intent.getStringExtra("push_pkg_name");
        if (DeeplinkRouter.route(this, url, url, pkgName)) {
            if (!keepMain)
                finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to ShareManager so share flows started from this activity can finish.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        App.clearLocations();
    }

    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() != 0)
            selectTab(0);
        else
            super.onBackPressed();
    }

    @Override
    public void refreshFragments() {
        if (savedFragment != null)
            savedFragment.trackScreen(this);
        if (settingsFragment != null)
            settingsFragment.initData(this);
    }

    @Override
    public void onSavedReset() {
    }


    /**
     * Serves exactly three pages. tabIcons is indexed by position, so the icon order must match
     * the fragment order in getItem.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        private int[] tabIcons = {
                R.drawable.ic_tab_home,
                R.drawable.ic_tab_saved,
                R.drawable.ic_tab_settings
        };
        private LayoutInflater inflater;

        public TabPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            inflater = LayoutInflater.from(context);
        }

        public View createTabView(int position) {
            ImageView imageView = (ImageView) inflater.inflate(R.layout.main_tab, null, false);
            imageView.setImageResource(tabIcons[position]);
            return imageView;
        }

        final int pageCount = 3;

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    homeFragment = HomeFragment.newInstance();
                    return homeFragment;
                case 1:
                    savedFragment = SavedFragment.newInstance();
                    return savedFragment;
                case 2:
                    settingsFragment = SettingsFragment.newInstance();
                    return settingsFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return UrlEncoder.DEFAULT_TITLE;
        }
    }


}
