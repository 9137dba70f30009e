/*
 * Builds the path of a nested offline-map folder on external storage, creating the folders when
 * they are missing.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class OfflineMapDirs {

	/**
	 * Returns an empty string when the storage state is anything but mounted (read-only included);
	 * otherwise the child folder path with a trailing slash. The parent is created first because
	 * mkdir makes only one level.
	 */
	public static String getOfflineMapPath(Context context) {
		String path = "";
		String stated = Environment.getExternalStorageState();
		if (stated.equals(Environment.MEDIA_MOUNTED)) {
			File dir = Environment.getExternalStorageDirectory();

			File parentDir = new File(dir, "amapsdk");
			if (!parentDir.exists()) {
				parentDir.mkdir();
			}

			File childDir = new File(parentDir, "offlineMap");
			if (!childDir.exists()) {
				childDir.mkdir();
			}

			path = childDir.toString() + "/";
		}

		return path;
	}
}
