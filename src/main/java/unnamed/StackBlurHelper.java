package unnamed;

import android.graphics.Bitmap;

import com.enrique.stackblur.NativeBlurProcess;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 模糊化Bitmap
 */

public class StackBlurHelper {

    private Bitmap blurredBitmap;

    private final Bitmap sourceBitmap;

    static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Shared pool sized to the core count. blur() does not use it and runs on the calling thread.
     */
    public static final ExecutorService THREAD_POOL = Executors.newFixedThreadPool(CPU_COUNT);

    public StackBlurHelper(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    public Bitmap blur(int radiusDpi) {
        NativeBlurProcess processor = new NativeBlurProcess();
        // Each call blurs the original source, not a previous result, and keeps the output in
        // blurredBitmap.
        blurredBitmap = processor.blur(sourceBitmap, radiusDpi);
        return blurredBitmap;
    }
}
