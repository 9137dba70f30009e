/*
 * Serves file URIs for Picasso: it opens the stream through the parent handler's getStream and
 * returns it as loaded from disk, with no bitmap, together with the EXIF orientation read from the
 * file path. The orientation falls back to normal when the tag is absent, and read failures
 * propagate as IOException.
 */
package unnamed;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;

import com.squareup.picasso.Picasso;

import java.io.IOException;

public class ExifRequestHandler extends ContextRequestHandler {

    public ExifRequestHandler(Context context) {
        super(context);
    }

    @Override public boolean canHandleRequest(Request2 data) {
        return "file".equals(data.uri.getScheme());
    }

    @Override public Result load(Request2 data, int networkPolicy) throws IOException {
        return new Result(null, getStream(data), Picasso.LoadedFrom.DISK, readExifOrientation(data.uri));
    }

    static int readExifOrientation(Uri uri) throws IOException {
        ExifInterface exifInterface = new ExifInterface(uri.getPath());
        return exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }
}
