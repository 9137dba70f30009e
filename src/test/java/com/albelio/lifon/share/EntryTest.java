package com.albelio.lifon.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.albelio.lifon.TestSupport;
import com.albelio.lifon.push.PushReceiver;
import com.albelio.lifon.restaurant.ui.RestaurantDetailActivity;
import com.albelio.lifon.ui.activity.MainActivity;
import com.albelio.lifon.widget.WebActivity;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntryTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Restart.app();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void anAppLinkOpensTheRestaurantAndLeavesTheTabs() {
        MainActivity main = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("lifon://detail?type=0&id=r1")));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(RestaurantDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("r1", detail.getStringExtra("restaurant_id"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aWebLinkOpensTheWebScreen() {
        String page = TestSupport.startServer() + "page/r1";
        MainActivity main = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra(WebActivity.URL_KEY));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aPushOpensItsLinkAndKeepsTheTabsOnlyWhenAsked() throws Exception {
        assertEquals(PushReceiver.class.getName(),
                app.getPackageManager().getReceiverInfo(new ComponentName(app, PushReceiver.class), 0).name);

        MainActivity kept = launch(new Intent(app, MainActivity.class)
                .putExtra("push_action_uri", "lifon://detail?type=0&id=r2").putExtra("push_keep_in_app", true));
        assertEquals("r2", shadowOf(kept).getNextStartedActivity().getStringExtra("restaurant_id"));
        assertFalse(kept.isFinishing());

        MainActivity left = launch(new Intent(app, MainActivity.class).putExtra("push_action_uri", "lifon://detail?type=0&id=r3"));
        assertEquals("r3", shadowOf(left).getNextStartedActivity().getStringExtra("restaurant_id"));
        assertTrue(left.isFinishing());
    }

    @Test
    public void theWeChatCallbackSitsWhereWeChatLooksForIt() throws Exception {
        String name = app.getPackageName() + ".wxapi.WXEntryActivity";
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app.getPackageName(), name), 0);
        assertTrue(info.exported);
        assertTrue(WXCallbackActivity.class.isAssignableFrom(Class.forName(name)));
    }

    private static MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }
}
