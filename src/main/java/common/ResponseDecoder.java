package common;

/**
 * Takes the JSON object out of a bus response body, dropping anything around it such as a byte
 * order mark or trailing whitespace.
 */
public class ResponseDecoder {

    public static String decode(String response) {
        if (response == null) {
            return null;
        }
        int start = response.indexOf('{');
        int end = response.lastIndexOf('}');
        if (start < 0 || end < start) {
            return response.trim();
        }
        return response.substring(start, end + 1);
    }
}
