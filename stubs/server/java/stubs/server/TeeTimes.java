package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Tee times (TeeTimeService, tee-time parts of ClubService): clubs with free tee times for a
 * filter, a club's tee times per course, booking or requesting with invitees, reservations. Tee
 * times come from each club's rules: teetimes:{first, last, interval (min), days_ahead, price_18,
 * price_9, guest_extra, twilight_from, twilight_discount (%), transaction_fee, currency}; a slot
 * holds 4 players, less the players already booked on it (data list "reservations").
 */
public final class TeeTimes {
    public static final int FLIGHT = 4;

    public static void register(Router r) {
        r.get("/api/v1/clubs/teetimes", TeeTimes::filteredClubs);
        r.get("/api/v1/clubs/{club_id}/teetimes", TeeTimes::clubTeeTimes);
        r.get("/api/v1/reservations", TeeTimes::reservations);
        r.post("/api/v1/reservations", TeeTimes::book);
        r.get("/api/v1/reservations/{reservation_id}", TeeTimes::reservation);
    }

    static boolean bookable(JsonObject club) {
        return J.o(club, "teetimes") != null && ("teetimes".equals(J.s(club, "type")) || "request_only".equals(J.s(club, "type")));
    }

    /** 18 holes need an 18-hole course or a loop that starts a combination. */
    static boolean offers(JsonObject club, JsonObject course, int holes) {
        if (holes != 18 || J.a(course, "pars").size() >= 18) return true;
        for (JsonObject cc : J.objs(J.a(club, "course_combinations"))) if (J.ints(J.a(cc, "course_ids")).get(0) == J.i(course, "id")) return true;
        return false;
    }

    static int booked(Data data, int courseId, String date, String time) {
        int n = 0;
        for (JsonObject res : J.objs(data.list("reservations")))
            if (J.i(res, "course_id") == courseId && date.equals(J.s(res, "date")) && time.equals(J.s(res, "time"))) n += J.i(res, "players");
        return n;
    }

