package com.eldevio.anwb_birdy.api;

import com.eldevio.anwb_birdy.api.cookies.PersistentCookieStore;
import com.eldevio.anwb_birdy.app.App;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

public class RetrofitHttpClient extends OkHttpClient {

    private final OkUrlFactory factory;

    public RetrofitHttpClient() {
        this.factory = generateDefaultOkUrlFactory(this);
    }

    /**
     * Gives the client cookies kept in a persistent store, a 60 s connect timeout and an 85 s read
     * timeout, and wraps it in a URL factory.
     */
    private static OkUrlFactory generateDefaultOkUrlFactory(OkHttpClient client) {
        // ACCEPT_ALL keeps every cookie the server sends, whatever its domain.
        CookieManager cookieManager = new CookieManager(new PersistentCookieStore(App.get()), CookiePolicy.ACCEPT_ALL);
        client.setConnectTimeout(60000L, TimeUnit.MILLISECONDS);
        client.setReadTimeout(85000L, TimeUnit.MILLISECONDS);
        client.setCookieHandler(cookieManager);
        client.setFollowRedirects(true);
        return new OkUrlFactory(client);
    }

}
