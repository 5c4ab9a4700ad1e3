package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the back end's score cards (ScorecardsService; the courses themselves are in Clubs):
 * the user's cards newest first with limit/offset, the Stableford score of a stroke on a hole, the
 * handicap strokes per hole (AHS) of a course and tee, and sending a card. The playing handicap
 * comes from the member's handicap and the tee (handicap x slope / 113 + course rating - par, half
 * the handicap on 9 holes), its strokes go to the holes by stroke index, a hole scores
 * max(0, par + strokes - stroke + 2). A sent card is stored with its sums; a complete qualifying card
 * changes the member's handicap by the EGA rules (36 points is par, 9 holes count 18 points extra).
 * The app sends a 9-hole course as course_id and any other course (18 holes, or a combination) as
 * course_combination_id; both are looked up among courses and combinations. Data "scorecards":
 * {id, user_id, membership_id, club_id, course_id | course_combination_id, course_tee_id, date |
 * day+time, type, qualifying, marker_name, remarks, old_handicap, new_handicap, scores: [{hole_nr,
 * stroke, marker_stroke, putts, bunker, penalty, fairway, gir, up_down, sand_save}]}.
 */
public final class Scorecards {
    private static final String[] STATS = {"putts", "bunker", "penalty", "fairway", "gir", "up_down", "sand_save"};

    public static void register(Router r) {
        r.get("/api/v1/scorecards", Scorecards::list);
        r.post("/api/v1/scorecards", Scorecards::send);
        r.get("/api/v1/scorecards/calculate_score", Scorecards::score);
        r.get("/api/v1/scorecards/ahs", Scorecards::ahs);
    }

    /** {club, course.Course JSON} of a course or course combination id. */
    static JsonObject[] course(Data data, int id) {
        for (JsonObject club : J.objs(data.list("clubs"))) {
            JsonObject c = Events.courseOf(club, id);
            if (c != null) return new JsonObject[]{club, c};
        }
        throw ApiError.invalid("course_id", "Unknown course " + id);
    }

    static int courseId(Req r) {
        int id = r.qi("course_id", 0);
        return id > 0 ? id : r.qi("course_combination_id", 0);
    }

    static JsonObject tee(JsonObject course, int teeId) {
        JsonObject t = Data.byId(J.a(course, "course_tees"), teeId);
        if (t == null) throw ApiError.invalid("course_tee_id", "Unknown tee " + teeId + " for " + J.s(course, "name"));
        return t;
    }

    static int par(JsonObject course) {
        int par = 0;
        for (JsonObject h : J.objs(J.a(course, "course_holes"))) par += J.i(h, "par");
        return par;
    }

    /** Playing handicap: handicap x slope / 113 + course rating - par, rounded; half the handicap on 9 holes. */
    static int playingHandicap(double handicap, JsonObject course, JsonObject tee) {
        int holes = J.a(course, "course_holes").size();
        double hcp = holes <= 9 ? handicap / 2 : handicap;
        return (int) Math.round(hcp * Double.parseDouble(J.s(tee, "slope_rating")) / 113 + Double.parseDouble(J.s(tee, "course_rating")) - par(course));
    }

    /** Handicap strokes per hole number: playing handicap spread over the holes by stroke index. */
    static Map<Integer, Integer> strokes(JsonObject course, int playing) {
        List<JsonObject> holes = J.objs(J.a(course, "course_holes"));
        int n = holes.size();
        Map<Integer, Integer> m = new HashMap<>();
        for (JsonObject h : holes) {
            int si = J.i(h, "stroke_index"), s;
            if (playing >= 0) s = playing / n + (si <= playing % n ? 1 : 0);
            else s = si > n + playing ? -1 : 0;
            m.put(J.i(h, "hole_nr"), s);
        }
        return m;
    }

