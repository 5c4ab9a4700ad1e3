package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/**
 * Clubs (ClubService, courses of ScorecardsService, countries of TeeTimeService): public and member
 * club lists sorted by name or by distance from latitude/longitude, club info, favourites, courses
 * and course combinations. A club in data.json: {id, name, type (teetimes|request_only|deals_only|
 * normal), city, country, latitude, longitude, ..., teetimes:{rules, see TeeTimes}, courses:[{id,
 * name, pars:[..], stroke_index:[..], tees:[..]}], course_combinations:[{id, name, course_ids, tees}]}.
 */
public final class Clubs {
    public static void register(Router r) {
        r.get("/api/v1/clubs_public", x -> list(x, x.userOrNull()));
        r.get("/api/v1/clubs", x -> list(x, x.user()));
        r.get("/api/v1/clubs_public/{club_id}", x -> info(x, x.userOrNull()));
        r.get("/api/v1/clubs/{club_id}", x -> info(x, x.user()));
        r.post("/api/v1/clubs/{club_id}/saved", x -> favorite(x, true));
        r.delete("/api/v1/clubs/{club_id}/saved", x -> favorite(x, false));
        r.get("/api/v1/clubs/countries", Clubs::countries);
        r.get("/api/v1/clubs/{club_id}/courses", Clubs::courses);
        r.get("/api/v1/clubs/{club_id}/course_combinations", Clubs::courses);
    }

    public static boolean located(double lat, double lng) {
        return lat != 0 || lng != 0;
    }

    public static double km(JsonObject club, double lat, double lng) {
        return Data.km(lat, lng, J.d(club, "latitude"), J.d(club, "longitude"));
    }

    /** A club as the lists read it (clubs.Club); distance only when a location is given. */
    public static JsonObject summary(Req r, JsonObject c, JsonObject user, double lat, double lng) {
        return J.obj("id", J.i(c, "id"), "name", J.s(c, "name"), "type", J.s(c, "type"), "city", J.s(c, "city"), "country", J.s(c, "country"),
                "latitude", J.s(c, "latitude"), "longitude", J.s(c, "longitude"),
                "icon_image_url", r.url(J.s(c, "icon")), "header_image_url", r.url(J.s(c, "header")),
                "distance", located(lat, lng) ? String.format(java.util.Locale.US, "%.1f", km(c, lat, lng)) : null,
                "favorited", user != null && J.contains(J.a(user, "favorite_clubs"), J.i(c, "id")) ? 1 : 0);
    }

    /** Sorts by "club.name" or "club.distance" (distance needs a location), "-" first for descending. */
    public static void sort(List<JsonObject> clubs, String sort, final double lat, final double lng) {
        String key = sort == null ? "club.name" : sort.replaceFirst("^-", "");
        Comparator<JsonObject> byName = Comparator.comparing(c -> J.s(c, "name").toLowerCase());
        Comparator<JsonObject> cmp = key.equals("club.distance") && located(lat, lng)
                ? Comparator.comparingDouble((JsonObject c) -> km(c, lat, lng)).thenComparing(byName) : byName;
        clubs.sort(sort != null && sort.startsWith("-") ? cmp.reversed() : cmp);
    }

    static Object list(Req r, JsonObject user) {
        double lat = r.qd("latitude", 0), lng = r.qd("longitude", 0);
        List<JsonObject> clubs = new ArrayList<>(J.objs(r.data.list("clubs")));
        sort(clubs, r.q("sort"), lat, lng);
        JsonArray out = new JsonArray();
        for (JsonObject c : clubs) out.add(summary(r, c, user, lat, lng));
        return J.obj("clubs", out);
    }

