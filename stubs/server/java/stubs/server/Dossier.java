package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for the back end's iGolf dossier (DossierService, lesson types are in Pros): the user's
 * dossier items (videos, images, notes by the file's mime type) newest first, 10 from offset, per
 * golf pro if asked; POST /api/v1/file_upload keeps an uploaded file (served at /files/{name}) and a
 * dossier item may name it; distance tables (list, one, create, change, delete) of the user with a
 * golf pro, rows checked against the club catalogue (one row per club). Data: dossier_items {id,
 * user_id, lesson_book_id, description, lesson_type (name), public, archived, created | day+time,
 * file ("/files/.." or "/img/.."), mimetype}; distance_tables {id, user_id, lesson_book_id, date |
 * day+time, location, remarks, created_on, data: [{id, club_id, full_swing, three_quarter_swing,
 * punch}]}; golf_clubs {id, club (wedge|iron|fairwaywood|hybrid|driver), type (loft or number)}.
 */
public final class Dossier {
    static final int PAGE = 10;
    static final DateTimeFormatter TABLE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] CLUB_KINDS = {"wedge", "iron", "fairwaywood", "hybrid", "driver"};

    public static void register(Router r) {
        r.get("/api/v1/igolf/dossier_items", Dossier::items);
        r.post("/api/v1/igolf/dossier_items", Dossier::addItem);
        r.post("/api/v1/file_upload", Dossier::upload);
        r.get("/api/v1/igolf/golf_clubs", Dossier::golfClubs);
        r.get("/api/v1/igolf/distance_tables", Dossier::tables);
        r.post("/api/v1/igolf/distance_tables", x -> Reply.json(201, saveTable(x, null)));
        r.get("/api/v1/igolf/lesson_books/{lesson_book_id}/distance_tables/{id}", x -> table(x, ownTable(x)));
        r.put("/api/v1/igolf/lesson_books/{lesson_book_id}/distance_tables/{id}", x -> saveTable(x, ownTable(x)));
        r.delete("/api/v1/igolf/lesson_books/{lesson_book_id}/distance_tables/{id}", Dossier::deleteTable);
    }

    /** videos, images or notes, from the mime type as the app sorts items (Dossier.getType). */
    static String kind(String mimetype) {
        String main = mimetype == null ? "" : mimetype.split("/")[0];
        return main.equals("video") ? "videos" : main.equals("image") ? "images" : "notes";
    }

    static LocalDateTime at(JsonObject o, String key) {
        if (J.isSet(o, key)) return LocalDateTime.parse(J.s(o, key).replace(' ', 'T').substring(0, 19));
        return Events.day(o).atTime(java.time.LocalTime.parse(J.s(o, "time")));
    }

    /** A dossier item as the app reads it (Dossier); created in ISO 8601 with offset. */
    static JsonObject item(Req r, JsonObject d) {
        String file = J.s(d, "file"), mime = J.s(d, "mimetype");
        String thumb = file == null ? null : kind(mime).equals("images") ? file : "/img/video-" + J.i(d, "id") + ".png";
        return J.obj("id", J.i(d, "id"), "archived", J.i(d, "archived"), "description", J.s(d, "description"),
                "created", at(d, "created").atZone(ZoneId.systemDefault()).toOffsetDateTime().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME),
                "mimetype", mime, "lesson_book_id", J.i(d, "lesson_book_id"), "download", r.url(file), "thumbnail", r.url(thumb),
                "dossier_file_id", file != null && file.startsWith("/files/") ? file.substring(7) : null, "lesson_type", J.s(d, "lesson_type"),
                "public", J.i(d, "public"));
    }

    /** {"dossier_items": [...]}: the kinds asked for (videos=true, images=true, notes=true; none = all). */
    static Object items(Req r) {
        int uid = J.i(r.user(), "id"), pro = r.qi("lesson_book_id", 0);
        Set<String> kinds = new HashSet<>();
        for (String k : new String[]{"videos", "images", "notes"}) if ("true".equalsIgnoreCase(r.q(k))) kinds.add(k);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : J.objs(r.data.list("dossier_items")))
            if (J.i(d, "user_id") == uid && (pro == 0 || J.i(d, "lesson_book_id") == pro) && (kinds.isEmpty() || kinds.contains(kind(J.s(d, "mimetype"))))) l.add(d);
        l.sort(Comparator.comparing((JsonObject d) -> at(d, "created")).reversed());
        int offset = Math.max(0, r.qi("offset", 0)), limit = Math.max(0, r.qi("limit", PAGE));
        JsonArray out = new JsonArray();
        for (JsonObject d : l.subList(Math.min(offset, l.size()), Math.min(l.size(), offset + limit))) out.add(item(r, d));
        return J.obj("dossier_items", out);
    }

    /** The golf pro of lesson_book_id, a 422 reply when there is none. */
    static JsonObject pro(Req r, int id) {
        JsonObject p = r.data.find("pros", id);
        if (p == null) throw ApiError.invalid("lesson_book_id", "Choose a golf pro");
        return p;
    }

    static Object addItem(Req r) {
        JsonObject user = r.user(), b = r.json(), pro = pro(r, J.i(b, "lesson_book_id"));
        String description = J.s(b, "description"), type = J.s(b, "lesson_type"), fileId = J.s(b, "dossier_file_id");
        boolean hasFile = fileId != null && !fileId.isEmpty();
        if (type != null && !type.isEmpty()) {
            boolean known = false;
            for (JsonObject t : J.objs(J.a(pro, "lesson_types"))) known |= type.equals(J.s(t, "name"));
            if (!known) throw ApiError.invalid("lesson_type", J.s(pro, "name") + " has no lesson type " + type);
        }
        if (hasFile && !r.data.files.containsKey(fileId)) throw ApiError.invalid("dossier_file_id", "Unknown file " + fileId);
        if (!hasFile && (description == null || description.trim().isEmpty())) throw ApiError.invalid("description", "Write a note");
        JsonObject d = r.data.insert("dossier_items", J.obj("user_id", J.i(user, "id"), "lesson_book_id", J.i(pro, "id"), "description", description,
                "lesson_type", type == null || type.isEmpty() ? null : type, "public", J.i(b, "public") == 1 ? 1 : 0, "archived", 0,
                "created", Data.now().withNano(0).format(Events.LOCAL),
                "file", hasFile ? "/files/" + fileId : null, "mimetype", hasFile ? r.data.files.get(fileId).type : null));
        return Reply.json(201, item(r, d));
    }

    /** Multipart part "file" (image/jpeg or video/mp4): kept as sent, {"name": stored name}. */
    static Object upload(Req r) {
        r.user();
        Req.Part p = r.parts().get("file");
        if (p == null || p.data.length == 0) throw ApiError.invalid("file", "A file is required");
        String type = p.type == null ? "application/octet-stream" : p.type;
        if (!type.startsWith("image/") && !type.startsWith("video/")) throw ApiError.invalid("file", "Send an image or a video");
        String ext = type.equals("image/jpeg") ? ".jpg" : "." + type.substring(type.indexOf('/') + 1).replaceAll("[^a-z0-9]", "");
        return J.obj("name", Uploads.store(r.data, new Req.Part("file", p.filename, type, p.data), ext));
    }

    static JsonObject club(JsonObject c) {
        return J.obj("id", J.i(c, "id"), "club", J.s(c, "club"), "type", J.d(c, "type"));
    }

    /** Clubs: {wedges, irons, fairwaywoods, hybrids, drivers}. */
    static Object golfClubs(Req r) {
        r.user();
        JsonObject out = new JsonObject();
        for (String k : CLUB_KINDS) out.add(k + "s", new JsonArray());
        for (JsonObject c : J.objs(r.data.list("golf_clubs"))) J.a(out, J.s(c, "club") + "s").add(club(c));
        return out;
    }

    /** A distance table as the app reads it (DistanceTableResponse, also read as DistanceTable). */
    static JsonObject table(Req r, JsonObject t) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : J.objs(J.a(t, "data")))
            rows.add(J.obj("id", J.i(row, "id"), "full_swing", J.i(row, "full_swing"), "three_quarter_swing", J.i(row, "three_quarter_swing"),
                    "punch", J.i(row, "punch"), "club", club(r.data.get("golf_clubs", J.i(row, "club_id")))));
        return J.obj("id", J.i(t, "id"), "date", at(t, "date").format(TABLE), "location", J.s(t, "location"), "remarks", J.s(t, "remarks"),
                "created_on", at(t, "created_on").format(TABLE), "user_id", J.i(t, "user_id"), "lesson_book_id", J.i(t, "lesson_book_id"), "data", rows);
    }

    /** {"lesson_books": [DistanceTableResponse]} (the app reads the tables under this key), newest first. */
    static Object tables(Req r) {
        int uid = J.i(r.user(), "id");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : J.objs(r.data.list("distance_tables"))) if (J.i(t, "user_id") == uid) l.add(t);
        l.sort(Comparator.comparing((JsonObject t) -> at(t, "date")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject t : l) out.add(table(r, t));
        return J.obj("lesson_books", out);
    }

    static JsonObject ownTable(Req r) {
        JsonObject t = r.data.find("distance_tables", r.pi("id"));
        if (t == null || J.i(t, "user_id") != J.i(r.user(), "id") || J.i(t, "lesson_book_id") != r.pi("lesson_book_id"))
            throw ApiError.notFound("distance table " + r.p("id"));
        return t;
    }

    /** Creates (t == null) or replaces a table from a DistanceTable body. */
    static JsonObject saveTable(Req r, JsonObject t) {
        JsonObject user = r.user(), b = r.json(), pro = pro(r, J.i(b, "lesson_book_id"));
        String date = J.s(b, "date");
        LocalDateTime when;
        try {
            when = LocalDateTime.parse(date == null ? "" : date.replace(' ', 'T').substring(0, Math.min(19, date.length())));
        } catch (DateTimeParseException | StringIndexOutOfBoundsException e) {
            throw ApiError.invalid("date", "Use the form yyyy-MM-dd'T'HH:mm:ss");
        }
        JsonArray rows = new JsonArray();
        Set<Integer> clubs = new HashSet<>();
        int n = 0;
        for (JsonObject row : J.objs(J.a(b, "data"))) {
            int clubId = J.i(J.o(row, "club"), "id");
            JsonObject club = r.data.find("golf_clubs", clubId);
            if (club == null) throw ApiError.invalid("data", "Choose a club for every row");
            if (!clubs.add(clubId)) throw ApiError.invalid("data", J.s(club, "club") + " " + J.s(club, "type") + " is in the table twice");
            if (J.i(row, "full_swing") < 0 || J.i(row, "three_quarter_swing") < 0 || J.i(row, "punch") < 0) throw ApiError.invalid("data", "Distances cannot be negative");
            rows.add(J.obj("id", ++n, "club_id", clubId, "full_swing", J.i(row, "full_swing"), "three_quarter_swing", J.i(row, "three_quarter_swing"), "punch", J.i(row, "punch")));
        }
        if (t == null) t = r.data.insert("distance_tables", J.obj("user_id", J.i(user, "id"), "created_on", Data.now().withNano(0).format(TABLE)));
        t.addProperty("lesson_book_id", J.i(pro, "id"));
        t.addProperty("date", when.format(TABLE));
        t.addProperty("location", J.s(b, "location"));
        t.addProperty("remarks", J.s(b, "remarks"));
        t.add("data", rows);
        return table(r, t);
    }

    static Object deleteTable(Req r) {
        r.data.list("distance_tables").remove(ownTable(r));
        return Req.ok();
    }
}
