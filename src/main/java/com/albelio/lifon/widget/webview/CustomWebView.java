package com.albelio.lifon.widget.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.WebActionCallback;

/**
 * A web view that reports its page events to one WebActionCallback: 1 started, 7 progress
 * (Integer), 4 title, 6 loaded then 3 finished, 0 failed.
 */
public class CustomWebView extends WebView {
    private WebActionCallback callback;
    private boolean failed;

    public CustomWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                failed = false;
                report(1, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (failed) {
                    return;
                }
                report(6, url);
                report(3, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                failed = true;
                report(0, description);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                report(7, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                report(4, title);
            }
        });
    }

    public void setWebActionCallback(WebActionCallback callback) {
        this.callback = callback;
    }

    public void setShowImage(boolean show) {
        getSettings().setLoadsImagesAutomatically(show);
    }

    public void setCacheMode(int cacheMode) {
        getSettings().setCacheMode(cacheMode);
    }

    private void report(int action, Object data) {
        if (callback != null) {
            callback.onWebAction(this, action, data);
        }
    }
}
