/*
 * Runnable that reloads a WebView by calling loadUrl with the URL the view currently reports.
 */
package unnamed;

import android.webkit.WebView;

import com.sdu.didi.openapi.Methods;

public class ReloadTask implements Runnable {
    final Methods methods;
    final WebView view;

    public ReloadTask(Methods methods, WebView view) {
        this.methods = methods;
        this.view = view;
    }


    @Override
    public void run() {
        view.loadUrl(view.getUrl());
    }
}