    static JsonObject hole(JsonObject course, int nr) {
        for (JsonObject h : J.objs(J.a(course, "course_holes"))) if (J.i(h, "hole_nr") == nr) return h;
        throw ApiError.invalid("hole_nr", "The course has no hole " + nr);
    }

    static int stableford(int par, int strokes, int stroke) {
        return stroke <= 0 ? 0 : Math.max(0, par + strokes - stroke + 2);
    }

    /** {"score": Stableford points, ...} for hole_nr played in stroke strokes. */
    static Object score(Req r) {
        JsonObject course = course(r.data, courseId(r))[1], tee = tee(course, r.qi("course_tee_id", 0));
        int nr = r.qi("hole_nr", 0), stroke = r.qi("stroke", 0);
        if (stroke < 0) throw ApiError.invalid("stroke", "A stroke count cannot be negative");
        JsonObject h = hole(course, nr);
        int playing = playingHandicap(Events.handicap(r.membership()), course, tee), extra = strokes(course, playing).get(nr);
        return J.obj("score", stableford(J.i(h, "par"), extra, stroke), "hole_nr", nr, "par", J.i(h, "par"), "stroke_index", J.i(h, "stroke_index"),
                "handicap_stroke", extra, "stroke", stroke, "playing_handicap", playing);
    }

    /** {"stableford_strokes": [{hole_nr, par: handicap strokes on the hole}], "playing_handicap"}. */
    static Object ahs(Req r) {
        JsonObject course = course(r.data, courseId(r))[1], tee = tee(course, r.qi("course_tee_id", 0));
        int playing = playingHandicap(Events.handicap(r.membership()), course, tee);
        Map<Integer, Integer> strokes = strokes(course, playing);
        JsonArray out = new JsonArray();
        for (JsonObject h : J.objs(J.a(course, "course_holes"))) out.add(J.obj("hole_nr", J.i(h, "hole_nr"), "par", strokes.get(J.i(h, "hole_nr"))));
        return J.obj("stableford_strokes", out, "playing_handicap", playing);
    }

    /** EGA handicap categories: upper limit, reduction per point above 36, lowest point count of the buffer zone. */
    private static final double[][] CATEGORIES = {{4.4, 0.1, 35}, {11.4, 0.2, 34}, {18.4, 0.3, 33}, {26.4, 0.4, 32}, {36.0, 0.5, 31}, {54, 1.0, -1}};

    static double[] category(double h) {
        for (double[] c : CATEGORIES) if (h <= c[0] + 1e-9) return c;
        return CATEGORIES[CATEGORIES.length - 1];
    }

    /** New exact handicap after a qualifying card of the given Stableford points (18-hole count). */
    static double newHandicap(double h, int points) {
        if (points > 36) {
            for (int p = 36; p < points; p++) h = Math.round((h - category(h)[1]) * 10) / 10.0;
        } else if (category(h)[2] >= 0 && points < category(h)[2]) {
            h = Math.round((h + 0.1) * 10) / 10.0;
        }
        return Math.min(54, h);
    }

    static String hcp(double h) {
        return String.format(Locale.US, "%.1f", h);
    }

    /** The card's time: "date" as sent (yyyy-MM-dd'T'HH:mm:ssZ) or "day"/"time" from today. */
    static OffsetDateTime when(JsonObject card) {
        if (J.isSet(card, "date")) return parse(J.s(card, "date"));
        LocalDateTime t = Data.today().plusDays(J.i(card, "day")).atTime(java.time.LocalTime.parse(J.s(card, "time")));
        return t.atZone(java.time.ZoneId.systemDefault()).toOffsetDateTime();
    }

    /** yyyy-MM-dd'T'HH:mm:ssZ (+0200) or ISO 8601 (+02:00, Z). */
    static OffsetDateTime parse(String date) {
        try {
            return OffsetDateTime.parse(date, Events.ZONED);
        } catch (DateTimeParseException e) {
            try {
                return OffsetDateTime.parse(date);
            } catch (DateTimeParseException e2) {
                throw ApiError.invalid("date", "Use the form yyyy-MM-dd'T'HH:mm:ssZ");
            }
        }
    }

