package stubs.server;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the back end's list of the user's bookings (EventService, GET /api/v1/app_bookings):
 * the user's lesson bookings (entity_type igolf_lesson, see Pros) and tee-time reservations
 * (entity_type reservation, see TeeTimes) as Event JSON, filtered by period (future|past, by start
 * time) and event_types (lesson_booking, reservation; comma-separated), sorted by date ("event.date",
 * "-event.date" for newest first) and paged by limit/offset (a page of 15 when no limit is given: the
 * app's first request sends none and then asks for 15 more from the count it shows).
 */
public final class AppBookings {
    static final int PAGE = 15;

    public static void register(Router r) {
        r.get("/api/v1/app_bookings", AppBookings::list);
    }

    static Object list(Req r) {
        int uid = J.i(r.user(), "id");
        List<String> types = r.q("event_types") == null || r.q("event_types").trim().isEmpty()
                ? Arrays.asList("lesson_booking", "reservation") : Arrays.asList(r.q("event_types").trim().split("\\s*,\\s*"));
        List<Object[]> events = new ArrayList<>();  // {start, Event}
        if (types.contains("lesson_booking")) {
            for (JsonObject b : J.objs(r.data.list("lesson_bookings"))) {
                if (J.i(b, "user_id") != uid) continue;
                JsonObject a = r.data.get("appointments", J.i(b, "appointment_id")), pro = r.data.get("pros", J.i(a, "pro_id"));
                JsonObject t = Pros.lessonType(pro, J.i(a, "lesson_type_id"));
                LocalDateTime[] f = Pros.frames(a).get(0);
                events.add(new Object[]{f[0], J.obj("id", J.i(b, "id"), "title", J.s(a, "label") != null ? J.s(a, "label") : t != null ? J.s(t, "name") : "Lesson",
                        "sub_title", J.s(pro, "label"), "status", J.i(b, "cancelled") == 1 ? "cancelled" : "booked", "entity_type", "igolf_lesson",
                        "start_date", f[0].format(Events.LOCAL), "end_date", f[1].format(Events.LOCAL), "participant_count", Pros.active(r.data, a).size(),
                        "min_participants", J.i(a, "min_participants"), "max_participants", J.i(a, "max_participants"), "cancelled", J.i(b, "cancelled"),
                        "icon_image_url", r.url(J.s(pro, "image")))});
            }
        }
        if (types.contains("reservation")) {
            for (JsonObject res : J.objs(r.data.list("reservations"))) {
                if (J.i(res, "user_id") != uid) continue;
                JsonObject club = r.data.get("clubs", J.i(res, "club_id")), course = Data.byId(J.a(club, "courses"), J.i(res, "course_id"));
                LocalDateTime start = Data.parseDate(J.s(res, "date")).atTime(LocalTime.parse(J.s(res, "time")));
                events.add(new Object[]{start, J.obj("id", J.i(res, "id"), "title", J.s(club, "name"),
                        "sub_title", (course == null ? "" : J.s(course, "name") + ", ") + J.i(res, "holes") + " holes", "status", J.s(res, "status"),
                        "entity_type", "reservation", "start_date", start.format(Events.LOCAL), "end_date", start.plusMinutes(J.i(res, "holes") == 9 ? 135 : 270).format(Events.LOCAL),
                        "participant_count", J.i(res, "players"), "min_participants", 1, "max_participants", TeeTimes.FLIGHT,
                        "cancelled", "cancelled".equals(J.s(res, "status")) ? 1 : 0, "icon_image_url", r.url(J.s(club, "icon")))});
            }
        }
        String period = r.q("period");
        LocalDateTime now = Data.now();
        List<Object[]> kept = new ArrayList<>();
        for (Object[] e : events) {
            boolean future = !((LocalDateTime) e[0]).isBefore(now);
            if (period == null || period.isEmpty() || (period.equals("future") && future) || (period.equals("past") && !future)) kept.add(e);
        }
        Comparator<Object[]> byDate = Comparator.comparing(e -> (LocalDateTime) e[0]);
        kept.sort("-event.date".equals(r.q("sort")) ? byDate.reversed() : byDate);
        int offset = Math.max(0, r.qi("offset", 0)), limit = Math.max(0, r.qi("limit", PAGE));
        List<Object> out = new ArrayList<>();
        for (Object[] e : kept.subList(Math.min(offset, kept.size()), Math.min(kept.size(), offset + limit))) out.add(e[1]);
        return J.obj("events", out);
    }
}
