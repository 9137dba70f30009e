package unnamed;

import java.io.InputStream;

/**
 * 把原始http回应包装为{@link SslConfig}，内容长度未知时返回-1。
 */

public class ResponseBodyAdapter implements SslConfig {
    private final RawResponse delegate;

    public ResponseBodyAdapter(RawResponse delegate) {
        this.delegate = delegate;
    }

    @Override
    public InputStream getInputStream() {
        return delegate.getInputStream();
    }

    @Override
    public long getContentLength() {
        // Always -1 (unknown length), so readers must consume the stream to its end instead of
        // relying on a size.
        return -1;
    }

    @Override
    public String getContentType() {
        return delegate.getContentType();
    }

    @Override
    public String[] getHeaders() {
        return delegate.getHeaders();
    }
}
