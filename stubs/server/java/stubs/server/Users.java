package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Accounts (UserService, IbanService): register, profile and memberships, select membership, edit
 * profile, forgot password, linked accounts, sign-out, countries, IBAN check. A user record in
 * data.json: {id, email, password, facebook_token, current_membership_id, favorite_clubs,
 * saved_deals, linked_accounts:[{id, identifier, user_name}], memberships:[Membership as the app
 * reads it, with lesson_book_ids instead of lesson_books]}.
 */
public final class Users {
    public static void register(Router r) {
        r.post("/api/v1/register", Users::registerUser);
        r.get("/api/v1/profile", Users::profile);
        r.put("/api/v1/profile", Users::editProfile);
        r.post("/api/v1/select_membership", Users::selectMembership);
        r.post("/api/v1/forgot_password", Users::forgotPassword);
        r.get("/api/v1/members/accounts", Users::accounts);
        r.post("/api/v1/members/accounts", Users::linkAccount);
        r.delete("/api/v1/members/accounts/{account_id}", Users::removeAccount);
        r.post("/api/v1/sign-out", Users::signOut);
        r.get("/api/v1/countries", Users::countries);
        r.post("/api/v1/iban", Users::iban);
    }

    /** The user's current membership: the one chosen last, else the first. */
    public static JsonObject current(JsonObject user) {
        JsonArray ms = J.a(user, "memberships");
        JsonObject m = Data.byId(ms, J.i(user, "current_membership_id"));
        return m != null ? m : ms.size() > 0 ? ms.get(0).getAsJsonObject() : null;
    }

    public static JsonObject byEmail(Data data, String email) {
        for (JsonObject u : J.objs(data.list("users"))) if (email != null && email.trim().equalsIgnoreCase(J.s(u, "email"))) return u;
        return null;
    }

    /** A membership as the app reads it (Membership): lesson books and linked accounts filled in. */
    public static JsonObject membership(Req r, JsonObject user, JsonObject m) {
        JsonObject o = m.deepCopy();
        o.remove("lesson_book_ids");
        Set<Integer> pros = new LinkedHashSet<>(J.ints(J.a(m, "lesson_book_ids")));
        JsonArray accounts = new JsonArray();
        for (JsonObject link : J.objs(J.a(user, "linked_accounts"))) {
            accounts.add(J.s(link, "identifier"));
            JsonObject ext = external(r.data, J.s(link, "identifier"), J.s(link, "user_name"));
            if (ext != null) pros.addAll(J.ints(J.a(ext, "lesson_book_ids")));
        }
        JsonArray books = new JsonArray();
        for (int id : pros) if (r.data.find("pros", id) != null) books.add(golfPro(r.data.find("pros", id)));
        o.add("lesson_books", books);
        o.add("accounts", accounts);
        o.addProperty("icon_image_url", r.url(J.s(m, "icon_image_url")));
        o.addProperty("header_image_url", r.url(J.s(m, "header_image_url")));
        return o;
    }

    /** A golf pro (lesson book) as the app reads it (user.GolfPro). */
    public static JsonObject golfPro(JsonObject pro) {
        JsonObject o = J.pick(pro, "id", "label", "name", "email", "phone", "currency", "status", "timezone");
        o.addProperty("url", TestServer.url(J.s(pro, "image")));
        return o;
    }

    static JsonObject profileOf(Req r, JsonObject user) {
        JsonArray ms = new JsonArray();
        for (JsonObject m : J.objs(J.a(user, "memberships"))) ms.add(membership(r, user, m));
        JsonObject cur = current(user);
        return J.obj("memberships", ms, "current_membership", cur == null ? null : membership(r, user, cur));
    }

    static Object profile(Req r) {
        return profileOf(r, r.user());
    }

    static Object selectMembership(Req r) {
        JsonObject u = r.user();
        String id = r.param("member_id");
        if (id == null || Data.byId(J.a(u, "memberships"), Integer.parseInt(id.trim())) == null) throw ApiError.notFound("membership " + id);
        u.addProperty("current_membership_id", Integer.parseInt(id.trim()));
        return profileOf(r, u);
    }

