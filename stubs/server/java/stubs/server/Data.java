package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

/**
 * The server's data, in memory: the JSON tree of data.json (top-level lists such as "clubs",
 * "users", "deals", each element with an int "id"), changed in place by the handlers, plus the
 * OAuth tokens and uploaded files. Dates in data.json that depend on today are given as day
 * offsets ("day": 3 = today + 3) and turned into dates with {@link #date(int)}.
 */
public final class Data {
    public final JsonObject root;
    /** OAuth tokens by token string (request and access tokens). */
    public final Map<String, Auth.Token> tokens = new HashMap<>();
    /** Uploaded files by their name (see Uploads). */
    public final Map<String, Req.Part> files = new HashMap<>();

    public Data(JsonObject root) {
        this.root = root;
    }

    public static Data load(File file) {
        try {
            return new Data(JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    /** A top-level list ("clubs", "users", ...), created empty if data.json has none. */
    public JsonArray list(String key) {
        return J.a(root, key);
    }

    /** The element of a top-level list with this id, or null. */
    public JsonObject find(String list, int id) {
        return byId(list(list), id);
    }

    /** Like find, but a missing element is a 404 error reply. */
    public JsonObject get(String list, int id) {
        JsonObject o = find(list, id);
        if (o == null) throw ApiError.notFound(list.replaceAll("s$", "") + " " + id);
        return o;
    }

    public static JsonObject byId(JsonArray a, int id) {
        for (JsonObject o : J.objs(a)) if (J.i(o, "id") == id) return o;
        return null;
    }

    /** One more than the highest id in the list. */
    public static int nextId(JsonArray a) {
        int max = 0;
        for (JsonObject o : J.objs(a)) max = Math.max(max, J.i(o, "id"));
        return max + 1;
    }

    /** Adds o to a top-level list with a new id and returns it. */
    public JsonObject insert(String list, JsonObject o) {
        o.addProperty("id", nextId(list(list)));
        list(list).add(o);
        return o;
    }

    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    public static LocalDate today() {
        return LocalDate.now();
    }

    public static LocalDateTime now() {
        return LocalDateTime.now();
    }

    /** Today plus offset days as yyyy-MM-dd. */
    public static String date(int offset) {
        return today().plusDays(offset).format(DAY);
    }

    public static LocalDate parseDate(String s) {
        try {
            return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s, DAY);
        } catch (RuntimeException e) {
            throw ApiError.invalid("date", "Use the form yyyy-MM-dd");
        }
    }

    /** Great-circle distance in km. */
    public static double km(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }
}
