// Stand-in for the Tencent statistics SDK (old package): reads native crash files left in the app's files dir.
package com.tencent.stat;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class StatNativeCrashReport {

    public static File[] a(Context context) {
        File[] files = new File(context.getFilesDir(), "tombstones").listFiles();
        return files == null ? new File[0] : files;
    }

    public static String a(File file) {
        byte[] data = new byte[(int) file.length()];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, Charset.forName("UTF-8"));
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static long b(File file) {
        return file.lastModified();
    }
}
