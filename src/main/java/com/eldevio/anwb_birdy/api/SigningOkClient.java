/*
 * Signs each outgoing Retrofit request through the OAuth consumer and then sends the signed copy
 * with OkClient's normal execute. Signing failures are wrapped in an IOException, so callers see
 * them as an I/O failure of the call.
 */
package com.eldevio.anwb_birdy.api;

import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;

import oauth.signpost.exception.OAuthException;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;

/**
 * OkClient that signs every request with the consumer before sending it.
 */
public class SigningOkClient extends OkClient {

    private final RetrofitHttpOAuthConsumer consumer;

    public SigningOkClient(OkHttpClient client, RetrofitHttpOAuthConsumer consumer) {
        super(client);
        this.consumer = consumer;
    }

    @Override
    public Response execute(Request request) throws IOException {
        try {
            // The signed result is unwrapped and cast to Request, and only that rebuilt request
            // reaches OkClient.
            return super.execute((Request) consumer.sign(request).unwrap());
        } catch (OAuthException e) {
            throw new IOException(e);
        }
    }
}
