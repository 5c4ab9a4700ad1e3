package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the back end's golf pros and lessons (GolfProService, LessonService,
 * ScheduleService, lesson types of DossierService, the lesson bookings of EventService): the pros
 * (lesson books), their lesson types, a pro's schedule per day (free slots from the pro's working
 * hours, appointments, blocked times), an appointment, booking a free slot (a new private lesson
 * that must fit the working hours and nothing else) or a place in an appointment (up to its
 * maximum), a booking, and cancelling it before it starts. Data: pros {id, label, ..., schedule:
 * {weekdays (1 = Monday), start, end, slot (min)}, lesson_types}; appointments {id, pro_id,
 * lesson_type_id, label, description, min_participants, max_participants, price (cents), private,
 * timeframes: [{day|date, start, end}]}; lesson_bookings {id, appointment_id, user_id, note, paid,
 * cancelled}; schedule_blocks {id, pro_id, day|date, start, end, label}.
 */
public final class Pros {
    public static void register(Router r) {
        r.get("/api/v1/igolf/lesson_books", Pros::golfPros);
        r.get("/api/v1/igolf/lesson_types", Pros::lessonTypes);
        r.get("/api/v1/igolf/schedule", Pros::schedule);
        r.get("/api/v1/igolf/lesson_books/{lesson_book_id}/appointments/{appointment_id}", Pros::appointmentInfo);
        r.get("/api/v1/igolf/appointments/{appointment_id}/booking", Pros::bookingOfAppointment);
        r.post("/api/v1/igolf/bookings", Pros::book);
        r.get("/api/v1/igolf/bookings/{id}", Pros::booking);
        r.delete("/api/v1/igolf/lesson_books/{lesson_book_id}/bookings/{booking_id}", Pros::cancel);
    }

    /** The start and end of each timeframe of an appointment. */
    static List<LocalDateTime[]> frames(JsonObject appointment) {
        List<LocalDateTime[]> l = new ArrayList<>();
        for (JsonObject f : J.objs(J.a(appointment, "timeframes"))) l.add(new LocalDateTime[]{Events.start(f), Events.end(f)});
        l.sort(Comparator.comparing(f -> f[0]));
        return l;
    }

    static LocalDateTime first(JsonObject appointment) {
        return frames(appointment).get(0)[0];
    }

