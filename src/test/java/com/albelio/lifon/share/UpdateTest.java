package com.albelio.lifon.share;

import static com.albelio.lifon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.TestSupport;
import com.albelio.lifon.ui.activity.MainActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppUpdater;
import unnamed.StorageUtils;
import unnamed.UpdateInfo;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Restart.app();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void upgradingFromTheNewVersionDialogDownloadsTheApkAndOffersToInstallIt() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.version_upgrade) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新版本：搜索更快，附近推荐更准。", ((TextView) dialog.findViewById(R.id.version_desc)).getText().toString());

        dialog.findViewById(R.id.version_upgrade).performClick();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(0, shadowOf(notifications).size());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(new File(StorageUtils.getDownloadDir(), "lifon-2.0.0.apk"), apk);
        try (ZipFile zip = new ZipFile(apk)) {
            String notes = new Scanner(zip.getInputStream(zip.getEntry("release.txt")), "UTF-8").useDelimiter("\\A").next();
            assertTrue(notes, notes.startsWith("versionCode=20\nversionName=2.0.0\n"));
        }
    }

    @Test
    public void aFailedDownloadTakesItsNotificationAwayAndInstallsNothing() throws Exception {
        UpdateInfo info = UpdateInfo.parse(get("v4/release"));
        info.apkInfo.url = TestSupport.startServer() + "download/missing.apk";
        AppUpdater.downloadUpdate(activity, info, null);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        waitFor(() -> shadowOf(notifications).size() == 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL(TestSupport.startServer() + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
