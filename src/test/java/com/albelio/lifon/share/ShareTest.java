package com.albelio.lifon.share;

import static com.albelio.lifon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.TestSupport;
import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.ui.activity.MainActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PageTracker;
import unnamed.RecordListAdapter;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private MainActivity activity;
    private RecordItem record;
    private View row;

    @Before
    public void setUp() throws Exception {
        Restart.app();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycleview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1
                && list.findViewHolderForAdapterPosition(1) != null);
        record = ((RecordListAdapter) list.getAdapter()).getItem(1);
        row = list.findViewHolderForAdapterPosition(1).itemView;
    }

    @Test
    public void sharingAHomeRecordOpensTheBoardAndPostsToThePickedPlatform() throws Exception {
        row.findViewById(R.id.share).performClick();
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board.isShowing());

        int before = UMSocialService.POSTS.size();
        platform(board, "微信").performClick();
        waitFor(() -> UMSocialService.POSTS.size() > before);
        UMSocialService.Post post = UMSocialService.POSTS.get(before);
        assertEquals(SHARE_MEDIA.WEIXIN, post.platform);
        assertEquals(MainActivity.class.getName(), post.from);
        assertEquals(200, post.code);
        assertFalse(board.isShowing());
    }

    @Test
    public void smsAndEmailGoOutAsIntentsCarryingTheLinkTheServerGivesForTheRecord() throws Exception {
        String link = new ObjectMapper().readTree(get("v4/share?type=" + record.getType() + "&id=" + record.getId()))
                .path("url").asText();
        canHandle(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")));
        canHandle(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));

        row.findViewById(R.id.share).performClick();
        platform(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "短信").performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").endsWith(" " + link));

        row.findViewById(R.id.share).performClick();
        platform(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "邮件").performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:", mail.getDataString());
        // the place's name is the title, its address the text, as a detail screen shares it
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(record.getName()));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(record.getDesc()));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + link));
    }

    @Test
    public void statisticsRecordThePageAndTheFavouriteLocally() throws Exception {
        assertTrue(PageTracker.getEvents().contains("session_start:MainActivity"));
        row.findViewById(R.id.save).performClick();
        assertTrue(PageTracker.getEvents().contains("event:restaurant_fav_"));
    }

    private static View platform(PopupWindow board, String label) {
        ViewGroup grid = (ViewGroup) board.getContentView();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = (TextView) grid.getChildAt(i).findViewById(R.id.umeng_socialize_shareboard_pltform_name);
            if (label.equals(name.getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no " + label + " on the board");
    }

    private static void canHandle(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.messages";
        info.activityInfo.name = "Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL(TestSupport.startServer() + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
