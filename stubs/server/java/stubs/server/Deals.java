package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Deals (DealService): running deals (start_date <= today <= end_date) of all clubs or one club,
 * filtered by deal types, distance from a location and top price, paged by limit/offset; one deal;
 * save/unsave per user. A deal in data.json: {id, club_id, name, description, types, price,
 * conditions, start_date, end_date, header, icon, gallery}.
 */
public final class Deals {
    public static void register(Router r) {
        r.get("/api/v1/deals", Deals::list);
        r.get("/api/v1/deals/saved", Deals::saved);
        r.get("/api/v1/deals/{deal_id}", Deals::info);
        r.post("/api/v1/deals/{deal_id}/saved", x -> save(x, true));
        r.delete("/api/v1/deals/{deal_id}/saved", x -> save(x, false));
    }

    /** Deals running today, of one club (clubId > 0) or of all. */
    public static List<JsonObject> running(Data data, int clubId) {
        List<JsonObject> out = new ArrayList<>();
        String today = Data.date(0);
        for (JsonObject d : J.objs(data.list("deals")))
            if ((clubId == 0 || J.i(d, "club_id") == clubId) && J.s(d, "start_date").compareTo(today) <= 0 && J.s(d, "end_date").compareTo(today) >= 0) out.add(d);
        return out;
    }

    static boolean saved(JsonObject user, JsonObject deal) {
        return user != null && J.contains(J.a(user, "saved_deals"), J.i(deal, "id"));
    }

    /** A deal as the list reads it (deal.Deal). */
    public static JsonObject summary(Req r, JsonObject d, JsonObject user, double lat, double lng) {
        JsonObject club = r.data.get("clubs", J.i(d, "club_id"));
        return J.obj("id", J.i(d, "id"), "name", J.s(d, "name"), "club_name", J.s(club, "name"), "types", d.get("types"),
                "club_distance", Clubs.located(lat, lng) ? String.format(java.util.Locale.US, "%.1f", Clubs.km(club, lat, lng)) : null,
                "saved", saved(user, d) ? 1 : 0, "header_image_url", r.url(J.s(d, "header")));
    }

    static Object list(Req r) {
        JsonObject user = r.userOrNull();
        final double lat = r.qd("latitude", 0), lng = r.qd("longitude", 0);
        int maxDistance = r.qi("max_distance", 0), maxPrice = r.qi("max_price", 0);
        List<String> types = r.q("deal_types") == null || r.q("deal_types").trim().isEmpty() ? null : Arrays.asList(r.q("deal_types").split("\\s*,\\s*"));
        List<JsonObject> deals = new ArrayList<>();
        for (JsonObject d : running(r.data, r.qi("club_id", 0))) {
            JsonObject club = r.data.get("clubs", J.i(d, "club_id"));
            if (types != null && java.util.Collections.disjoint(types, J.strs(J.a(d, "types")))) continue;
            if (Clubs.located(lat, lng) && maxDistance > 0 && Clubs.km(club, lat, lng) > maxDistance) continue;
            if (maxPrice > 0 && J.isSet(d, "price") && J.d(d, "price") > maxPrice) continue;
            deals.add(d);
        }
        if (Clubs.located(lat, lng)) deals.sort(Comparator.comparingDouble(d -> Clubs.km(r.data.get("clubs", J.i(d, "club_id")), lat, lng)));
        int offset = Math.max(0, r.qi("offset", 0)), limit = r.qi("limit", deals.size());
        JsonArray out = new JsonArray();
        for (JsonObject d : deals.subList(Math.min(offset, deals.size()), Math.min(deals.size(), offset + Math.max(0, limit)))) out.add(summary(r, d, user, lat, lng));
        return J.obj("deals", out);
    }

    static Object saved(Req r) {
        JsonObject user = r.user();
        JsonArray out = new JsonArray();
        for (int id : J.ints(J.a(user, "saved_deals"))) if (r.data.find("deals", id) != null) out.add(summary(r, r.data.find("deals", id), user, 0, 0));
        return J.obj("deals", out);
    }

    static Object info(Req r) {
        JsonObject d = r.data.get("deals", r.pi("deal_id")), club = r.data.get("clubs", J.i(d, "club_id"));
        JsonObject o = J.pick(d, "id", "name", "description", "types", "conditions", "start_date", "end_date");
        o.addProperty("price", J.isSet(d, "price") ? Data.money(J.d(d, "price")) : null);
        o.addProperty("club_name", J.s(club, "name"));
        o.addProperty("icon_image_url", r.url(J.s(d, "icon") != null ? J.s(d, "icon") : J.s(club, "icon")));
        o.addProperty("header_image_url", r.url(J.s(d, "header")));
        o.addProperty("favorited", saved(r.userOrNull(), d) ? 1 : 0);
        JsonArray gallery = new JsonArray();
        int n = 0;
        for (String img : J.strs(J.a(d, "gallery"))) gallery.add(J.obj("id", ++n, "preview", r.url(img), "url", r.url(img)));
        o.add("gallery_items", gallery);
        return o;
    }

    static Object save(Req r, boolean save) {
        JsonObject u = r.user();
        int id = J.i(r.data.get("deals", r.pi("deal_id")), "id");
        JsonArray saved = J.a(u, "saved_deals");
        if (save && !J.contains(saved, id)) saved.add(id);
        if (!save) J.remove(saved, id);
        return Req.ok();
    }
}
