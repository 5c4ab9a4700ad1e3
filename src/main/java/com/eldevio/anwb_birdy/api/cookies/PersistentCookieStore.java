/*
 * Keeps HTTP cookies in memory and mirrors each one into a private SharedPreferences file so they
 * survive restarts. Each cookie is stored under a key built from its domain, path and name, as a
 * tab-separated record: name, value, domain, path, secure flag, and absolute expiry in
 * milliseconds (-1 for a session cookie). The constructor rebuilds the cookies from those records.
 * add and removeKey update memory and preferences together. Every read goes through getCookies,
 * which drops cookies whose expiry has passed. All public methods synchronize on the store.
 */
package com.eldevio.anwb_birdy.api.cookies;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cookie store kept in SharedPreferences, one entry per domain, path and name; expired cookies
 * are dropped when read.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String PREFS_NAME = "CookiePrefsFile";
    private final SharedPreferences prefs;
    private final Map<String, HttpCookie> cookies = new LinkedHashMap<>();
    /**
     * Holds the same keys as cookies, with absolute expiry times in milliseconds; -1 means the
     * cookie has no expiry.
     */
    private final Map<String, Long> expiries = new LinkedHashMap<>();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Records with fewer than six fields are skipped; a non-numeric sixth field makes
            // parseLong throw out of the constructor.
            String[] f = String.valueOf(entry.getValue()).split("\t", -1);
            if (f.length < 6) continue;
            long expiry = Long.parseLong(f[5]);
            HttpCookie cookie = new HttpCookie(f[0], f[1]);
            cookie.setDomain(f[2].isEmpty() ? null : f[2]);
            cookie.setPath(f[3].isEmpty() ? null : f[3]);
            cookie.setSecure(Boolean.parseBoolean(f[4]));
            // Turns the stored expiry back into seconds left: an expiry 90 s ahead gives max-age
            // 90, and a past expiry gives 0.
            cookie.setMaxAge(expiry < 0 ? -1 : Math.max(0, (expiry - System.currentTimeMillis()) / 1000));
            cookies.put(entry.getKey(), cookie);
            expiries.put(entry.getKey(), expiry);
        }
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        String key = key(cookie);
        // An expired cookie acts as a deletion of any stored cookie with the same domain, path and
        // name.
        if (cookie.hasExpired()) {
            remove(uri, cookie);
            return;
        }
        // Max-age is in seconds and the expiry is in milliseconds: max-age 3600 gives now +
        // 3,600,000.
        long expiry = cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000;
        cookies.put(key, cookie);
        expiries.put(key, expiry);
        prefs.edit().putString(key, cookie.getName() + "\t" + cookie.getValue() + "\t" + nonNull(cookie.getDomain()) + "\t"
                + nonNull(cookie.getPath()) + "\t" + cookie.getSecure() + "\t" + expiry).apply();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        List<HttpCookie> result = new ArrayList<>();
        String host = uri.getHost();
        for (HttpCookie cookie : getCookies()) {
            String domain = cookie.getDomain();
            // A cookie is returned when the host or the cookie's domain is null, when the domain
            // equals the host ignoring case, or when HttpCookie.domainMatches accepts it; path and
            // the secure flag are not checked.
            if (host == null || domain == null || domain.equalsIgnoreCase(host) || HttpCookie.domainMatches(domain, host)) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> result = new ArrayList<>();
        // Loops over a copy of the keys because removeKey changes the maps during the loop.
        for (String key : new ArrayList<>(cookies.keySet())) {
            long expiry = expiries.get(key);
            // An expiry equal to the current time already counts as expired.
            if (expiry >= 0 && expiry <= System.currentTimeMillis()) {
                removeKey(key);
            } else {
                result.add(cookies.get(key));
            }
        }
        return result;
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> result = new ArrayList<>();
        for (HttpCookie cookie : getCookies()) {
            if (cookie.getDomain() != null) result.add(URI.create("http://" + cookie.getDomain().replaceFirst("^\\.", "")));
        }
        return result;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        // The URI is ignored; a cookie is matched only by its domain, path and name key.
        return removeKey(key(cookie));
    }

    @Override
    public synchronized boolean removeAll() {
        // Reports whether any cookie existed before clearing; the whole preferences file is
        // emptied.
        boolean had = !cookies.isEmpty();
        cookies.clear();
        expiries.clear();
        prefs.edit().clear().apply();
        return had;
    }

    private boolean removeKey(String key) {
        expiries.remove(key);
        prefs.edit().remove(key).apply();
        // True only when the key was present in memory.
        return cookies.remove(key) != null;
    }

    private static String key(HttpCookie cookie) {
        // Domain ".a.com", path "/" and name "sid" give ".a.com|/|sid"; null parts become empty
        // strings.
        return nonNull(cookie.getDomain()) + "|" + nonNull(cookie.getPath()) + "|" + cookie.getName();
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
