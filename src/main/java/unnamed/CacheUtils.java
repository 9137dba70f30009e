package unnamed;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

/**
 * Where the image downloader keeps its disk cache, and how big it may grow: 2% of the disk,
 * between 5 MB and 50 MB.
 */
final class CacheUtils {
    private static final String CACHE_DIR = "picasso-cache";
    private static final long MIN_CACHE_SIZE = 5 * 1024 * 1024;
    private static final long MAX_CACHE_SIZE = 50 * 1024 * 1024;

    private CacheUtils() {
    }

    static File getCacheDir(Context context) {
        File cache = new File(context.getApplicationContext().getCacheDir(), CACHE_DIR);
        if (!cache.exists()) {
            cache.mkdirs();
        }
        return cache;
    }

    static long getCacheSize(File dir) {
        long size = MIN_CACHE_SIZE;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            size = (long) statFs.getBlockCount() * statFs.getBlockSize() / 50;
        } catch (IllegalArgumentException ignored) {
        }
        return Math.max(Math.min(size, MAX_CACHE_SIZE), MIN_CACHE_SIZE);
    }
}