    static Object info(Req r, JsonObject user) {
        JsonObject c = r.data.get("clubs", r.pi("club_id"));
        JsonObject o = summary(r, c, user, 0, 0);
        for (String k : new String[]{"description", "anwb", "address", "address_number", "alias"}) o.add(k, J.tree(c.get(k)));
        o.addProperty("loops_count", J.a(c, "courses").size());
        o.addProperty("deals_count", Deals.running(r.data, J.i(c, "id")).size());
        o.addProperty("notified", 0);
        JsonObject rules = J.o(c, "teetimes");
        o.addProperty("min_bookable_date", Data.date(0));
        o.add("max_bookable_date", J.tree(rules == null ? null : Data.date(J.i(rules, "days_ahead"))));
        JsonArray facilities = new JsonArray(), gallery = new JsonArray();
        for (JsonObject f : J.objs(J.a(c, "facilities"))) facilities.add(J.obj("name", J.s(f, "name"), "image_url", r.url(J.s(f, "image"))));
        int n = 0;
        for (String img : J.strs(J.a(c, "gallery"))) gallery.add(J.obj("id", ++n, "preview", r.url(img), "url", r.url(img)));
        o.add("facilities", facilities);
        o.add("gallery_items", gallery);
        return o;
    }

    static Object favorite(Req r, boolean save) {
        JsonObject u = r.user();
        int id = J.i(r.data.get("clubs", r.pi("club_id")), "id");
        JsonArray favs = J.a(u, "favorite_clubs");
        if (save && !J.contains(favs, id)) favs.add(id);
        if (!save) J.remove(favs, id);
        return Req.ok();
    }

    static Object countries(Req r) {
        TreeSet<String> names = new TreeSet<>();
        for (JsonObject c : J.objs(r.data.list("clubs"))) names.add(J.s(c, "country"));
        return J.obj("countries", J.tree(names));
    }

    /** Courses: {courses:[course.Course], course_combinations:[course.Course]} of a club. */
    static Object courses(Req r) {
        JsonObject c = r.data.get("clubs", r.pi("club_id"));
        JsonArray courses = new JsonArray(), combos = new JsonArray();
        for (JsonObject co : J.objs(J.a(c, "courses"))) courses.add(course(c, co));
        for (JsonObject cc : J.objs(J.a(c, "course_combinations"))) combos.add(combination(c, cc));
        return J.obj("courses", courses, "course_combinations", combos);
    }

    /** A course (course.Course): its holes from pars/stroke_index, its tees. */
    public static JsonObject course(JsonObject club, JsonObject co) {
        JsonArray holes = new JsonArray();
        List<Integer> pars = J.ints(J.a(co, "pars")), si = J.ints(J.a(co, "stroke_index"));
        for (int i = 0; i < pars.size(); i++) holes.add(J.obj("hole_nr", i + 1, "par", pars.get(i), "stroke_index", si.get(i)));
        return J.obj("id", J.i(co, "id"), "club_id", J.i(club, "id"), "name", J.s(co, "name"), "course_tees", tees(J.a(co, "tees")), "course_holes", holes);
    }

    /** A combination of loops played one after the other, holes numbered on; stroke indexes odd on the first loop. */
    public static JsonObject combination(JsonObject club, JsonObject cc) {
        JsonArray holes = new JsonArray();
        List<Integer> ids = J.ints(J.a(cc, "course_ids"));
        int nr = 0;
        for (int k = 0; k < ids.size(); k++) {
            JsonObject co = Data.byId(J.a(club, "courses"), ids.get(k));
            List<Integer> pars = J.ints(J.a(co, "pars")), si = J.ints(J.a(co, "stroke_index"));
            for (int i = 0; i < pars.size(); i++) holes.add(J.obj("hole_nr", ++nr, "par", pars.get(i), "stroke_index", ids.size() == 2 ? si.get(i) * 2 - (k == 0 ? 1 : 0) : si.get(i)));
        }
        return J.obj("id", J.i(cc, "id"), "club_id", J.i(club, "id"), "name", J.s(cc, "name"), "course_tees", tees(J.a(cc, "tees")), "course_holes", holes);
    }

    static JsonArray tees(JsonArray tees) {
        JsonArray out = new JsonArray();
        for (JsonObject t : J.objs(tees)) {
            JsonObject o = J.pick(t, "id", "tee_id", "name", "gender", "course_rating", "slope_rating");
            o.addProperty("name_translated", J.s(t, "name"));
            o.addProperty("gender_translated", "Female".equals(J.s(t, "gender")) ? "Ladies" : "Men");
            out.add(o);
        }
        return out;
    }
}
