package com.albelio.lifon.ui;

import static com.albelio.lifon.TestSupport.texts;
import static com.albelio.lifon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.albelio.lifon.R;
import com.albelio.lifon.feedback.FeedbackActivity;
import com.albelio.lifon.ui.activity.AboutActivity;
import com.albelio.lifon.ui.activity.MainActivity;
import com.albelio.lifon.ui.fragment.SettingsFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.City;
import unnamed.ContactsManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule restart = Tabs.restarting();

    private void lastUpdateCheck(long time) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("last_check_update_time", time).commit();
    }

    private static View settings(MainActivity main) throws Exception {
        return Tabs.tab(main, 2, SettingsFragment.class).getView();
    }

    private static Dialog newVersionDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.version_desc) != null ? dialog : null;
    }

    private Activity open(Class<? extends Activity> expected) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void shareRateFeedbackAndAboutOpenTheirScreens() throws Exception {
        lastUpdateCheck(System.currentTimeMillis());
        View settings = settings(Tabs.launch());
        settings.findViewById(R.id.settings_share).performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());

        settings.findViewById(R.id.settings_rating).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.albelio.lifon"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "com.example.store.Details";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        settings.findViewById(R.id.settings_rating).performClick();
        assertEquals(market.getData(), shadowOf(app).getNextStartedActivity().getData());

        settings.findViewById(R.id.settings_feedback).performClick();
        Tabs.settle();
        assertTrue(open(FeedbackActivity.class).findViewById(R.id.feedback_content).isShown());
        settings.findViewById(R.id.settings_about).performClick();
        Tabs.settle();
        assertTrue(texts(open(AboutActivity.class).getWindow().getDecorView())
                .contains(app.getString(R.string.about_version, 1)));
    }

    @Test
    public void leavingRightAfterATapOpensNothing() throws Exception {
        lastUpdateCheck(System.currentTimeMillis());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        settings(main.get()).findViewById(R.id.settings_feedback).performClick();
        main.pause().stop().destroy();
        Tabs.settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void checkForUpdateOffersTheNewerVersionElseSaysItIsTheNewest() throws Exception {
        lastUpdateCheck(System.currentTimeMillis());
        View settings = settings(Tabs.launch());
        Tabs.settle();
        assertNull(newVersionDialog());

        settings.findViewById(R.id.settings_update).performClick();
        waitFor(() -> newVersionDialog() != null);
        assertTrue(texts(newVersionDialog().findViewById(R.id.version_desc).getRootView())
                .contains("新版本：搜索更快，附近推荐更准。"));
        newVersionDialog().findViewById(R.id.version_cancel).performClick();

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 20;
        settings.findViewById(R.id.settings_update).performClick();
        waitFor(() -> app.getString(R.string.already_newest_version).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(newVersionDialog());
    }

    @Test
    public void resumeChecksOnceADayAndTheUpgradeDownloadsAndInstalls() throws Exception {
        lastUpdateCheck(System.currentTimeMillis() - 2 * DAY);
        Tabs.launch();
        waitFor(() -> newVersionDialog() != null);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("last_check_update_time", 0)
                > System.currentTimeMillis() - DAY);

        newVersionDialog().findViewById(R.id.version_upgrade).performClick();
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        });
    }

    @Test
    public void theCityListReachesTheCityCache() throws Exception {
        lastUpdateCheck(System.currentTimeMillis());
        Tabs.launch();
        waitFor(() -> ContactsManager.getInstance().getHotCities() != null);
        List<String> names = new ArrayList<>();
        for (City city : ContactsManager.getInstance().getHotCities()) {
            names.add(city.getName());
        }
        assertTrue(names.toString(), names.contains("北京"));
    }
}
