package unnamed;

import android.content.Context;
import android.os.Environment;

import com.albelio.lifon.App;

import java.io.File;

public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The app's external Download directory, or its cache directory when no external storage is
     * mounted.
     */
    public static String getDownloadDir() {
        Context context = App.getAppContext();
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
