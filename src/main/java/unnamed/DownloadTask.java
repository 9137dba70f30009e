/*
 * Downloads a URL to a file on a background thread: onPreExecute shows a toast on the UI thread,
 * then doInBackground streams the response into the file. Once all streams are closed, it passes
 * the file path to Utils.ˊ.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sdu.didi.openapi.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadTask extends AsyncTask<Void, Void, Void> {

    final Context context;
    final String url;
    final File file;
    final UpdateManager updateManager;

    DownloadTask(UpdateManager updateManager, Context context, String url, File file) {
        super();
        this.updateManager = updateManager;
        this.context = context;
        this.url = url;
        this.file = file;
    }

    /**
     * Any IOException is printed and swallowed, the Utils.ˊ call is then skipped, and the result
     * is always null.
     */
    protected Void download(Void... aVoid) {
        try {
            URL downloadUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();
            try {
                final InputStream is = connection.getInputStream();
                try {
                    final FileOutputStream fos = new FileOutputStream(file);
                    try {
                        // Copies 1024 bytes at a time until read reports end of stream. The nested
                        // finally blocks close the file, then the input, then disconnect, even
                        // when a step throws.
                        int maxByte = 1024;
                        byte[] buf = new byte[maxByte];
                        int byteToRead;
                        while ((byteToRead = is.read(buf)) > 0) {
                            fos.write(buf, 0, byteToRead);
                        }
                    } finally {
                        fos.close();
                    }
                } finally {
                    is.close();
                }
            } finally {
                connection.disconnect();
            }
            Utils.ˊ(context, file.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void[] params) {
        // Delegates to download, which ignores the parameters.
        return download(params);
    }

    @Override
    protected void onPreExecute() {
        Toast.makeText(context, "开始下载...", Toast.LENGTH_LONG).show();
    }
}