    static Object registerUser(Req r) {
        JsonObject b = r.json(), pi = J.o(b, "personal_info");
        String email = J.s(pi, "email"), pw = J.s(b, "password");
        String confirm = J.s(b, J.isSet(b, "password_confirm") ? "password_confirm" : "password_confirmation");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw ApiError.invalid("email", "Enter a valid e-mail address");
        if (byEmail(r.data, email) != null) throw ApiError.invalid("email", "This e-mail address is already registered");
        if (pw == null || pw.length() < 6) throw ApiError.invalid("password", "The password needs at least 6 characters");
        if (confirm != null && !confirm.equals(pw)) throw ApiError.invalid("password_confirm", "The passwords do not match");
        if (J.s(pi, "first_name") == null || J.s(pi, "last_name") == null) throw ApiError.invalid("name", "First and last name are required");
        JsonObject info = pi.deepCopy();
        info.addProperty("email", email.trim());
        fullName(info);
        int mid = 0;
        for (JsonObject u : J.objs(r.data.list("users"))) mid = Math.max(mid, Data.nextId(J.a(u, "memberships")));
        JsonObject m = J.obj("id", mid, "member_code", String.format("%07d", 4000000 + mid), "handicap", "54.0", "display_handicap", "54",
                "homeclub_id", 0, "lesson_book_ids", new JsonArray(), "ngfs", new JsonArray(), "personal_info", info);
        JsonObject u = r.data.insert("users", J.obj("email", email.trim(), "password", pw, "current_membership_id", mid,
                "favorite_clubs", new JsonArray(), "saved_deals", new JsonArray(), "linked_accounts", new JsonArray(), "memberships", J.tree(java.util.Collections.singletonList(m))));
        return Reply.json(201, J.obj("status", "success", "id", J.i(u, "id")));
    }

    static void fullName(JsonObject info) {
        StringBuilder sb = new StringBuilder();
        for (String k : new String[]{"first_name", "infix", "last_name"}) {
            String v = J.s(info, k);
            if (v != null && !v.trim().isEmpty()) sb.append(sb.length() > 0 ? " " : "").append(v.trim());
        }
        info.addProperty("full_name", sb.toString());
    }

