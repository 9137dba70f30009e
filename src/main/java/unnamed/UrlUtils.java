/*
 * Static helpers for URL query strings. parseQuery splits a query into a sorted map with optional
 * decoding, urlEncode and urlDecode wrap the JDK codecs in UTF-8, and percentEncode rewrites form
 * encoding into the %20 style.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.TreeMap;

public final class UrlUtils {

    /**
     * "UTF8" is a charset alias that Java accepts for UTF-8.
     */
    public static final String ENCODING = "UTF8";

    private UrlUtils() {

    }

    public static TreeMap<String, String> parseQuery(URI uri, boolean pairUnescaped) {

        // Uses the raw query so escapes survive until the optional decoding step.
        String query = uri.getRawQuery();

        return parseQuery(query, pairUnescaped);
    }

    public static TreeMap<String, String> parseQuery(String query, boolean pairUnescaped) {

        TreeMap<String, String> params = new TreeMap<>();

        if (query == null) {
            return params;
        }

        // "a=1&b&c=x=y&=v" gives {"":"v", a:"1", b:"", c:""}. A pair with more than one '=' keeps
        // only its name, split drops the trailing empty piece, empty pairs are skipped, and a
        // repeated key keeps its last value.
        String[] pairs = query.split("&");

        String[] values;
        for (String pair : pairs) {

            values = pair.split("=");

            if (values.length == 2) {

                if (pairUnescaped) {
                    params.put(urlDecode(values[0]), urlDecode(values[1]));
                } else {
                    params.put(values[0], values[1]);
                }

            } else if (!TextUtils.isEmpty(values[0])) {

                if (pairUnescaped) {
                    params.put(urlDecode(values[0]), "");
                } else {
                    params.put(values[0], "");
                }

            }
        }

        return params;
    }

    public static String urlEncode(String value) {

        if (value == null) {
            return "";
        }

        String result;
        try {
            result = URLEncoder.encode(value, ENCODING);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached in practice;
            // it turns the checked exception into an unchecked one.
            throw new RuntimeException(e.getMessage(), e);
        }

        return result;
    }

    public static String urlDecode(String value) {

        if (value == null) {
            return "";
        }

        String result;
        try {
            result = URLDecoder.decode(value, ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }

        return result;
    }

    /**
     * "a b*~" is form-encoded to "a+b*%7E" and rewritten to "a%20b%2A~"; i += 2 skips the rest of
     * the %7E escape. A null input gives "".
     */
    public static String percentEncode(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        char focus;
        String encoded = urlEncode(str);
        int length = encoded.length();
        for (int i = 0; i < length; i++) {
            focus = encoded.charAt(i);
            if (focus == '*') {
                builder.append("%2A");
            } else if (focus == '+') {
                builder.append("%20");
            } else if (focus == '%' && i + 2 < length && encoded.charAt(i + 1) == '7' && encoded.charAt(i + 2) ==
                    'E') {
                builder.append('~');
                i += 2;
            } else {
                builder.append(focus);
            }
        }
        return builder.toString();
    }

    /**
     * Trims the url; null becomes the empty string.
     */
    public static String normalize(String url) {
        if (url == null) {
            return "";
        }
        return url.trim();
    }

}
