package stubs.server;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** A reply that is not plain JSON with status 200: form-encoded text, HTML, bytes, or another status. */
public final class Reply {
    public final int status;
    public final String type;
    public final byte[] body;

    public Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    public static Reply json(int status, Object value) {
        return new Reply(status, "application/json; charset=utf-8", J.GSON.toJson(J.tree(value)).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply html(String html) {
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** application/x-www-form-urlencoded text, as the OAuth token replies are read (HttpUtils.splitQuery). */
    public static Reply form(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : fields.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "application/x-www-form-urlencoded", sb.toString().getBytes(StandardCharsets.UTF_8));
    }
}
