/*
 * Static helpers for Retrofit bodies, all using UTF-8. They read a whole response body into a
 * string, parse form-encoded text into an insertion-ordered map, and build a form-encoded request
 * body from a map.
 */
package com.eldevio.anwb_birdy.api.helpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public class HttpUtils {

    /**
     * Reads the whole body as UTF-8; a missing response or body, or a read failure, gives "".
     */
    public static String getBodyFromResponce(Response response) {
        if (response == null || response.getBody() == null) return "";
        InputStream in = null;
        try {
            in = response.getBody().in();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            in.close();
            // The bytes are decoded only after the whole body is read, so a multi-byte character
            // split across two chunks still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    // Closing again after the close in the try is harmless, and any failure here
                    // is ignored so it cannot replace the result.
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Decodes a form-encoded text such as "a=b&c=d"; null or blank text gives an empty map.
     */
    public static Map<String, String> splitQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> result = new LinkedHashMap<>();
        if (query == null || query.trim().isEmpty()) return result;
        // A trailing '&' adds nothing, because split drops trailing empty strings, but "a=b&&c"
        // yields an empty pair that maps "" to "". With a repeated key, the later value wins.
        for (String pair : query.trim().split("&")) {
            // Only the first '=' splits the pair: "a=b=c" gives key "a" and value "b=c", and
            // "flag" gives value "".
            int idx = pair.indexOf('=');
            String key = idx < 0 ? pair : pair.substring(0, idx);
            String value = idx < 0 ? "" : pair.substring(idx + 1);
            // URLDecoder turns '+' into a space and throws IllegalArgumentException on a malformed
            // % escape.
            result.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return result;
    }

    /**
     * Form-encodes the parameters as a request body; null gives an empty form body.
     */
    public static TypedInput getTypedBody(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Adds '&' before every pair except the first, in the map's iteration order.
                    if (body.length() > 0) body.append('&');
                    body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
            return new TypedByteArray("application/x-www-form-urlencoded", body.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
