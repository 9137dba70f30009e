/*
 * Loads a bitmap through Picasso with no target and reports only success or failure to an optional
 * callback, dropping the image itself. Cancel clears the callback so later completions are silent.
 * Each action returns its own private lock object as its tag.
 */
package unnamed;

import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;

class BitmapLoadAction extends LoadAction<Object> {

    private final Object tagLock = new Object();
    private LoadCallback callback;

    BitmapLoadAction(Picasso picasso, Request2 data, int memoryPolicy, int networkPolicy, Object tag, String key, LoadCallback callback) {
        super(picasso, null, data, memoryPolicy, networkPolicy, 0, null, key, tag, false);
        this.callback = callback;
    }

    @Override
    void complete(Bitmap result, Picasso.LoadedFrom from) {
        LoadCallback callback = this.callback;
        if (callback != null) callback.onSuccess();
    }

    @Override
    void error() {
        LoadCallback callback = this.callback;
        if (callback != null) callback.onError();
    }

    @Override void cancel() {
        super.cancel();
        callback = null;
    }

    @Override Object getTag() {
        return tagLock;
    }
}