    /** The free start times of a course on a date (Starttime JSON), for players and a top price (0 = any). */
    public static List<JsonObject> starttimes(Data data, JsonObject club, JsonObject course, LocalDate date, int holes, int players, int maxPrice) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject rules = J.o(club, "teetimes");
        if (!bookable(club) || !offers(club, course, holes) || date.isBefore(Data.today()) || date.isAfter(Data.today().plusDays(J.i(rules, "days_ahead"))))
            return out;
        LocalTime last = LocalTime.parse(J.s(rules, "last")), twilight = LocalTime.parse(J.s(rules, "twilight_from"));
        for (LocalTime t = LocalTime.parse(J.s(rules, "first")); !t.isAfter(last); t = t.plusMinutes(J.i(rules, "interval"))) {
            if (date.equals(Data.today()) && !t.isAfter(LocalTime.now())) continue;
            String time = t.toString(), day = date.format(Data.DAY);
            if (booked(data, J.i(course, "id"), day, time) + Math.max(players, 1) > FLIGHT) continue;
            double price = J.d(rules, holes == 9 ? "price_9" : "price_18");
            boolean late = !t.isBefore(twilight);
            double pay = late ? price * (100 - J.d(rules, "twilight_discount")) / 100 : price;
            if (maxPrice > 0 && pay > maxPrice) continue;
            out.add(J.obj("time", time, "player_price", Data.money(pay), "invited_player_price", Data.money(pay + J.d(rules, "guest_extra")),
                    "discount_player_price", late ? Data.money(pay) : null, "discount_invited_player_price", late ? Data.money(pay + J.d(rules, "guest_extra")) : null,
                    "transaction_fee", J.i(rules, "transaction_fee"), "cc_charge", 0, "cc_required", 0, "currency", J.s(rules, "currency"),
                    "type", J.s(club, "type"), "color", late ? "#FF9800" : "request_only".equals(J.s(club, "type")) ? "#2196F3" : "#4CAF50"));
        }
        return out;
    }

    static LocalDate day(Req r) {
        return r.q("date") == null || r.q("date").isEmpty() ? Data.today() : Data.parseDate(r.q("date"));
    }

    /** Clubs within max_distance (with a location); type "normal" where no tee time fits the filter. */
    static Object filteredClubs(Req r) {
        JsonObject user = r.userOrNull();
        double lat = r.qd("latitude", 0), lng = r.qd("longitude", 0);
        int maxDistance = r.qi("max_distance", 0), holes = r.qi("holes", 18), players = r.qi("players", 1), maxPrice = r.qi("max_price", 0);
        String country = r.q("country");
        List<JsonObject> clubs = new ArrayList<>();
        for (JsonObject c : J.objs(r.data.list("clubs"))) {
            if ("deals_only".equals(J.s(c, "type")) || (country != null && !country.isEmpty() && !country.equalsIgnoreCase(J.s(c, "country")))) continue;
            if (Clubs.located(lat, lng) && maxDistance > 0 && Clubs.km(c, lat, lng) > maxDistance) continue;
            clubs.add(c);
        }
        Clubs.sort(clubs, r.q("sort"), lat, lng);
        JsonArray out = new JsonArray();
        for (JsonObject c : clubs) {
            boolean free = false;
            for (JsonObject co : J.objs(J.a(c, "courses"))) free |= !starttimes(r.data, c, co, day(r), holes, players, maxPrice).isEmpty();
            JsonObject s = Clubs.summary(r, c, user, lat, lng);
            if (!free) s.addProperty("type", "normal");
            out.add(s);
        }
        return J.obj("clubs", out);
    }

    static Object clubTeeTimes(Req r) {
        JsonObject c = r.data.get("clubs", r.pi("club_id"));
        JsonArray courses = new JsonArray();
        for (JsonObject co : J.objs(J.a(c, "courses")))
            courses.add(J.obj("id", J.i(co, "id"), "name", J.s(co, "name"),
                    "starttimes", J.tree(starttimes(r.data, c, co, day(r), r.qi("holes", 18), r.qi("players", 1), r.qi("max_price", 0)))));
        return J.obj("courses", courses);
    }

    /** The club and course of a course id. */
    static JsonObject[] clubOfCourse(Data data, int courseId) {
        for (JsonObject c : J.objs(data.list("clubs")))
            for (JsonObject co : J.objs(J.a(c, "courses"))) if (J.i(co, "id") == courseId) return new JsonObject[]{c, co};
        throw ApiError.invalid("course_id", "Unknown course");
    }

    static Object book(Req r) {
        JsonObject user = r.user(), b = r.json();
        JsonObject[] cc = clubOfCourse(r.data, J.i(b, "course_id"));
        String date = J.s(b, "date"), time = J.s(b, "time");
        if (date == null || time == null) throw ApiError.invalid("time", "Choose a date and a start time");
        JsonArray invited = new JsonArray();
        for (JsonObject p : J.objs(J.a(b, "invited_players")))
            invited.add(J.obj("name", J.s(p, "name"), "email", J.s(p, "email_address"), "phone_number", J.s(p, "phone_number")));
        int players = invited.size() + 1, holes = J.i(b, "holes") == 9 ? 9 : 18;
        if (players > FLIGHT) throw ApiError.invalid("invited_players", "A flight has at most " + FLIGHT + " players");
        JsonObject slot = null;
        for (JsonObject s : starttimes(r.data, cc[0], cc[1], Data.parseDate(date), holes, players, 0)) if (s.get("time").getAsString().equals(time)) slot = s;
        if (slot == null) throw ApiError.invalid("time", "This start time is no longer available for " + players + " players");
        double player = Double.parseDouble(J.s(slot, "player_price")), guest = Double.parseDouble(J.s(slot, "invited_player_price"));
        JsonObject res = r.data.insert("reservations", J.obj("user_id", J.i(user, "id"), "membership_id", J.i(Users.current(user), "id"),
                "club_id", J.i(cc[0], "id"), "course_id", J.i(cc[1], "id"), "holes", holes, "date", Data.parseDate(date).format(Data.DAY), "time", time,
                "players", players, "invited_players", invited, "remarks", J.s(b, "remarks"),
                "status", "request_only".equals(J.s(cc[0], "type")) ? "requested" : "confirmed",
                "price_player", Data.money(player), "price_invitee", Data.money(guest),
                "total_price", Data.money(player + guest * invited.size() + J.i(slot, "transaction_fee")), "currency", J.s(slot, "currency")));
        return Reply.json(201, J.obj("id", J.i(res, "id"), "status", J.s(res, "status")));
    }

    /** A reservation of the signed-in user as the app reads it (ReservationInfo). */
    public static JsonObject info(Req r, JsonObject res) {
        JsonObject[] cc = clubOfCourse(r.data, J.i(res, "course_id"));
        JsonObject o = J.pick(res, "id", "date", "time", "remarks", "status", "total_price", "price_player", "price_invitee", "invited_players", "holes");
        o.addProperty("invited_players_count", J.a(res, "invited_players").size());
        o.addProperty("club_name", J.s(cc[0], "name"));
        o.addProperty("club_phone", J.s(cc[0], "phone"));
        o.addProperty("club_email", J.s(cc[0], "email"));
        o.addProperty("club_icon_image_url", r.url(J.s(cc[0], "icon")));
        o.addProperty("club_currency", J.s(res, "currency"));
        o.addProperty("course_name", J.s(cc[1], "name"));
        o.addProperty("club_latitude", J.s(cc[0], "latitude"));
        o.addProperty("club_longitude", J.s(cc[0], "longitude"));
        o.add("deals", new JsonArray());
        return o;
    }

    static Object reservation(Req r) {
        JsonObject res = r.data.find("reservations", r.pi("reservation_id"));
        if (res == null || J.i(res, "user_id") != J.i(r.user(), "id")) throw ApiError.notFound("reservation " + r.p("reservation_id"));
        return info(r, res);
    }

    static Object reservations(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject res : J.objs(r.data.list("reservations"))) if (J.i(res, "user_id") == J.i(r.user(), "id")) out.add(info(r, res));
        return J.obj("reservations", out);
    }
}
