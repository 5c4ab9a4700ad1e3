package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/** Small helpers over Gson's JSON trees, which hold both the server's data and its replies. */
public final class J {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private J() {}

    /** An object from key/value pairs: obj("id", 1, "name", "x"). Values go through {@link #tree}. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    public static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object x : (Iterable<?>) v) a.add(tree(x));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    public static boolean isSet(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull();
    }

    /** String value, or null when missing or JSON null. */
    public static String s(JsonObject o, String k) {
        return isSet(o, k) ? o.get(k).getAsString() : null;
    }

    public static int i(JsonObject o, String k) {
        return isSet(o, k) ? o.get(k).getAsInt() : 0;
    }

    public static double d(JsonObject o, String k) {
        return isSet(o, k) ? o.get(k).getAsDouble() : 0;
    }

    /** Child object, or null. */
    public static JsonObject o(JsonObject o, String k) {
        return isSet(o, k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : null;
    }

    /** Child array; a missing one is created (and kept) empty. */
    public static JsonArray a(JsonObject o, String k) {
        if (!isSet(o, k)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    public static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null) for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    public static List<Integer> ints(JsonArray a) {
        List<Integer> l = new ArrayList<>();
        if (a != null) for (JsonElement e : a) l.add(e.getAsInt());
        return l;
    }

    public static List<String> strs(JsonArray a) {
        List<String> l = new ArrayList<>();
        if (a != null) for (JsonElement e : a) l.add(e.getAsString());
        return l;
    }

    /** A copy of the given keys of src (missing keys are left out). */
    public static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (src.has(k)) o.add(k, src.get(k).deepCopy());
        return o;
    }

    /** Removes the first element equal to v (a number or string); true if one was there. */
    public static boolean remove(JsonArray a, Object v) {
        return a.remove(tree(v));
    }

    public static boolean contains(JsonArray a, Object v) {
        return a.contains(tree(v));
    }
}
