package com.albelio.lifon.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.TestSupport;
import com.albelio.lifon.bubble.BubbleService;
import com.albelio.lifon.entity.Deeplink;
import com.albelio.lifon.ui.activity.MainActivity;
import com.albelio.lifon.widget.WebActivity;
import com.sdu.didi.openapi.DIOpenSDK;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.BubbleManager;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkTest {
    private static final String PARTNER = "com.example.ride";
    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // No device position: the launcher then shows no places, whose images' fade-ins would
        // move the clock on while the jump's delay is measured.
        TestSupport.startServer();
        System.setProperty("robolectric.bindRealServices", "true");
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void aLinkWithoutAppLinkOpensItsWebPage() {
        Deeplink link = link("", TestSupport.startServer() + "page/r1");
        link.open(activity, "四合院烤鸭馆", activity::openLink);

        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(TestSupport.startServer() + "page/r1", web.getStringExtra(WebActivity.URL_KEY));
        assertEquals("四合院烤鸭馆", web.getStringExtra(WebActivity.TITLE_KEY));
    }

    @Test
    public void aPartnerLinkSaysItIsOpeningShowsTheBubbleThenJumpsAndHomeTakesTheBubbleAway() {
        String uri = "ride://pickup?dropoff=39.9,116.4";
        installPartner(uri);
        link(uri, TestSupport.startServer() + "page/r1").open(activity, "", activity::openLink);

        Dialog opening = ShadowDialog.getLatestDialog();
        assertTrue(opening.isShowing());
        assertEquals("正在打开第三方应用…", ((TextView) opening.findViewById(R.id.checking_text)).getText().toString());
        assertEquals(BubbleService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        idle(500);
        assertTrue(BubbleManager.getInstance(app).isDragging());
        assertNull(shadowOf(activity).getNextStartedActivity());

        idle(600);
        Intent jump = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, jump.getAction());
        assertEquals(uri, jump.getDataString());

        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle(100);
        assertFalse(BubbleManager.getInstance(app).isDragging());
        assertFalse(shadowOf(app).getUnboundServiceConnections().isEmpty());
    }

    @Test
    public void aRideLinkGoesToTheRideSdkAndAnOldMeituanIsAskedToUpdate() {
        int before = DIOpenSDK.RIDE_REQUESTS.size();
        link("lifon://location_didi@39.9087@116.3975@前门大街@四合院烤鸭馆", "").open(activity, "", activity::openLink);
        Map<String, String> ride = DIOpenSDK.RIDE_REQUESTS.get(before);
        assertEquals("39.9087", ride.get("tolat"));
        assertEquals("四合院烤鸭馆", ride.get("toname"));

        String pay = "imeituan://www.meituan.com/web?url=http://i.meituan.com/zpay/r1";
        installPartner(pay);
        link(pay, "").open(activity, "", activity::openLink);
        idle(1500);
        assertEquals("您的美团版本过低，请更新到最新版本！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static Deeplink link(String deeplink, String weblink) {
        Deeplink link = new Deeplink();
        link.setDeeplink(deeplink);
        link.setWeblink(weblink);
        return link;
    }

    private void installPartner(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = PARTNER;
        info.activityInfo.name = PARTNER + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
