/*
 * Small stream helpers: closeQuietly closes any Closeable while ignoring null and IOException, and
 * readToString uses it after reading a stream fully into a String.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static String readToString(InputStream is, String charsetName) {
        String ret = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int len;
            // Reads 4096-byte chunks until the end of the stream; an IOException anywhere returns
            // null and drops what was read.
            while ((len = is.read(chunk)) != -1) {
                out.write(chunk, 0, len);
            }
            byte[] buffer = out.toByteArray();
            try {
                ret = new String(buffer, charsetName);
            } catch (UnsupportedEncodingException e) {
                // Unknown charset names fall back to the platform default charset.
                ret = new String(buffer);
            }
        } catch (IOException ignored) {
        } finally {
            // The stream is closed in every case, so callers must not reuse it.
            closeQuietly(is);
        }
        return ret;
    }
}
