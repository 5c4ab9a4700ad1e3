package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the back end's calendar and club events (CalendarService, MyEventsService): GET
 * /api/v1/calendar (days with the club activities, lessons and competitions and the user's tee-time
 * reservations), each kind listed with limit/offset, one by id, register within its limits
 * (places, age, handicap, not started yet), leave, and the user's registrations per kind. Events
 * in data.json (activities, lessons, competitions): {id, club_id, name, day (offset from today),
 * start, end ("HH:mm"), icon, header, registrations: [user ids], ...the detail fields}.
 */
public final class Events {
    static final DateTimeFormatter ZONED = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final String[] KINDS = {"activities", "lessons", "competitions"};
    /** Data keys that are not part of the detail the app reads. */
    private static final String[] INTERNAL = {"club_id", "pro_id", "course_id", "day", "date", "start", "end", "icon", "header", "registrations"};

    public static void register(Router r) {
        r.get("/api/v1/calendar", Events::calendar);
        for (final String k : KINDS) {
            r.get("/api/v1/" + k, x -> list(x, k));
            r.get("/api/v1/" + k + "/registrations", x -> registrations(x, k));
            r.get("/api/v1/" + k + "/{event_id}", x -> detail(x, k, x.data.get(k, x.pi("event_id"))));
            r.post("/api/v1/" + k + "/{event_id}/registrations", x -> join(x, k));
            r.delete("/api/v1/" + k + "/{event_id}/registrations", x -> leave(x, k));
        }
    }

    /** "activities" -> "activity", the type name the calendar uses. */
    static String type(String kind) {
        return kind.equals("activities") ? "activity" : kind.substring(0, kind.length() - 1);
    }

    /** The day of a data record: "date" (yyyy-MM-dd) or "day" (offset from today). */
    static LocalDate day(JsonObject o) {
        return J.isSet(o, "date") ? Data.parseDate(J.s(o, "date")) : Data.today().plusDays(J.i(o, "day"));
    }

    static LocalDateTime start(JsonObject o) {
        return day(o).atTime(LocalTime.parse(J.s(o, "start")));
    }

    static LocalDateTime end(JsonObject o) {
        return J.isSet(o, "end") ? day(o).atTime(LocalTime.parse(J.s(o, "end"))) : start(o);
    }

