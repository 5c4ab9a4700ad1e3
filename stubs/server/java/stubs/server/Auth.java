package stubs.server;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * OAuth 1.0a token exchange: POST /api/v1/request_token with e-mail/password or a Facebook
 * token gives a request token, secret and verifier (form-encoded); POST
 * /api/v1/access_token signed with them gives the access token and secret. A signed request is
 * tied to its user by the oauth_token of its Authorization header; signatures are not checked.
 */
public final class Auth {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static final class Token {
        public final String token = random(), secret = random(), verifier = random();
        public final int userId;
        public final boolean access;

        Token(int userId, boolean access) {
            this.userId = userId;
            this.access = access;
        }
    }

    public static void register(Router r) {
        r.post("/api/v1/request_token", Auth::requestToken);
        r.post("/api/v1/access_token", Auth::accessToken);
    }

    static String random() {
        return new BigInteger(130, RANDOM).toString(32);
    }

    static Object requestToken(Req r) {
        JsonObject body = r.json(), user = null;
        String fb = J.s(body, "token"), email = J.s(body, "email"), password = J.s(body, "password");
        for (JsonObject u : J.objs(r.data.list("users"))) {
            if (fb != null ? fb.equals(J.s(u, "facebook_token"))
                    : email != null && email.trim().equalsIgnoreCase(J.s(u, "email")) && password != null && password.equals(J.s(u, "password"))) user = u;
        }
        if (user == null) throw new ApiError(401, fb != null ? "Unknown Facebook account" : "Invalid e-mail or password");
        Token t = issue(r.data, J.i(user, "id"), false);
        Map<String, String> m = new LinkedHashMap<>();
        m.put("oauth_token", t.token);
        m.put("oauth_token_secret", t.secret);
        m.put("oauth_verifier", t.verifier);
        m.put("oauth_callback_confirmed", "true");
        return Reply.form(m);
    }

    static Object accessToken(Req r) {
        Token requestToken = r.data.tokens.get(oauthToken(r) == null ? "" : oauthToken(r));
        if (requestToken == null || requestToken.access || !requestToken.verifier.equals(oauth(r).get("oauth_verifier")))
            throw new ApiError(401, "Invalid request token or verifier");
        r.data.tokens.remove(requestToken.token);
        Token t = issue(r.data, requestToken.userId, true);
        Map<String, String> m = new LinkedHashMap<>();
        m.put("oauth_token", t.token);
        m.put("oauth_token_secret", t.secret);
        return Reply.form(m);
    }

    /** Issues a token for a user (tests may use it to act as a signed-in user). */
    public static Token issue(Data data, int userId, boolean access) {
        Token t = new Token(userId, access);
        data.tokens.put(t.token, t);
        return t;
    }

    /** Ends the session of the request's access token. */
    public static void revoke(Req r) {
        r.data.tokens.remove(oauthToken(r));
    }

    /** The token record of the request, or null. */
    public static Token token(Req r) {
        String t = oauthToken(r);
        return t == null ? null : r.data.tokens.get(t);
    }

    public static String oauthToken(Req r) {
        String t = oauth(r).get("oauth_token");
        if (t == null) t = r.q("oauth_token");
        return t == null || t.isEmpty() ? null : t;
    }

    /** The oauth_* parameters of the Authorization header, decoded. */
    public static Map<String, String> oauth(Req r) {
        Map<String, String> m = new LinkedHashMap<>();
        String h = r.header("Authorization");
        if (h == null || !h.startsWith("OAuth ")) return m;
        Matcher x = Pattern.compile("([\\w]+)=\"([^\"]*)\"").matcher(h);
        while (x.find()) m.put(x.group(1), Req.decode("v=" + x.group(2).replace("+", "%2B")).get("v"));
        return m;
    }
}