    /** Bookings of an appointment that are not cancelled. */
    static List<JsonObject> active(Data data, JsonObject appointment) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : J.objs(data.list("lesson_bookings")))
            if (J.i(b, "appointment_id") == J.i(appointment, "id") && J.i(b, "cancelled") == 0) l.add(b);
        return l;
    }

    /** A private lesson whose booking was cancelled frees its time again. */
    static boolean visible(Data data, JsonObject appointment) {
        return !(appointment.has("private") && appointment.get("private").getAsBoolean()) || !active(data, appointment).isEmpty();
    }

    static JsonObject lessonType(JsonObject pro, int id) {
        return Data.byId(J.a(pro, "lesson_types"), id);
    }

    /** Lesson types a pro offers for allowed_for: "all", "public" (group appointments), else private lessons. */
    static List<JsonObject> lessonTypes(JsonObject pro, String allowedFor) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : J.objs(J.a(pro, "lesson_types"))) {
            boolean ok = "all".equals(allowedFor) ? true : "public".equals(allowedFor) ? J.isSet(t, "allowPublic") && t.get("allowPublic").getAsBoolean()
                    : J.isSet(t, "allowPrivate") && t.get("allowPrivate").getAsBoolean();
            if (ok) l.add(t);
        }
        l.sort(Comparator.comparingInt(t -> J.i(t, "sort_index")));
        return l;
    }

    static JsonArray timeframes(JsonObject appointment) {
        JsonArray a = new JsonArray();
        for (LocalDateTime[] f : frames(appointment)) a.add(J.obj("start_date", f[0].format(Events.LOCAL), "end_date", f[1].format(Events.LOCAL)));
        return a;
    }

    static JsonObject pro(Req r, int id) {
        JsonObject p = r.data.find("pros", id);
        if (p == null) throw ApiError.invalid("lesson_book_id", "Unknown golf pro " + id);
        return p;
    }

    static Object golfPros(Req r) {
        List<JsonObject> pros = new ArrayList<>(J.objs(r.data.list("pros")));
        pros.sort(Comparator.comparing(p -> J.s(p, "label").toLowerCase()));
        JsonArray out = new JsonArray();
        for (JsonObject p : pros) out.add(Users.golfPro(p));
        return J.obj("lesson_books", out);
    }

    static Object lessonTypes(Req r) {
        r.user();
        JsonArray out = new JsonArray();
        for (JsonObject t : lessonTypes(pro(r, r.qi("lesson_book_id", 0)), r.q("allowed_for"))) out.add(t);
        return J.obj("lesson_types", out);
    }

    /** Busy periods of a pro on a day: visible appointments and blocked times. */
    static List<LocalDateTime[]> busy(Data data, int proId, LocalDate day) {
        List<LocalDateTime[]> l = new ArrayList<>();
        for (JsonObject a : J.objs(data.list("appointments")))
            if (J.i(a, "pro_id") == proId && visible(data, a)) for (LocalDateTime[] f : frames(a)) if (f[0].toLocalDate().equals(day)) l.add(f);
        for (JsonObject b : J.objs(data.list("schedule_blocks")))
            if (J.i(b, "pro_id") == proId && Events.day(b).equals(day)) l.add(new LocalDateTime[]{Events.start(b), Events.end(b)});
        return l;
    }

    static boolean overlaps(List<LocalDateTime[]> busy, LocalDateTime from, LocalDateTime to) {
        for (LocalDateTime[] b : busy) if (from.isBefore(b[1]) && b[0].isBefore(to)) return true;
        return false;
    }

    static boolean works(JsonObject pro, LocalDate day) {
        JsonObject s = J.o(pro, "schedule");
        return s != null && J.ints(J.a(s, "weekdays")).contains(day.getDayOfWeek().getValue());
    }

    /** {"dates": {"yyyy-MM-dd": [TimeBlock]}} for the days from start_date to end_date that have any block. */
    static Object schedule(Req r) {
        r.user();
        JsonObject pro = pro(r, r.qi("lesson_book_id", 0)), s = J.o(pro, "schedule");
        LocalDate from = r.q("start_date") == null ? Data.today() : Data.parseDate(r.q("start_date"));
        LocalDate to = r.q("end_date") == null ? from : Data.parseDate(r.q("end_date"));
        if (to.isBefore(from)) throw ApiError.invalid("end_date", "The end date is before the start date");
        if (ChronoUnit.DAYS.between(from, to) > 92) throw ApiError.invalid("end_date", "Ask for at most 93 days");
        JsonObject dates = new JsonObject();
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            List<JsonObject[]> blocks = new ArrayList<>();
            for (JsonObject a : J.objs(r.data.list("appointments"))) {
                if (J.i(a, "pro_id") != J.i(pro, "id") || !visible(r.data, a)) continue;
                for (LocalDateTime[] f : frames(a))
                    if (f[0].toLocalDate().equals(day)) blocks.add(new JsonObject[]{block(f[0], f[1], J.s(a, "label"), appointment(r.data, a))});
            }
            for (JsonObject b : J.objs(r.data.list("schedule_blocks")))
                if (J.i(b, "pro_id") == J.i(pro, "id") && Events.day(b).equals(day))
                    blocks.add(new JsonObject[]{block(Events.start(b), Events.end(b), J.s(b, "label") == null ? "Blocked" : J.s(b, "label"), null)});
            if (works(pro, day)) {
                List<LocalDateTime[]> busy = busy(r.data, J.i(pro, "id"), day);
                LocalDateTime end = day.atTime(LocalTime.parse(J.s(s, "end")));
                for (LocalDateTime t = day.atTime(LocalTime.parse(J.s(s, "start"))); !t.plusMinutes(J.i(s, "slot")).isAfter(end); t = t.plusMinutes(J.i(s, "slot")))
                    if (!overlaps(busy, t, t.plusMinutes(J.i(s, "slot")))) blocks.add(new JsonObject[]{block(t, t.plusMinutes(J.i(s, "slot")), null, null)});
            }
            if (blocks.isEmpty()) continue;
            blocks.sort(Comparator.comparing(b -> J.s(b[0], "start_date")));
            JsonArray a = J.a(dates, day.format(Data.DAY));
            for (JsonObject[] b : blocks) a.add(b[0]);
        }
        return J.obj("dates", dates);
    }

    /** A TimeBlock: free (no label, no appointment), blocked (label only) or an appointment. */
    static JsonObject block(LocalDateTime from, LocalDateTime to, String label, JsonObject appointment) {
        return J.obj("start_date", from.format(Events.LOCAL), "end_date", to.format(Events.LOCAL), "label", label, "appointment", appointment);
    }

    /** An appointment inside a TimeBlock (schedule.Appointment). */
    static JsonObject appointment(Data data, JsonObject a) {
        return J.obj("id", J.i(a, "id"), "participant_count", active(data, a).size(), "min_participants", J.i(a, "min_participants"),
                "max_participants", J.i(a, "max_participants"), "description", J.s(a, "description"), "price", J.i(a, "price"), "timeframes", timeframes(a));
    }

    static JsonObject appointmentOf(Req r, int proId, int id) {
        JsonObject a = r.data.find("appointments", id);
        if (a == null || (proId > 0 && J.i(a, "pro_id") != proId) || !visible(r.data, a)) throw ApiError.notFound("appointment " + id);
        return a;
    }

    static JsonArray bookers(Req r, List<JsonObject> bookings, int uid) {
        JsonArray out = new JsonArray();
        for (JsonObject b : bookings) out.add(J.obj("active_user", J.i(b, "user_id") == uid ? 1 : 0));
        return out;
    }

    /** AppointmentInfo: {id, max_participants, price, lesson_type: {duration, name}, bookers, time_frames}. */
    static Object appointmentInfo(Req r) {
        int uid = J.i(r.user(), "id");
        JsonObject a = appointmentOf(r, r.pi("lesson_book_id"), r.pi("appointment_id"));
        JsonObject t = lessonType(r.data.get("pros", J.i(a, "pro_id")), J.i(a, "lesson_type_id"));
        LocalDateTime[] f = frames(a).get(0);
        List<JsonObject> bookings = active(r.data, a);
        return J.obj("id", J.i(a, "id"), "max_participants", J.i(a, "max_participants"), "min_participants", J.i(a, "min_participants"),
                "participant_count", bookings.size(), "price", J.i(a, "price"), "description", J.s(a, "description"),
                "lesson_type", J.obj("duration", t != null ? J.i(t, "duration") : (int) ChronoUnit.MINUTES.between(f[0], f[1]), "name", t != null ? J.s(t, "name") : J.s(a, "label")),
                "bookers", bookers(r, bookings, uid), "time_frames", timeframes(a));
    }

    /** BookingResponse: {id, start_date, bookers}. */
    static JsonObject bookingResponse(Req r, JsonObject booking, int uid) {
        JsonObject a = r.data.get("appointments", J.i(booking, "appointment_id"));
        return J.obj("id", J.i(booking, "id"), "start_date", first(a).format(Events.LOCAL), "bookers", bookers(r, active(r.data, a), uid));
    }

    static Object bookingOfAppointment(Req r) {
        int uid = J.i(r.user(), "id");
        JsonObject a = appointmentOf(r, 0, r.pi("appointment_id"));
        for (JsonObject b : active(r.data, a)) if (J.i(b, "user_id") == uid) return bookingResponse(r, b, uid);
        throw ApiError.notFound("your booking of appointment " + J.i(a, "id"));
    }

    static LocalDateTime dateTime(String s) {
        try {
            return LocalDateTime.parse(s == null ? "" : s.length() > 19 ? s.substring(0, 19) : s, Events.LOCAL);
        } catch (DateTimeParseException e) {
            throw ApiError.invalid("date", "Use the form yyyy-MM-dd'T'HH:mm:ss");
        }
    }

    /** Books a place in an appointment (appointment_id), or a free slot as a new private lesson (lesson_type_id, date). */
    static Object book(Req r) {
        JsonObject user = r.user(), body = r.json();
        int uid = J.i(user, "id");
        JsonObject pro = pro(r, J.i(body, "lesson_book_id"));
        JsonObject appointment;
        if (J.i(body, "appointment_id") > 0) {
            appointment = appointmentOf(r, J.i(pro, "id"), J.i(body, "appointment_id"));
            if (!first(appointment).isAfter(Data.now())) throw ApiError.invalid("appointment_id", "This lesson has already started");
            List<JsonObject> bookings = active(r.data, appointment);
            for (JsonObject b : bookings) if (J.i(b, "user_id") == uid) throw new ApiError(409, "You have already booked this lesson");
            if (bookings.size() >= J.i(appointment, "max_participants")) throw ApiError.invalid("appointment_id", "This lesson is full");
        } else {
            JsonObject type = lessonType(pro, J.i(body, "lesson_type_id"));
            if (type == null) throw ApiError.invalid("lesson_type_id", "Choose a lesson type of this pro");
            if (!lessonTypes(pro, "").contains(type)) throw ApiError.invalid("lesson_type_id", J.s(type, "name") + " cannot be booked as a private lesson");
            LocalDateTime from = dateTime(J.s(body, "date")), to = from.plusMinutes(J.i(type, "duration"));
            JsonObject s = J.o(pro, "schedule");
            if (!from.isAfter(Data.now())) throw ApiError.invalid("date", "Choose a time in the future");
            if (!works(pro, from.toLocalDate()) || from.toLocalTime().isBefore(LocalTime.parse(J.s(s, "start")))
                    || to.toLocalTime().isAfter(LocalTime.parse(J.s(s, "end"))) || !to.toLocalDate().equals(from.toLocalDate()))
                throw ApiError.invalid("date", J.s(pro, "name") + " gives no lessons at this time");
            if (overlaps(busy(r.data, J.i(pro, "id"), from.toLocalDate()), from, to)) throw ApiError.invalid("date", "This time is no longer free");
            appointment = r.data.insert("appointments", J.obj("pro_id", J.i(pro, "id"), "lesson_type_id", J.i(type, "id"), "label", null,
                    "description", J.s(type, "description"), "min_participants", 1, "max_participants", 1, "price", J.i(type, "price"), "private", true,
                    "timeframes", J.tree(java.util.Collections.singletonList(J.obj("date", from.toLocalDate().format(Data.DAY),
                            "start", from.toLocalTime().toString(), "end", to.toLocalTime().toString())))));
        }
        String note = J.s(body, "note");
        JsonObject booking = r.data.insert("lesson_bookings", J.obj("appointment_id", J.i(appointment, "id"), "user_id", uid,
                "note", note == null ? "" : note, "paid", 0, "cancelled", 0));
        return Reply.json(201, bookingResponse(r, booking, uid));
    }

    static JsonObject ownBooking(Req r, int id) {
        JsonObject b = r.data.find("lesson_bookings", id);
        if (b == null || J.i(b, "user_id") != J.i(r.user(), "id")) throw ApiError.notFound("booking " + id);
        return b;
    }

    /** A booking as the booking screen reads it (hand-parsed into EventInfo; every key present, no nulls). */
    static Object booking(Req r) {
        JsonObject b = ownBooking(r, r.pi("id")), a = r.data.get("appointments", J.i(b, "appointment_id")), pro = r.data.get("pros", J.i(a, "pro_id"));
        JsonObject t = lessonType(pro, J.i(a, "lesson_type_id"));
        int uid = J.i(b, "user_id");
        JsonArray bookers = new JsonArray();
        for (JsonObject o : J.objs(r.data.list("lesson_bookings")))
            if (J.i(o, "appointment_id") == J.i(a, "id") && (J.i(o, "cancelled") == 0 || o == b))
                bookers.add(J.obj("active_user", J.i(o, "user_id") == uid ? 1 : 0, "id", J.i(o, "id"), "cancelled", J.i(o, "cancelled"), "name", Events.str(Events.memberName(r.data, J.i(o, "user_id")))));
        String name = J.s(a, "label") != null ? J.s(a, "label") : t != null ? J.s(t, "name") : "Lesson";
        int frames = frames(a).size(), max = J.i(a, "max_participants");
        return J.obj("id", J.i(b, "id"), "name", name, "description", Events.str(J.s(a, "description")), "remarks", Events.str(J.s(b, "note")),
                "price", J.i(a, "price"), "appointment_id", J.i(a, "id"), "appointment_type", frames > 1 ? "course" : max > 1 ? "group" : "private",
                "paid", J.i(b, "paid"), "min_participants", J.i(a, "min_participants"), "max_participants", max, "cancelled", J.i(b, "cancelled"),
                "timeframes", timeframes(a), "bookers", bookers,
                "lesson_type", J.obj("id", t == null ? 0 : J.i(t, "id"), "name", Events.str(t == null ? name : J.s(t, "name")), "description", Events.str(t == null ? null : J.s(t, "description"))),
                "lesson_book", J.obj("id", J.i(pro, "id"), "label", Events.str(J.s(pro, "label")), "email", Events.str(J.s(pro, "email")), "phone", Events.str(J.s(pro, "phone"))));
    }

    static Object cancel(Req r) {
        JsonObject b = ownBooking(r, r.pi("booking_id")), a = r.data.get("appointments", J.i(b, "appointment_id"));
        if (J.i(a, "pro_id") != r.pi("lesson_book_id")) throw ApiError.notFound("booking " + J.i(b, "id") + " with golf pro " + r.p("lesson_book_id"));
        if (J.i(b, "cancelled") == 1) throw ApiError.invalid("booking", "This booking was already cancelled");
        if (!first(a).isAfter(Data.now())) throw ApiError.invalid("booking", "The lesson has started; it can no longer be cancelled");
        b.addProperty("cancelled", 1);
        return Req.ok();
    }
}
