/*
 * Base Activity for screens that load one request and show the result behind an EmptyLayout state
 * view. onCreate sets the layout, wires the toolbar, lets the subclass build views, then calls
 * handleIntent and loadData; onNewIntent repeats the intent handling and the request.
 * createRequest supplies the request, parseResponse parses the reply off the main thread and
 * showData displays it, while EmptyLayout switches between loading, no-data, network-error and
 * hidden states. Replies reach the Activity through a WeakListener, so the request queue holds it
 * only weakly.
 */
package com.albelio.lifon.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.albelio.lifon.R;
import com.albelio.lifon.ui.activity.BaseActivity;
import com.albelio.lifon.widget.Toolbar;

import java.io.IOException;
import java.lang.ref.WeakReference;

import unnamed.ConfigRequest;
import unnamed.NetworkUtils2;
import unnamed.PlaceholderResources;
import unnamed.RequestListener;
import unnamed.RequestQueueHolder;
import unnamed.StackBlurHelper;
import unnamed.StringCallback2;
import unnamed.TaskExecutor;

public abstract class SketchyBase extends BaseActivity implements RequestListener {

    protected Toolbar toolbar;
    protected EmptyLayout emptyLayout;
    protected ImageView headerImage;
    protected ImageView backgroundImage;
    /**
     * Shows the checking dialog for the first string only; later strings are ignored because
     * statusReported stays true.
     */
    protected StringCallback2 statusCallback;

    private boolean statusReported = false;
    /**
     * Created once in onCreate and reused by every loadData call, so later page loads report
     * through the same wrapper.
     */
    private WeakListener callback2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId runs before any view lookup, so the toolbar id must exist in the subclass
        // layout.
        setContentView(getLayoutId());
        statusCallback = new StringCallback2() {
            @Override
            public void onString(String result) {
                if (!statusReported) {
                    showCheckingDialog(result);
                    statusReported = true;
                }
            }
        };

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.action_back);
        toolbar.setDividerVisible(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // initViews must assign emptyLayout and may replace toolbar; either still being null
        // afterwards throws.
        initViews();

        if (toolbar == null) {
            throw new RuntimeException("toolbar can not be null!!");
        }
        if (emptyLayout == null) {
            throw new RuntimeException("EmptyLayout can not be null!!");
        }

        callback2 = new WeakListener(this);
        // Starts in the loading state; handleIntent runs before loadData so the intent is
        // processed before createRequest is called.
        emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
        handleIntent(getIntent());
        loadData();
    }

    /**
     * Offline, the network-error state is shown and nothing is sent; subclasses call this again to
     * retry or to page.
     */
    protected final void loadData() {
        if (NetworkUtils2.isConnected(this)) {
            sendRequest(callback2);
        } else {
            emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
        }
    }

    private void sendRequest(RequestListener callback) {
        Request request = createRequest();
        if (request != null) {
            ((ConfigRequest) request).setListener(callback);
            request.setTag(getTag());
            RequestQueueHolder.getInstance(this).add(request);
        } else {
            // A null request means nothing to load and shows the no-data state.
            emptyLayout.setErrorType(EmptyLayout.TYPE_NO_DATA);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // intent已改变
        emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
        handleIntent(intent);
        // A new WeakListener for each new intent rather than callback2; both forward to this
        // Activity.
        sendRequest(new WeakListener(this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public final void onResponse(final Object response) {
        TaskExecutor.execute(new TaskExecutor.TaskCallback<Object>() {
            @Override
            public Object doInBackground() {
                Object result = null;
                try {
                    result = parseResponse(response);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onPostExecute(Object result) {
                if (result == null) {
                    emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
                } else {
                    showData(result);
                    emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
                }
            }
        });
    }

    @Override
    public final void onError(VolleyError error) {
        // Any Volley error shows the network-error state.
        emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
    }

    @Override
    public final void onProgress(long totalSize, long downloadedSize) {

    }

    /**
     * Blurs the bitmap with StackBlurHelper.blur(250); if that runs out of memory, a random
     * placeholder background is used instead.
     */
    protected final void setBlurBackground(Bitmap bitmap, View view) {
        try {
            Bitmap blurBitmap = new StackBlurHelper(bitmap).blur(250);
            view.setBackgroundDrawable(new BitmapDrawable(blurBitmap));
        } catch (OutOfMemoryError error) {
            view.setBackgroundResource(PlaceholderResources.randomBlurBackgroundId());
        }
    }

    protected abstract int getLayoutId();

    /**
     * 处理在onCreate方法和onNewIntent方法里面的intent
     */
    protected abstract void handleIntent(Intent intent);

    /**
     * 初始化布局
     */
    protected abstract void initViews();

    /**
     * 展示数据到UI上面
     */
    protected abstract void showData(Object data);

    /**
     * Returning null shows the no-data state; a non-null value must be a ConfigRequest.
     */
    protected abstract Request createRequest();

    /**
     * 获取请求参数
     */
    protected abstract Object getTag();

    /**
     * Runs on a background thread, so it must not touch views; returning null shows the
     * network-error state.
     */
    protected abstract Object parseResponse(Object response) throws IOException;

    /**
     * Forwards strings to a weakly held callback and drops them once that callback has been
     * collected.
     */
    public static class WeakStringCallback implements StringCallback2 {
        private WeakReference<StringCallback2> ref;

        public WeakStringCallback(StringCallback2 callback) {
            ref = new WeakReference<>(callback);
        }

        @Override
        public void onString(String result) {
            StringCallback2 callback = ref.get();
            if (callback != null) {
                callback.onString(result);
            }
        }
    }

    /**
     * Forwards all three listener calls to a weakly held target and drops them once it has been
     * collected.
     */
    static class WeakListener implements RequestListener {
        private WeakReference<RequestListener> ref;

        public WeakListener(RequestListener listener) {
            ref = new WeakReference<>(listener);
        }

        @Override
        public void onResponse(Object response) {
            RequestListener listener = ref != null ? ref.get() : null;
            if (listener != null) {
                listener.onResponse(response);
            }
        }

        @Override
        public void onError(VolleyError error) {
            RequestListener listener = ref != null ? ref.get() : null;
            if (listener != null) {
                listener.onError(error);
            }
        }

        @Override
        public void onProgress(long totalSize, long downloadedSize) {
            RequestListener listener = ref != null ? ref.get() : null;
            if (listener != null) {
                listener.onProgress(totalSize, downloadedSize);
            }
        }
    }
}
