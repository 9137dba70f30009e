package unnamed;

import android.graphics.Bitmap;

/**
 * 对Bitmap进行处理
 */
public interface BitmapProcessor {
    /**
     * 对bitmap进行处理
     */
    Bitmap process(Bitmap bitmap, float order);
}