    /** yyyy-MM-dd'T'HH:mm:ssZ in this machine's zone, e.g. 2024-05-01T18:00:00+0200. */
    static String zoned(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).format(ZONED);
    }

    static String str(String s) {
        return s == null ? "" : s;
    }

    static List<JsonObject> sorted(Data data, String kind) {
        List<JsonObject> l = new ArrayList<>(J.objs(data.list(kind)));
        l.sort(Comparator.comparing(Events::start));
        return l;
    }

    /** An event as the detail screen reads it (ActivityDetail, LessonDetail, CompetitionDetail). */
    static JsonObject detail(Req r, String kind, JsonObject e) {
        JsonObject o = e.deepCopy(), club = r.data.find("clubs", J.i(e, "club_id"));
        for (String k : INTERNAL) o.remove(k);
        o.addProperty(kind.equals("competitions") ? "course_club_name" : "club_name", club == null ? null : J.s(club, "name"));
        o.addProperty("club_latitude", club == null ? null : J.s(club, "latitude"));
        o.addProperty("club_longitude", club == null ? null : J.s(club, "longitude"));
        o.addProperty("icon_image_url", r.url(J.s(e, "icon") != null ? J.s(e, "icon") : club == null ? null : J.s(club, "icon")));
        o.addProperty("header_image_url", r.url(J.s(e, "header") != null ? J.s(e, "header") : club == null ? null : J.s(club, "header")));
        o.addProperty("start_date", zoned(start(e)));
        o.addProperty("end_date", zoned(end(e)));
        o.addProperty("participant_count", J.a(e, "registrations").size());
        if (kind.equals("lessons")) {
            JsonObject pro = r.data.find("pros", J.i(e, "pro_id"));
            o.addProperty("pro_name", pro == null ? null : J.s(pro, "name"));
        }
        if (kind.equals("competitions")) {
            JsonObject course = club == null ? null : courseOf(club, J.i(e, "course_id"));
            o.add("holes", course == null ? new JsonArray() : J.a(course, "course_holes"));
            o.add("tees", course == null ? new JsonArray() : J.a(course, "course_tees"));
            JsonArray players = new JsonArray();
            for (int uid : J.ints(J.a(e, "registrations"))) players.add(J.obj("name", memberName(r.data, uid)));
            o.add("participants", players);
            o.add("categories", J.tree(java.util.Arrays.asList(
                    J.obj("name", "Men", "min_handicap", J.i(e, "min_handicap_men"), "max_handicap", J.i(e, "max_handicap_men")),
                    J.obj("name", "Women", "min_handicap", J.i(e, "min_handicap_women"), "max_handicap", J.i(e, "max_handicap_women")))));
        }
        return o;
    }

    /** A club's course (course.Course JSON) by course or combination id, or null. */
    static JsonObject courseOf(JsonObject club, int id) {
        JsonObject cc = Data.byId(J.a(club, "course_combinations"), id), co = Data.byId(J.a(club, "courses"), id);
        return cc != null ? Clubs.combination(club, cc) : co != null ? Clubs.course(club, co) : null;
    }

    /** Full name of a user's current membership. */
    static String memberName(Data data, int userId) {
        JsonObject u = data.find("users", userId), m = u == null ? null : Users.current(u);
        JsonObject pi = m == null ? null : J.o(m, "personal_info");
        return pi == null ? (u == null ? "" : J.s(u, "email")) : J.s(pi, "full_name");
    }

    /** {"dates": {"yyyy-MM-dd": [{id, name, time, type, description, icon_image_url}]}}, days in order. */
    static Object calendar(Req r) {
        JsonObject user = r.user();
        TreeMap<LocalDateTime, JsonObject> byTime = new TreeMap<>();
        int n = 0;
        for (String kind : KINDS) {
            for (JsonObject e : J.objs(r.data.list(kind))) {
                JsonObject club = r.data.find("clubs", J.i(e, "club_id"));
                String description = J.s(e, kind.equals("competitions") ? "comment" : "description");
                byTime.put(start(e).plusNanos(++n), J.obj("id", J.i(e, "id"), "name", str(J.s(e, "name")), "time", zoned(start(e)), "type", type(kind),
                        "description", str(description), "icon_image_url", str(r.url(J.s(e, "icon") != null ? J.s(e, "icon") : club == null ? null : J.s(club, "icon")))));
            }
        }
        for (JsonObject res : J.objs(r.data.list("reservations"))) {
            if (J.i(res, "user_id") != J.i(user, "id")) continue;
            JsonObject club = r.data.find("clubs", J.i(res, "club_id"));
            JsonObject course = club == null ? null : Data.byId(J.a(club, "courses"), J.i(res, "course_id"));
            LocalDateTime t = Data.parseDate(J.s(res, "date")).atTime(LocalTime.parse(J.s(res, "time")));
            byTime.put(t.plusNanos(++n), J.obj("id", J.i(res, "id"), "name", str(club == null ? null : J.s(club, "name")), "time", zoned(t), "type", "reservation",
                    "description", str(course == null ? null : J.s(course, "name")) + " (" + J.i(res, "holes") + " holes, " + J.i(res, "players") + " players)",
                    "icon_image_url", str(club == null ? null : r.url(J.s(club, "icon")))));
        }
        JsonObject dates = new JsonObject();
        for (Map.Entry<LocalDateTime, JsonObject> e : byTime.entrySet()) J.a(dates, e.getKey().toLocalDate().format(Data.DAY)).add(e.getValue());
        return J.obj("dates", dates);
    }

    /** All events of a kind in date order, paged by limit/offset: {"activities": [...]}. */
    static Object list(Req r, String kind) {
        r.user();
        List<JsonObject> all = sorted(r.data, kind);
        int offset = Math.max(0, r.qi("offset", 0)), limit = Math.max(0, r.qi("limit", 10));
        JsonArray out = new JsonArray();
        for (JsonObject e : all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + limit))) out.add(detail(r, kind, e));
        return J.obj(kind, out);
    }

    /** The events of a kind the user is registered for: {"activities": [ActivityDetail]}. */
    static Object registrations(Req r, String kind) {
        int uid = J.i(r.user(), "id");
        JsonArray out = new JsonArray();
        for (JsonObject e : sorted(r.data, kind)) if (J.contains(J.a(e, "registrations"), uid)) out.add(detail(r, kind, e));
        return J.obj(kind, out);
    }

    static double handicap(JsonObject membership) {
        String h = membership == null ? null : J.s(membership, "handicap");
        try {
            return h == null ? 54 : Double.parseDouble(h.replace(',', '.'));
        } catch (NumberFormatException e) {
            return 54;
        }
    }

    static Object join(Req r, String kind) {
        JsonObject user = r.user(), m = r.membership(), e = r.data.get(kind, r.pi("event_id"));
        int uid = J.i(user, "id");
        String idKey = type(kind) + "_id";
        JsonElement bodyId = r.json().get(idKey);
        if (bodyId != null && !bodyId.isJsonNull() && bodyId.getAsInt() != J.i(e, "id")) throw ApiError.invalid(idKey, "Does not match the event in the address");
        JsonArray regs = J.a(e, "registrations");
        if (J.contains(regs, uid)) throw new ApiError(409, "You are already registered for " + J.s(e, "name"));
        if (!start(e).isAfter(Data.now())) throw ApiError.invalid("event", "Registration has closed: the event has started");
        int places = J.i(e, kind.equals("competitions") ? "max_players" : "max_participants");
        if (places > 0 && regs.size() >= places) throw ApiError.invalid("event", "The event is full (" + places + " places)");
        JsonObject pi = m == null ? null : J.o(m, "personal_info");
        if (!kind.equals("lessons") && pi != null && J.s(pi, "birth_date") != null) {
            int age = Period.between(Data.parseDate(J.s(pi, "birth_date")), start(e).toLocalDate()).getYears();
            if (age < J.i(e, "min_age") || (J.i(e, "max_age") > 0 && age > J.i(e, "max_age")))
                throw ApiError.invalid("age", "This event is for ages " + J.i(e, "min_age") + " to " + J.i(e, "max_age"));
        }
        double hcp = handicap(m);
        if (kind.equals("lessons") && (hcp < J.i(e, "min_handicap") || (J.i(e, "max_handicap") > 0 && hcp > J.i(e, "max_handicap"))))
            throw ApiError.invalid("handicap", "This lesson is for handicap " + J.i(e, "min_handicap") + " to " + J.i(e, "max_handicap"));
        if (kind.equals("competitions")) {
            String g = pi != null && "Female".equalsIgnoreCase(J.s(pi, "gender")) ? "women" : "men";
            if (hcp < J.i(e, "min_handicap_" + g) || hcp > J.i(e, "max_handicap_" + g))
                throw ApiError.invalid("handicap", "This competition is for handicap " + J.i(e, "min_handicap_" + g) + " to " + J.i(e, "max_handicap_" + g));
            if (J.i(e, "ega_required") == 1 && hcp > 36) throw ApiError.invalid("handicap", "An EGA handicap (36 or lower) is required");
        }
        regs.add(uid);
        return Req.ok();
    }

    static Object leave(Req r, String kind) {
        int uid = J.i(r.user(), "id");
        JsonObject e = r.data.get(kind, r.pi("event_id"));
        if (!J.contains(J.a(e, "registrations"), uid)) throw ApiError.notFound("registration for " + type(kind) + " " + J.i(e, "id"));
        if (!start(e).isAfter(Data.now())) throw ApiError.invalid("event", "The event has started; you can no longer leave it");
        J.remove(J.a(e, "registrations"), uid);
        return Req.ok();
    }
}
