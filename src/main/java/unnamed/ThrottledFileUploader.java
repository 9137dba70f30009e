package unnamed;

import java.io.File;
import java.util.List;

/**
 * 对文件上传进行限流
 */

class ThrottledFileUploader implements FileFilterCallback {
    private static final int INITIAL_DELAY_MILLIS = 1 * 1000;
    private static final double JITTER_FACTOR = 0.1;
    private static final int MAX_RETRY_COUNT = 8;
    private static final int MAX_FAILURES = 5;
    private final FileUploader uploader;
    private final RetryThrottle throttle;

    public static ThrottledFileUploader create(FileUploader uploader) {
        // Backoff starts at 1000 ms with a 0.1 jitter factor. MAX_FAILURES bounds the retry
        // policy.
        JitteredBackoff factor = new JitteredBackoff(new GrowingBackoff(INITIAL_DELAY_MILLIS, MAX_RETRY_COUNT), JITTER_FACTOR);
        RetryLimitPolicy policy = new RetryLimitPolicy(MAX_FAILURES);
        BackoffRetryStrategy composite = new BackoffRetryStrategy(factor, policy);
        RetryThrottle throttle = new RetryThrottle(composite);
        return new ThrottledFileUploader(uploader, throttle);
    }

    ThrottledFileUploader(FileUploader uploader, RetryThrottle throttle) {
        this.uploader = uploader;
        this.throttle = throttle;
    }

    @Override
    public boolean filter(List<File> files) {
        // One timestamp serves both the throttle check and any recorded failure, so the two agree.
        long now = System.nanoTime();
        if (!throttle.shouldAttempt(now)) {
            // While throttled, the uploader is not called and the batch is reported as not
            // handled.
            return false;
        }
        if (uploader.upload(files)) {
            // A successful upload resets the throttle state.
            throttle.reset();
            return true;
        } else {
            throttle.recordFailure(now);
            return false;
        }
    }
}
