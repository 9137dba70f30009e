/*
 * Fetches a URL's body as one string, returning an empty string instead of throwing on any
 * failure.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Http 请求处理类
 *
 */
public class HttpUtil {

    /**
     * Http 请求获取结果
     *
     * @param url 请求地址
     * @return 结果文本
     */
    public static String fetchText(String url) {
        try {
            // Any exception here, from a malformed URL to a connect or read error, is caught below
            // and turned into an empty result.
            URLConnection connection = new URL(url).openConnection();
            if (connection == null) {
                return "";
            }
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            if (inputStream == null) {               
                return "";
            }
            return readStream(inputStream);
        } catch (Exception e) {
        	e.printStackTrace();     	
        	return "";	
        }
    }

    /**
     * 读取输入流String
     *
     * @param is 输入流
     * @return 结果
     * @throws IOException if any
     */
    private static String readStream(InputStream is) throws IOException {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            String data = "";
            String tmp;
            // Lines are joined with no separator, then trimmed, e.g. " a\nb " becomes "ab";
            // try-with-resources closes the reader.
            while ((tmp = br.readLine()) != null) {
                data += tmp;
            }
            return data.trim();
        }
    }
    
}