    /** A stored card as the app reads it (ScoreCard), with the course's holes and all sums worked out. */
    static JsonObject card(Req r, JsonObject c) {
        int id = J.i(c, "course_id") > 0 ? J.i(c, "course_id") : J.i(c, "course_combination_id");
        JsonObject[] cc = course(r.data, id);
        JsonObject club = cc[0], course = cc[1], tee = tee(course, J.i(c, "course_tee_id"));
        double old = Double.parseDouble(J.s(c, "old_handicap"));
        int playing = playingHandicap(old, course, tee), playing75 = (int) Math.round(playing * 0.75);
        Map<Integer, Integer> extra = strokes(course, playing), extra75 = strokes(course, playing75);
        Map<Integer, JsonObject> played = new HashMap<>();
        for (JsonObject s : J.objs(J.a(c, "scores"))) played.put(J.i(s, "hole_nr"), s);
        JsonArray scores = new JsonArray();
        int strokes = 0, marker = 0, points = 0, points75 = 0, holesPlayed = 0;
        for (JsonObject h : J.objs(J.a(course, "course_holes"))) {
            JsonObject s = played.get(J.i(h, "hole_nr"));
            if (s == null) continue;
            int nr = J.i(h, "hole_nr"), par = J.i(h, "par"), stroke = J.i(s, "stroke"), score = stableford(par, extra.get(nr), stroke);
            strokes += stroke;
            marker += J.i(s, "marker_stroke");
            points += score;
            points75 += stableford(par, extra75.get(nr), stroke);
            if (stroke > 0) holesPlayed++;
            JsonObject o = J.obj("hole_nr", nr, "par", par, "stroke_index", J.i(h, "stroke_index"), "stroke", stroke, "score", score,
                    "marker_stroke", J.i(s, "marker_stroke"), "handicap_stroke", extra.get(nr), "ahs", extra.get(nr));
            for (String k : STATS) o.add(k, s.has(k) ? s.get(k) : null);
            scores.add(o);
        }
        int holes = J.a(course, "course_holes").size();
        boolean complete = holesPlayed == holes, qualifying = J.i(c, "qualifying") == 1;
        String newHcp = J.isSet(c, "new_handicap") ? J.s(c, "new_handicap")
                : hcp(qualifying && complete ? newHandicap(old, points + (holes <= 9 ? 18 : 0)) : old);
        JsonObject m = Data.byId(J.a(r.data.get("users", J.i(c, "user_id")), "memberships"), J.i(c, "membership_id"));
        JsonObject pi = m == null ? null : J.o(m, "personal_info");
        return J.obj("id", J.i(c, "id"), "date", when(c).format(Events.ZONED), "type", J.s(c, "type"),
                "club_id", J.i(club, "id"), "club_name", J.s(club, "name"), "icon_image_url", r.url(J.s(club, "icon")),
                "course_id", J.i(c, "course_id") > 0 ? J.i(c, "course_id") : null, "course_combination_id", J.i(c, "course_id") > 0 ? null : id,
                "course_name", J.s(course, "name"), "course_tee_id", J.i(tee, "id"), "course_tee_name", J.s(tee, "name"), "course_tee_gender", J.s(tee, "gender"),
                "course_rating", J.s(tee, "course_rating"), "slope_rating", J.s(tee, "slope_rating"), "par", par(course),
                "qualifying", J.i(c, "qualifying"), "review", 0, "archived", 0, "complete", complete ? 1 : 0, "processed", qualifying && complete ? 1 : 0, "CBA", 0,
                "marker_name", J.s(c, "marker_name"), "marker_id", null, "card_number", String.format(Locale.US, "SC%06d", J.i(c, "id")),
                "member_id", J.i(c, "membership_id"), "member_name", pi == null ? null : J.s(pi, "full_name"), "member_code", m == null ? null : J.s(m, "member_code"),
                "participant_id", null, "created_by_id", J.i(c, "user_id"), "competition_id", null, "competition_name", null,
                "total_strokes", strokes, "total_strokes_marker", marker, "stableford_score", points, "stableford75_score", points75,
                "playing_handicap", String.valueOf(playing), "old_handicap", J.s(c, "old_handicap"), "new_handicap", newHcp,
                "handicap_progress", hcp(old - Double.parseDouble(newHcp)), "remarks", J.s(c, "remarks"), "scores", scores);
    }

