// Stand-in for the Fabric SDK: hex and SHA-1 helpers and the Android version.
package io.fabric.sdk.android.services.common;

import android.content.Context;
import android.os.Build;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String ॱˊ(Context context) {
        return Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT;
    }

    // Lower-case hex of the bytes.
    public static String ˎ(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    // SHA-1 of the text, in hex.
    public static String ˎ(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return ˎ(digest.digest(String.valueOf(text).getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
