/*
 * Wraps a Retrofit Request so the signpost OAuth library can read and rewrite it. The constructor
 * copies the URL and headers into mutable fields, signpost's setters change those copies, and
 * unwrap() builds a new Request from them with the original method and body. Header lookups by
 * name ignore case, so setting "authorization" replaces a stored "Authorization" entry instead of
 * adding a second one. The adapter only reads the wrapped request and never modifies it, so
 * unwrap() must be called after signing to get the changes.
 */
package com.eldevio.anwb_birdy.api;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oauth.signpost.http.HttpRequest;
import retrofit.client.Header;
import retrofit.client.Request;

/**
 * Lets signpost sign a Retrofit request. Retrofit requests are immutable, so the URL and headers
 * are kept here and unwrap() builds the signed request from them.
 */
public class HttpRequestAdapter implements HttpRequest {

    private final Request request;
    private String url;
    /**
     * Keys keep the spelling they were first stored with, in insertion order; in the constructor
     * an exact duplicate name overwrites the earlier value, so the last one wins.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();

    public HttpRequestAdapter(Request request) {
        this.request = request;
        this.url = request.getUrl();
        for (Header header : request.getHeaders()) {
            headers.put(header.getName(), header.getValue());
        }
    }

    @Override
    public String getMethod() {
        return request.getMethod();
    }

    @Override
    public String getRequestUrl() {
        return url;
    }

    @Override
    public void setRequestUrl(String url) {
        this.url = url;
    }

    @Override
    public void setHeader(String name, String value) {
        // Removing the old key first lets the new spelling replace it; a plain put with different
        // case would leave both entries.
        String old = findHeader(name);
        if (old != null) headers.remove(old);
        headers.put(name, value);
    }

    @Override
    public String getHeader(String name) {
        String key = findHeader(name);
        return key == null ? null : headers.get(key);
    }

    @Override
    public Map<String, String> getAllHeaders() {
        // Returns the live map, so a caller's changes to it also appear in the request that
        // unwrap() builds.
        return headers;
    }

    @Override
    public InputStream getMessagePayload() throws IOException {
        if (request.getBody() == null) return null;
        // Each call writes the body into a new memory buffer and returns a fresh stream over it,
        // so the payload can be read once per call for signing.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        request.getBody().writeTo(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public String getContentType() {
        // With a body its own mime type wins; without one the Content-Type header, matched
        // case-insensitively, is used or null.
        return request.getBody() == null ? getHeader("Content-Type") : request.getBody().mimeType();
    }

    @Override
    public Object unwrap() {
        List<Header> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            list.add(new Header(entry.getKey(), entry.getValue()));
        }
        // The original method and body are combined with the current URL and headers, which may
        // have been changed by signing.
        return new Request(request.getMethod(), url, list, request.getBody());
    }

    private String findHeader(String name) {
        for (String key : headers.keySet()) {
            // Returns the first matching key in insertion order, or null when none matches.
            if (key.equalsIgnoreCase(name)) return key;
        }
        return null;
    }
}