    static Object editProfile(Req r) {
        JsonObject u = r.user(), m = r.membership(), b = r.json(), pi = J.o(b, "personal_info");
        if (pi != null) {
            String email = J.s(pi, "email");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw ApiError.invalid("email", "Enter a valid e-mail address");
            JsonObject other = byEmail(r.data, email);
            if (other != null && other != u) throw ApiError.invalid("email", "This e-mail address is already in use");
            u.addProperty("email", email.trim());
            JsonObject info = J.o(m, "personal_info");
            if (info == null) m.add("personal_info", info = new JsonObject());
            for (Map.Entry<String, JsonElement> e : pi.entrySet()) if (!e.getValue().isJsonNull()) info.add(e.getKey(), e.getValue());
            fullName(info);
        }
        if (J.isSet(b, "homeclub")) m.addProperty("homeclub", J.s(b, "homeclub"));
        if (J.i(b, "homeclub_id") > 0) m.addProperty("homeclub_id", r.data.get("clubs", J.i(b, "homeclub_id")).get("id").getAsInt());
        JsonArray ngfs = J.a(m, "ngfs");
        int i = 0;
        for (JsonObject n : J.objs(J.a(b, "ngfs"))) {
            if (i >= ngfs.size()) ngfs.add(new JsonObject());
            JsonObject target = ngfs.get(i++).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : n.entrySet())
                if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString()) target.add(e.getKey(), e.getValue());
        }
        String icon = J.s(b, "icon_image_id");
        if (icon != null && !icon.isEmpty()) {
            if (!r.data.files.containsKey(icon)) throw ApiError.invalid("icon_image_id", "Unknown image");
            m.addProperty("icon_image_id", icon);
            m.addProperty("icon_image_url", "/files/" + icon);
        }
        return membership(r, u, m);
    }

    static Object forgotPassword(Req r) {
        String email = J.s(r.json(), "email");
        JsonObject u = byEmail(r.data, email);
        if (u == null) throw ApiError.invalid("email", "No account with this e-mail address");
        String code = Auth.random().substring(0, 10);
        u.addProperty("reset_code", code);
        r.data.list("outbox").add(J.obj("to", J.s(u, "email"), "subject", "Reset your password", "text", "Your reset code: " + code));
        return Req.ok();
    }

    /** The external account (data "external_accounts") behind a link, or null. */
    static JsonObject external(Data data, String identifier, String username) {
        for (JsonObject e : J.objs(data.list("external_accounts")))
            if (J.s(e, "identifier").equals(identifier) && J.s(e, "username").equalsIgnoreCase(username == null ? "" : username.trim())) return e;
        return null;
    }

    static Object accounts(Req r) {
        JsonObject u = r.user();
        JsonArray out = new JsonArray();
        for (JsonObject t : J.objs(r.data.list("account_types"))) {
            JsonObject link = null;
            for (JsonObject l : J.objs(J.a(u, "linked_accounts"))) if (J.s(l, "identifier").equals(J.s(t, "identifier"))) link = l;
            JsonArray clubs = new JsonArray();
            for (int id : J.ints(J.a(t, "club_ids"))) clubs.add(Clubs.summary(r, r.data.get("clubs", id), u, 0, 0));
            out.add(J.obj("id", link == null ? J.i(t, "id") : J.i(link, "id"), "active", link == null ? 0 : 1,
                    "user_name", link == null ? null : J.s(link, "user_name"), "identifier", J.s(t, "identifier"),
                    "datasource", J.s(t, "datasource"), "type", J.s(t, "type"), "clubs", clubs));
        }
        return J.obj("accounts", out);
    }

    static Object linkAccount(Req r) {
        JsonObject u = r.user(), b = r.json();
        String id = J.s(b, "identifier"), name = J.s(b, "username"), pw = J.s(b, "password");
        boolean known = false;
        for (JsonObject t : J.objs(r.data.list("account_types"))) known |= J.s(t, "identifier").equals(id);
        if (!known) throw ApiError.notFound("account type " + id);
        for (JsonObject l : J.objs(J.a(u, "linked_accounts"))) if (J.s(l, "identifier").equals(id)) throw new ApiError(409, id + " is already linked");
        JsonObject ext = external(r.data, id, name);
        if (ext == null || !J.s(ext, "password").equals(pw)) throw ApiError.invalid("username", "Unknown user name or wrong password");
        JsonObject link = J.obj("id", Math.max(101, Data.nextId(J.a(u, "linked_accounts"))), "identifier", id, "user_name", J.s(ext, "username"));
        J.a(u, "linked_accounts").add(link);
        return Reply.json(201, J.obj("status", "success", "id", J.i(link, "id")));
    }

    static Object removeAccount(Req r) {
        JsonObject u = r.user();
        JsonObject link = Data.byId(J.a(u, "linked_accounts"), r.pi("account_id"));
        if (link == null) throw ApiError.notFound("linked account " + r.p("account_id"));
        J.a(u, "linked_accounts").remove(link);
        return Req.ok();
    }

    static Object signOut(Req r) {
        r.user();
        Auth.revoke(r);
        return Req.ok();
    }

    static Object countries(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : J.objs(r.data.list("countries")))
            out.add(J.obj("name", J.obj("common", J.s(c, "en")), "translations", J.obj("nld", J.obj("common", J.s(c, "nl")))));
        return out;
    }

    /** Checks an IBAN (ISO 13616, mod 97) and names the bank's BIC from data "banks". */
    static Object iban(Req r) {
        String nr = r.param("account_number") == null ? "" : r.param("account_number").replaceAll("\\s", "").toUpperCase();
        if (!nr.matches("[A-Z]{2}[0-9]{2}[A-Z0-9]{10,30}")) throw ApiError.invalid("account_number", "Not an IBAN");
        StringBuilder digits = new StringBuilder();
        for (char c : (nr.substring(4) + nr.substring(0, 4)).toCharArray()) digits.append(Character.getNumericValue(c));
        if (new BigInteger(digits.toString()).mod(BigInteger.valueOf(97)).intValue() != 1) throw ApiError.invalid("account_number", "The check digits are wrong");
        JsonObject banks = J.o(r.data.root, "banks");
        String bank = nr.startsWith("NL") ? nr.substring(4, 8) : null;
        return J.obj("status", "success", "iban", nr, "bic", bank == null || banks == null ? null : J.s(banks, bank));
    }
}
