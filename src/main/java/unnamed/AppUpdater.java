/*
 * Checks a server endpoint for a newer app build, then downloads and installs the APK it
 * describes. checkForUpdate queues a ConfigRequest on the shared RequestQueueHolder and passes the
 * parsed UpdateInfo, or null, to an UpdateCallback. downloadUpdate takes that UpdateInfo, prepares
 * the target file and shows a progress notification under one fixed id. On success it removes the
 * notification and launches the installer through installApk and buildInstallIntent. Results
 * arrive only through callbacks, and a null callback is allowed.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.albelio.lifon.R;

import java.io.File;
import java.io.IOException;

public class AppUpdater {
    /**
     * Minimum gap between progress notification refreshes, so that each downloaded chunk does not
     * repost the notification.
     */
    private static final int PROGRESS_INTERVAL_MS = 25;
    /**
     * The post, update and cancel calls all use this id, so each call replaces the one
     * notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;

    public static void checkForUpdate(final Context context, final UpdateCallback callback) {
        final String url = ApiUrls.buildApiUrl(1012);
        RequestQueueHolder.getInstance(context).add(new ConfigRequest(url, new ResponseCallback<String>() {
            @Override
            public void onResponse(String o) {
                super.onResponse(o);
                // A null body and a network error both reach the caller as onResult(null).
                if (o != null) {
                    UpdateInfo info = UpdateInfo.parse(o);
                    if(callback != null) {
                        callback.onResult(info);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        }));
    }

    public static void downloadUpdate(final Context context, final UpdateInfo updateInfo, final ResponseCallback<Void> callback) {
        UpdateInfo.ApkInfo apkInfo = updateInfo.apkInfo;
        // Missing download info, a directory that can't be created or a bad target path all end
        // the call silently, with no callback and no notification.
        if (apkInfo == null || TextUtils.isEmpty(apkInfo.url)) {
            return;
        }
        final File apkDir = new File(StorageUtils.getDownloadDir());
        if (!apkDir.exists()) {
            if (!apkDir.mkdirs()) {
                return;
            }
        }

        final File targetFile = new File(apkDir, apkInfo.name + ".apk");
        // Rejects names that resolve outside the download directory; for example, a name of "../x"
        // canonicalizes to a sibling of apkDir and fails the check.
        if (!isInsideDir(apkDir, targetFile)) {
            return;
        }
        if (targetFile.exists()) {
            targetFile.delete();
        }
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.downloading) + context.getString(R.string.app_name));
        builder.setContentText(context.getString(R.string.wait_download));
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setContentIntent(null);
        notificationManager.notify(NOTIFICATION_ID, builder.build());

        RequestQueueHolder.getInstance(context).download(targetFile.getAbsolutePath(), apkInfo.url, new ResponseCallback<Void>() {

            // Starts at 0, so the first progress callback always passes the throttle.
            private long lastUpdateTime;

            @Override
            public void onResponse(Void result) {
                super.onResponse(result);
                notificationManager.cancel(NOTIFICATION_ID);
                if (callback != null) {
                    callback.onResponse(result);
                }
                // Installation starts only after the caller's callback has run.
                installApk(context, targetFile);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                notificationManager.cancel(NOTIFICATION_ID);
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onProgress(long fileSize, long downedSize) {
                super.onProgress(fileSize, downedSize);
                // Only partial progress is drawn; the success path cancels the notification
                // instead.
                if (downedSize < fileSize) {
                    long currTime = System.currentTimeMillis();
                    // throttle notification updates
                    if (currTime - lastUpdateTime > PROGRESS_INTERVAL_MS) {
                        // For example, 500 of 2000 bytes gives 0.25, drawn as 25 of 100 on the bar
                        // with the text ending in "25%".
                        float progress = downedSize / (float) fileSize;
                        builder.setProgress(100, (int) (100 * progress), false);
                        builder.setContentText(context.getString(R.string.has_completed) + String.valueOf(((int) (100 * progress))) + "%");
                        notificationManager.notify(NOTIFICATION_ID, builder.build());
                        lastUpdateTime = currTime;
                    }
                }
                Logger.d("download", "fileSize = " + fileSize + " downloadedSize = " + downedSize);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

        });
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator stops /a/apk from matching a sibling such as /a/apk2/x.
            // Canonical paths resolve .. and links first, and any IOException counts as outside.
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    public static void installApk(Context context, File file) {
        Intent intent = buildInstallIntent(file);
        context.startActivity(intent);
    }

    public static Intent buildInstallIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A view intent with the APK MIME type routes the file to the package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        return intent;
    }
}
