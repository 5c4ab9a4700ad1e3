package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One request: verb, path params, query, body (JSON, form or multipart) and the signed-in user. */
public final class Req {
    public final HttpExchange ex;
    public final String method, path;
    public final Data data;
    final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> query;
    private final byte[] body;
    private JsonObject json;
    private Map<String, String> form;
    private Map<String, Part> parts;

    /** One part of a multipart body. */
    public static final class Part {
        public final String name, filename, type;
        public final byte[] data;

        public Part(String name, String filename, String type, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.type = type;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    Req(HttpExchange ex, Data data) throws IOException {
        this.ex = ex;
        this.data = data;
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = ex.getRequestURI().getRawPath();
        this.query = decode(ex.getRequestURI().getRawQuery());
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        this.body = out.toByteArray();
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** Path parameter, e.g. p("club_id") for a route "/api/v1/clubs/{club_id}". */
    public String p(String name) {
        return params.get(name);
    }

    public int pi(String name) {
        try {
            return Integer.parseInt(p(name));
        } catch (NumberFormatException e) {
            throw new ApiError(404, name + " must be a number");
        }
    }

    /** Query parameter, or null when absent. */
    public String q(String name) {
        return query.get(name);
    }

    public int qi(String name, int def) {
        String v = q(name);
        try {
            return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new ApiError(400, name + " must be a number");
        }
    }

    public double qd(String name, double def) {
        String v = q(name);
        try {
            return v == null || v.isEmpty() ? def : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new ApiError(400, name + " must be a number");
        }
    }

    /** A value from the query, else a form field, else a JSON body field (as text); null if none. */
    public String param(String name) {
        if (q(name) != null) return q(name);
        if (form().containsKey(name)) return form().get(name);
        JsonObject j = json();
        return J.isSet(j, name) && j.get(name).isJsonPrimitive() ? j.get(name).getAsString() : null;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    private String type() {
        String t = header("Content-Type");
        return t == null ? "" : t.toLowerCase();
    }

    /** The body as a JSON object (empty when the body is empty or not a JSON object). */
    public JsonObject json() {
        if (json == null) {
            String t = text().trim();
            json = new JsonObject();
            if (t.startsWith("{")) {
                try {
                    json = JsonParser.parseString(t).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new ApiError(400, "Invalid JSON body");
                }
            }
        }
        return json;
    }

    /** The body read into a class with Gson (e.g. a request model of the data's own shape). */
    public <T> T json(Class<T> type) {
        return J.GSON.fromJson(json(), type);
    }

    /** Fields of an application/x-www-form-urlencoded body (empty for other bodies). */
    public Map<String, String> form() {
        if (form == null) {
            String t = text().trim();
            boolean isForm = type().startsWith("application/x-www-form-urlencoded")
                    || (!type().startsWith("multipart") && !t.startsWith("{") && !t.startsWith("[") && t.contains("="));
            form = isForm ? decode(t) : new LinkedHashMap<String, String>();
        }
        return form;
    }

    /** Parts of a multipart/form-data body by name. */
    public Map<String, Part> parts() {
        if (parts != null) return parts;
        parts = new LinkedHashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(header("Content-Type") == null ? "" : header("Content-Type"));
        if (!type().startsWith("multipart") || !b.find()) return parts;
        String all = new String(body, StandardCharsets.ISO_8859_1);  // one char per byte
        for (String chunk : all.split("--" + Pattern.quote(b.group(1)))) {
            int split = chunk.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = chunk.substring(0, split), content = chunk.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
            if (name != null) parts.put(name, new Part(name, file, ct.find() ? ct.group(1).trim() : null, content.getBytes(StandardCharsets.ISO_8859_1)));
        }
        return parts;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static Map<String, String> decode(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty()) continue;
                m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return m;
    }

    /** The signed-in user's data record, or null when the request carries no valid access token. */
    public JsonObject userOrNull() {
        Auth.Token t = Auth.token(this);
        return t == null || !t.access ? null : data.find("users", t.userId);
    }

    /** The signed-in user; without a valid access token the app is told to sign out (error 71). */
    public JsonObject user() {
        JsonObject u = userOrNull();
        if (u == null) throw new ApiError(Auth.oauthToken(this) == null ? 401 : 403, "Insufficient permissions", 71);
        return u;
    }

    /** The signed-in user's current membership (see Users). */
    public JsonObject membership() {
        return Users.current(user());
    }

    /** Absolute URL for a path on this server's API host ("/img/x.png" -> "http://127.0.0.1/img/x.png"). */
    public String url(String path) {
        return TestServer.url(path);
    }

    public static JsonElement ok() {
        return J.obj("status", "success");
    }
}
