// Stand-in for the Didi ride SDK: opens a downloaded file with whatever app views it.
package com.sdu.didi.openapi.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class Utils {

    public static void ˊ(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // No viewer, or file URIs are refused on this Android version.
        }
    }
}
