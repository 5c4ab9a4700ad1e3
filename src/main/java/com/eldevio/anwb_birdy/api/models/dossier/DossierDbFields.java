package com.eldevio.anwb_birdy.api.models.dossier;

import android.content.ContentValues;
import android.database.Cursor;

import com.eldevio.anwb_birdy.db.Db;
import com.squareup.sqlbrite.SqlBrite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Func1;

/**
 * The database model and builder which is used to build the dossier model in the {@link Dossier}
 * class.
 */
public class DossierDbFields {

    /**
     * Maps a query to every matching row, newest first, and closes the cursor when done.
     */
    public static Func1<SqlBrite.Query, List<Dossier>> MAP = new Func1<SqlBrite.Query, List<Dossier>>() {
        @Override
        public List<Dossier> call(SqlBrite.Query query) {
            Cursor cursor = query.run();

            return getCurrentDossierFromCursor(cursor);
        }
    };

    /**
     * Maps a query to one row; if there is no row, the result is a Dossier with default values
     * rather than null.
     */
    public static Func1<SqlBrite.Query, Dossier> MAP_DOSSIER = new Func1<SqlBrite.Query, Dossier>() {
        @Override
        public Dossier call(SqlBrite.Query query) {
            Cursor cursor = query.run();

            return getDossierById(cursor);
        }
    };
    /**
     * Main method for creating a select all query for the dossier items.
     * @param type The dossier item type to select.
     * @return The query to select all dossier items of the given type from the db.
     */
    public static String selectAllQuery(String type) {
        // Single quotes are doubled so the value stays inside the SQL string literal
        return "SELECT * FROM dossier_items"
                + " WHERE type = '" + String.valueOf(type).replace("'", "''") + "'";
    }

    /**
     * Main method for selecting a dossier item by id.
     * @param dossierId The selected dossier id.
     * @return The query to select the dossier item with the given id.
     */
    public static String selectDossierById(int dossierId) {
        // dossierId is an int, so concatenating it cannot break out of the SQL statement.
        return "SELECT * FROM dossier_items"
                + " WHERE _id = " + dossierId;
    }

    /**
     * Method for deserializing the cursor into a list of dossier objects.
     * @param cursor The db's results.
     * @return The mapped dossier list, newest first.
     */
    private static List<Dossier> getCurrentDossierFromCursor(Cursor cursor) {
        try {
            // The count only presizes the list; rows are read until moveToNext returns false.
            List<Dossier> dossierList = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                Dossier dossier = new Dossier();

                // These column names must match the ones the Builder writes, or fields read back
                // as their defaults.
                dossier.setId(Db.getInt(cursor, "_id"));
                dossier.setArchived(Db.getInt(cursor, "archived"));
                dossier.setDescription(Db.getString(cursor, "description"));
                dossier.setLessonType(Db.getString(cursor, "lesson_type"));
                dossier.setPublicItem(Db.getInt(cursor, "_public"));
                dossier.setMimetype(Db.getString(cursor, "mimetype"));
                dossier.setLessonBookId(Db.getInt(cursor, "lesson_book_id"));
                dossier.setType(Db.getString(cursor, "type"));
                dossier.setCreated(Db.getString(cursor, "created"));
                dossier.setDownload(Db.getString(cursor, "download"));
                dossier.setThumbnail(Db.getString(cursor, "thumbnail"));

                dossierList.add(dossier);
            }

            // COMPARE_BY_DATE sorts oldest first, so reversing gives newest first. A null created
            // on any row makes the sort throw.
            Collections.sort(dossierList, Dossier.COMPARE_BY_DATE);
            Collections.reverse(dossierList);

            return dossierList;
        } finally {
            // The cursor is always closed here, even when mapping throws, so callers must not
            // reuse it.
            cursor.close();
        }
    }

    /**
     * Method for getting the current dossier item by id.
     * @param cursor The db's results.
     * @return A Dossier object, left empty if no row was found.
     */
    private static Dossier getDossierById(Cursor cursor) {
        try {
            Dossier dossier = new Dossier();

            // Only the first row is read; any further rows from the query are ignored.
            if (cursor.moveToNext()) {
                dossier.setId(Db.getInt(cursor, "_id"));
                dossier.setArchived(Db.getInt(cursor, "archived"));
                dossier.setDescription(Db.getString(cursor, "description"));
                dossier.setLessonType(Db.getString(cursor, "lesson_type"));
                dossier.setPublicItem(Db.getInt(cursor, "_public"));
                dossier.setMimetype(Db.getString(cursor, "mimetype"));
                dossier.setLessonBookId(Db.getInt(cursor, "lesson_book_id"));
                dossier.setType(Db.getString(cursor, "type"));
                dossier.setCreated(Db.getString(cursor, "created"));
                dossier.setDownload(Db.getString(cursor, "download"));
                dossier.setThumbnail(Db.getString(cursor, "thumbnail"));
            }

            return dossier;
        } finally {
            cursor.close();
        }
    }

    /**
     * Final class used to build the dossier items ContentValues object.
     */
    public final static class Builder {
        /**
         * One ContentValues instance is shared across calls, so a Builder reused for several
         * dossiers returns the same object each time, overwritten with the latest values.
         */
        private final ContentValues values = new ContentValues();

        public Builder() {
        }

        public ContentValues buildContentValues(Dossier dossier) {
            values.put("_id", dossier.getId());
            values.put("archived", dossier.getArchived());
            values.put("description", dossier.getDescription());
            values.put("lesson_type", dossier.getLessonType());
            values.put("_public", dossier.getPublicItem());
            values.put("mimetype", dossier.getMimetype());
            values.put("lesson_book_id", dossier.getLessonBookId());
            // The stored type comes from the mimetype, not from the type field, so it is always
            // "videos", "images" or "notes".
            values.put("type", dossier.getType(dossier.getMimetype()));
            values.put("created", dossier.getCreated());
            values.put("download", dossier.getDownload());
            values.put("thumbnail", dossier.getThumbnail());

            return values;
        }

    }
}
