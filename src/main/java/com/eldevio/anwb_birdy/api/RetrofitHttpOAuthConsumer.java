/*
 * Signs Retrofit requests with the signpost OAuth 1.0 library. wrap adapts a Retrofit Request for
 * signing, completeOAuthParameters adds a fixed callback and, when both were given to the
 * constructor, the verifier and token, and generateNonce builds the nonce from the clock and a
 * random number hashed with SHA-1. Parameters the superclass has already set are never
 * overwritten.
 */
package com.eldevio.anwb_birdy.api;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import oauth.signpost.AbstractOAuthConsumer;
import oauth.signpost.OAuth;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.http.HttpRequest;

import retrofit.client.Request;

public class RetrofitHttpOAuthConsumer extends AbstractOAuthConsumer {

    private String oauthToken = null;
    private String oauthVerfifier = null;

    /**
     * Leaves token and verifier null, so completeOAuthParameters adds neither.
     */
    public RetrofitHttpOAuthConsumer(String consumerKey, String consumerSecret) {
        super(consumerKey, consumerSecret);
        this.oauthToken = null;
        this.oauthVerfifier = null;
    }

    public RetrofitHttpOAuthConsumer(String consumerKey, String consumerSecret, String oauthToken, String oauthVerfifier) {
        super(consumerKey, consumerSecret);
        this.oauthToken = oauthToken;
        this.oauthVerfifier = oauthVerfifier;
    }

    @Override
    protected HttpRequest wrap(Object request) {
        // Only Retrofit requests can be signed; anything else is rejected.
        if (!(request instanceof Request)) {
            throw new IllegalArgumentException("This consumer expects requests of type " + Request.class.getCanonicalName());
        }
        return new HttpRequestAdapter((Request) request);
    }

    @Override
    protected void completeOAuthParameters(HttpParameters out) {
        super.completeOAuthParameters(out);

        // The false flag stops signpost from percent-encoding this value again.
        if (!out.containsKey(OAuth.OAUTH_CALLBACK)) {
            // Value is already URL-encoded twice
            out.put(OAuth.OAUTH_CALLBACK, "http%253A%252F%252Fcallback.example%253A8080%252Flogin", false);
        }

        // Both values must be present; the token is also skipped when empty.
        if (this.oauthToken != null && this.oauthVerfifier != null) {
            if (!out.containsKey(OAuth.OAUTH_VERIFIER)) {
                out.put(OAuth.OAUTH_VERIFIER, this.oauthVerfifier, true);
            }
            if (!out.containsKey(OAuth.OAUTH_TOKEN) && !this.oauthToken.equals("")) {
                out.put(OAuth.OAUTH_TOKEN, this.oauthToken, true);
            }
        }
    }

    @Override
    protected String generateNonce() {
        Random rn = new Random();
        // nextInt may be negative, so randomNumber lies between -99998 and 99999.
        int randomNumber = (rn.nextInt() % 99999) + 1;
        // The cast keeps only the low 32 bits of the millisecond clock, which may give a negative
        // number; time -1234567890 and random 42 give "-123456789042".
        String nonce = "" + (int)(System.currentTimeMillis()) + randomNumber;
        String nonceEncrypted = sha1(nonce);
        return nonceEncrypted;
    }

    private static String sha1(String text){
        String sha1 = "";
        try {
            MessageDigest crypt = MessageDigest.getInstance("SHA-1");
            // ISO-8859-1 encodes one byte per character, so text.length() equals the byte count.
            crypt.update(text.getBytes("iso-8859-1"), 0, text.length());
            byte[] sha1hash = crypt.digest();
            // The 40 hex digits of the 20-byte digest are cut to their first 30; on an exception
            // the initial value is returned.
            sha1 = convertToHex(sha1hash).substring(0, 30);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException ignored) {
        }
        return sha1;
    }

    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte aData : data) {
            // Each byte gives two digits, high half first: the loop body runs with two_halfs 0 and
            // then 1, so 0xAF becomes "af".
            int halfByte = (aData >>> 4) & 0xF;
            int two_halfs = 0;
            do {
                if ((halfByte >= 0) && (halfByte <= 9))
                    buf.append((char) ('0' + halfByte));
                else
                    buf.append((char) ('a' + (halfByte - 10)));
                halfByte = aData & 0xF;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }
}
