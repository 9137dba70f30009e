// Stand-in for the app's backend: one HTTP request to the replacement server and its answer.
package replacement;

import com.sun.net.httpserver.HttpExchange;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

final class Call {
    static final ObjectMapper MAPPER = new ObjectMapper();

    final String method;
    final String path;
    final String base;
    private final HttpExchange exchange;
    private final Map<String, String> query = new HashMap<String, String>();
    private byte[] body;
    private boolean answered;

    Call(HttpExchange exchange, String base) {
        this.exchange = exchange;
        this.base = base;
        this.method = exchange.getRequestMethod().toUpperCase();
        String p = exchange.getRequestURI().getRawPath();
        this.path = decode(p == null ? "/" : p);
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                if (!query.containsKey(key)) {
                    query.put(key, value);
                }
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    boolean answered() {
        return answered;
    }

    String[] segments() {
        String p = path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    String q(String key) {
        String v = query.get(key);
        return v == null ? "" : v.trim();
    }

    boolean has(String key) {
        return query.containsKey(key);
    }

    int qi(String key, int def) {
        try {
            return Integer.parseInt(q(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Doubles may arrive with a decimal comma when the caller formatted them in another locale. */
    double qd(String key, double def) {
        return number(q(key), def);
    }

    static double number(String s, double def) {
        if (s == null || s.isEmpty()) {
            return def;
        }
        try {
            return Double.parseDouble(s.replace(',', '.'));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    byte[] body() throws IOException {
        if (body == null) {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            body = out.toByteArray();
        }
        return body;
    }

    JsonNode bodyJson() {
        try {
            byte[] b = body();
            return b.length == 0 ? null : MAPPER.readTree(new String(b, "UTF-8"));
        } catch (IOException e) {
            return null;
        }
    }

    void json(Object value) throws IOException {
        json(200, value);
    }

    void json(int status, Object value) throws IOException {
        send(status, "application/json; charset=utf-8", MAPPER.writeValueAsString(value).getBytes("UTF-8"));
    }

    void notFound(String what) throws IOException {
        Map<String, Object> error = new HashMap<String, Object>();
        error.put("error", "not found");
        error.put("what", what);
        json(404, error);
    }

    void send(int status, String type, byte[] bytes) throws IOException {
        answered = true;
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(method);
        exchange.sendResponseHeaders(status, head ? -1 : (bytes.length == 0 ? -1 : bytes.length));
        OutputStream out = exchange.getResponseBody();
        if (!head) {
            out.write(bytes);
        }
        out.close();
    }
}
