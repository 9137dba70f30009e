package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Body part that is represented by a byte array.
 *
 */
public class ByteArrayContentBody extends BaseContentBody {
    private final byte[] content;

    private final String filename;


    /**
     * Creates ByteArrayBody instance backed by the byte array. This constructor
     * allows to specify all mandatory properties of the body part.
     *
     * @param content     messages supplies content
     * @param mimeType    The MIME type to pass to super. {@link BaseContentBody#BaseContentBody(String)}
     * @param filename    The file name to include in the Content-Disposition field.
     * @throws IllegalArgumentException if the content is null.
     */
    public ByteArrayContentBody(final byte[] content, final String mimeType, final String filename) {
        super(mimeType);
        // Null is rejected here so writeTo and getContentLength can use content without checks.
        if (content == null) throw new IllegalArgumentException
                ("byte[] may not be null");
        this.content = content;
        this.filename = filename;
    }

    /**
     * @param content  messages supplies content
     * @param filename The file name to include in the Content-Disposition field.
     */
    public ByteArrayContentBody(final byte[] content, final String filename) {
        // Uses application/octet-stream as the MIME type for raw bytes.
        this(content, "application/octet-stream", filename);
    }


    @Override
    public String getFilename() {
        return filename;
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        // Writes the whole array in one call and leaves the stream open for the caller.
        out.write(content);
    }

    @Override
    public String getCharset() {
        return null;
    }

    @Override
    public String getTransferEncoding() {
        return "binary";
    }

    @Override
    public long getContentLength() {
        // The length is known up front, e.g. a 2048-byte array reports 2048.
        return content.length;
    }
}
