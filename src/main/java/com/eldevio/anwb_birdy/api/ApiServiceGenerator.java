/*
 * Builds Retrofit REST service proxies that all share one static RestAdapter.Builder and one
 * thread pool. Each createService overload sets the endpoint, HTTP client, a Gson converter with a
 * Joda DateTime adapter, the error handler, a header interceptor and the log level on that shared
 * builder, then builds an adapter and creates the service interface. The overload with an explicit
 * base URL uses an unsigned client; the other two read the base URL from preferences and sign
 * requests with OAuth, from stored credentials or from a given token, verifier and secret. Failed
 * calls pass through ApiErrorHandler, which can turn a JSON "message" body into an ApiException.
 */
package com.eldevio.anwb_birdy.api;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.exceptions.ApiException;
import com.eldevio.anwb_birdy.api.helpers.HttpUtils;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.golfy.R;
import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

public class ApiServiceGenerator {

    /**
     * Every createService call reconfigures this single builder before building, so its initial
     * OkClient is always replaced by the client chosen in that call.
     */
    private static final RestAdapter.Builder builder = new RestAdapter.Builder().setClient(new OkClient(new OkHttpClient()));
    // One pool of 10 threads, shared by every service, runs the requests and delivers callbacks.
    private static final Executor executor = Executors.newFixedThreadPool(10);
    /**
     * Patterns are tried in order: "2015-03-01T10:00:00+0100" matches the first, while "2015-03-01
     * 10:00:00+0100" fails the first and matches the second.
     */
    private static final String[] DATE_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd HH:mm:ssZ"
    };

    /**
     * Uses the given base URL and a RetrofitHttpClient with no OAuth signing.
     */
    public static <S> S createService(String baseUrl, Class<S> serviceClass) {

        // A fresh Gson is built per call so DateTime fields in responses go through
        // DateDeserializer.
        Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateDeserializer()).create();

        builder.setEndpoint(baseUrl)
                .setClient(new OkClient(new RetrofitHttpClient()))
                .setExecutors(executor, executor)
                .setConverter(new GsonConverter(gson))
                .setErrorHandler(new ApiErrorHandler())
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        setDefaultHeaders(request);
                    }
                })
                .setLogLevel(getLogLvl());

        RestAdapter adapter = builder.build();

        return adapter.create(serviceClass);
    }

    /**
     * Uses the base URL from preferences and a client signed with the stored OAuth credentials, if
     * any.
     */
    public static <S> S createService(Class<S> serviceClass) {

        Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateDeserializer()).create();

        builder.setEndpoint(getBase())
                .setClient(getAuthenticatedClient())
                .setExecutors(executor, executor)
                .setConverter(new GsonConverter(gson))
                .setErrorHandler(new ApiErrorHandler())
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        setDefaultHeaders(request);
                    }
                })
                .setLogLevel(getLogLvl());

        RestAdapter adapter = builder.build();
        return adapter.create(serviceClass);
    }

    /**
     * Signs with the token, verifier and secret passed in rather than stored ones.
     */
    public static <S> S createService(String oauthToken, String oauthVerifier, String secret, Class<S> serviceClass) {

        Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateDeserializer()).create();

        builder.setEndpoint(getBase())
                .setClient(getAuthenticatedClient(oauthToken, oauthVerifier, secret))
                .setExecutors(executor, executor)
                .setConverter(new GsonConverter(gson))
                .setErrorHandler(new ApiErrorHandler())
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        setDefaultHeaders(request);
                    }
                })
                .setLogLevel(getLogLvl());

        RestAdapter adapter = builder.build();
        return adapter.create(serviceClass);
    }

    /**
     * Read on each createService call, so a changed base URL only affects services created
     * afterwards.
     */
    private static String getBase() {
        return PreferencesHelper.getInstance(App.get()).getBaseUrl();
    }

    /**
     * When preferences report no authentication, no token is set and requests are signed with the
     * consumer key and secret alone.
     */
    private static Client getAuthenticatedClient() {
        RetrofitHttpOAuthConsumer oAuthConsumer = new RetrofitHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

        if (PreferencesHelper.getInstance(App.get()).isAuthenticated()) {
            oAuthConsumer.setTokenWithSecret(PreferencesHelper.getInstance(App.get()).getOAuthToken(), PreferencesHelper.getInstance(App.get()).getOAuthTSecret());
        }

        return new SigningOkClient(new RetrofitHttpClient(), oAuthConsumer);
    }

    private static Client getAuthenticatedClient(String oauthToken, String oauthVerifier, String secret) {
        RetrofitHttpOAuthConsumer oAuthConsumer = new RetrofitHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET", oauthToken, oauthVerifier);
        // The token is given both to the constructor, for the extra oauth parameters, and here
        // with its secret, which the signature uses.
        oAuthConsumer.setTokenWithSecret(oauthToken, secret);
        return new SigningOkClient(new RetrofitHttpClient(), oAuthConsumer);
    }

    private static RestAdapter.LogLevel getLogLvl() {
        return RestAdapter.LogLevel.NONE;
    }

    /**
     * Called by the interceptor on every request; the User-Agent carries the device brand, model
     * and SDK level.
     */
    private static void setDefaultHeaders(RequestInterceptor.RequestFacade requestFacade) {
        requestFacade.addHeader("User-Agent", "Birdy Android v.4.1.3, OAuth release Brand: " + Build.BRAND + ", Model: " + Build.MODEL + ", SDK: " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ") ");
        requestFacade.addHeader("Accept", "application/json");
    }

    private static class DateDeserializer implements JsonDeserializer<DateTime>, JsonSerializer<DateTime> {

        @Override
        public JsonElement serialize(DateTime src, Type srcType, JsonSerializationContext context) {
            return new JsonPrimitive(src.toString());
        }

        @Override
        public DateTime deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            // A pattern that cannot parse the text throws IllegalArgumentException, which moves on
            // to the next one.
            for (String format : DATE_FORMATS) {
                try {
                    DateTimeFormatter formatter = DateTimeFormat.forPattern(format);
                    return formatter.parseDateTime(json.getAsString());
                } catch (IllegalArgumentException ignored) {
                }
            }
            // Reached only when every pattern failed.
            throw new JsonParseException("Unparseable date: \"" + json.getAsString()
                    + "\". Supported formats: " + Arrays.toString(DATE_FORMATS));
        }
    }

    private static class ApiErrorHandler implements ErrorHandler {
        @Override
        public Throwable handleError(RetrofitError e) {
            Throwable throwable = e;
            // The response body is read and parsed; any failure in the try block below leaves the
            // original RetrofitError as the result.
            Response r = e.getResponse();

            String responceString = HttpUtils.getBodyFromResponce(r);
            ApiError apiError = null;

            try {
                // A body that is not a JSON object throws here and is caught, so apiError stays
                // null.
                JSONObject rootObj = new JSONObject(responceString);

                if (rootObj.has("message")) {
                    Map<String, java.lang.String> errorMap = new HashMap<>();


                    // Re-parsing the value's text tells apart a primitive from a nested object; an
                    // array matches neither branch and leaves errorMap empty.
                    Object msg = new JSONTokener(rootObj.get("message").toString()).nextValue();
                    // A primitive message is stored under the key "Error".
                    if (msg instanceof String || msg instanceof Number || msg instanceof Boolean) {
                        errorMap.put("Error", rootObj.getString("message"));
                    } else if (msg instanceof JSONObject) {
                        JSONObject msgObj = (JSONObject) msg;

                        Iterator<?> keys = msgObj.keys();

                        // Flattens at most two levels: a string value is kept under its own key,
                        // and string values of a nested object are kept under their inner keys, so
                        // {"email":{"invalid":"Bad"}} yields "invalid" to "Bad"; a repeated key
                        // overwrites the earlier entry.
                        while (keys.hasNext()) {
                            String key = (String) keys.next();

                            if (msgObj.get(key) instanceof JSONObject) {
                                JSONObject innerObj = (JSONObject) msgObj.get(key);
                                Iterator<?> keys2 = innerObj.keys();

                                while (keys2.hasNext()) {
                                    String key2 = (String) keys2.next();

                                    if (innerObj.get(key2) instanceof String) {
                                        errorMap.put(key2, (String) innerObj.get(key2));
                                    }
                                }

                            } else if (msgObj.get(key) instanceof String) {
                                errorMap.put(key, (String) msgObj.get(key));
                            }

                        }
                    }

                    // apiError is set before the "error" lookup, so if that lookup throws, the
                    // ApiException is still returned with this map and status.
                    apiError = new ApiError(App.get().getString(R.string.error_default_message));
                    apiError.setErrorMap(errorMap);
                    apiError.setStatusCode(r.getStatus());

                    // Only the error code 71 is copied; any other code leaves the ApiError's error
                    // unset.
                    if(rootObj.getInt("error") == 71) {
                        apiError.setError(rootObj.getInt("error"));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Without a "message" key, or when parsing failed before apiError was set, the
            // RetrofitError passes through unchanged.
            if (apiError != null) throwable = new ApiException(apiError);

            return throwable;
        }
    }

}