    static Object list(Req r) {
        int uid = J.i(r.user(), "id");
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject c : J.objs(r.data.list("scorecards"))) if (J.i(c, "user_id") == uid) cards.add(c);
        cards.sort(Comparator.comparing(Scorecards::when).reversed());
        int offset = Math.max(0, r.qi("offset", 0)), limit = Math.max(0, r.qi("limit", 10));
        JsonArray out = new JsonArray();
        for (JsonObject c : cards.subList(Math.min(offset, cards.size()), Math.min(cards.size(), offset + limit))) out.add(card(r, c));
        return J.obj("scorecards", out);
    }

    static int num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /** Stores a sent card (the app's ScoreCard) and, for a complete qualifying card, the member's new handicap. */
    static Object send(Req r) {
        JsonObject user = r.user(), m = r.membership(), b = r.json();
        int courseId = num(b, "course_id"), comboId = num(b, "course_combination_id");
        if ((courseId > 0) == (comboId > 0)) throw ApiError.invalid("course_id", "Send either course_id or course_combination_id");
        JsonObject[] cc = course(r.data, courseId > 0 ? courseId : comboId);
        if (num(b, "club_id") > 0 && num(b, "club_id") != J.i(cc[0], "id")) throw ApiError.invalid("club_id", "The course is not of this club");
        tee(cc[1], num(b, "course_tee_id"));
        String date = J.s(b, "date");
        parse(date == null ? "" : date);
        JsonArray scores = new JsonArray();
        Set<Integer> seen = new HashSet<>();
        for (JsonObject s : J.objs(J.a(b, "scores"))) {
            int nr = num(s, "hole_nr");
            hole(cc[1], nr);
            if (!seen.add(nr)) throw ApiError.invalid("scores", "Hole " + nr + " is on the card twice");
            if (num(s, "stroke") < 0 || num(s, "marker_stroke") < 0) throw ApiError.invalid("scores", "Stroke counts cannot be negative");
            JsonObject o = J.obj("hole_nr", nr, "stroke", num(s, "stroke"), "marker_stroke", num(s, "marker_stroke"));
            for (String k : STATS) if (s.has(k)) o.add(k, s.get(k));
            scores.add(o);
        }
        double old = Events.handicap(m);
        JsonObject c = J.obj("user_id", J.i(user, "id"), "membership_id", J.i(m, "id"), "club_id", J.i(cc[0], "id"),
                courseId > 0 ? "course_id" : "course_combination_id", courseId > 0 ? courseId : comboId, "course_tee_id", num(b, "course_tee_id"),
                "date", date, "type", J.s(b, "type"), "qualifying", num(b, "qualifying") == 1 ? 1 : 0, "marker_name", J.s(b, "marker_name"),
                "remarks", J.s(b, "remarks"), "old_handicap", hcp(old), "scores", scores);
        c.addProperty("id", Data.nextId(r.data.list("scorecards")));
        JsonObject out = card(r, c);
        c.addProperty("new_handicap", J.s(out, "new_handicap"));
        r.data.list("scorecards").add(c);
        if (J.i(out, "processed") == 1) {
            double h = Double.parseDouble(J.s(out, "new_handicap"));
            m.addProperty("handicap", hcp(h));
            m.addProperty("display_handicap", String.valueOf(Math.round(h)));
        }
        return Reply.json(201, out);
    }
}
