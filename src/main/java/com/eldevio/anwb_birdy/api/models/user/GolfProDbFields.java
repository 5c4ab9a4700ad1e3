/*
 * Maps rows of the local golfpros table to and from GolfPro objects. selectAllQuery selects the
 * rows of one membership, and MAP runs a SqlBrite query and turns its cursor into a list. Builder
 * produces the ContentValues for one row and links it to its membership through fk_member_id, the
 * column the query filters on.
 */
package com.eldevio.anwb_birdy.api.models.user;

import android.content.ContentValues;
import android.database.Cursor;

import com.eldevio.anwb_birdy.db.Db;
import com.squareup.sqlbrite.SqlBrite;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class GolfProDbFields {

    public static String selectAllQuery(int membershipId) {
        // The membership id is an int concatenated into the SQL; for example, 42 gives "SELECT *
        // FROM golfpros WHERE fk_member_id = 42".
        return "SELECT * FROM golfpros WHERE fk_member_id = " + membershipId;
    }

    public static Func1<SqlBrite.Query, List<GolfPro>> MAP = new Func1<SqlBrite.Query, List<GolfPro>>() {
        @Override
        public List<GolfPro> call(SqlBrite.Query query) {
            // Runs the query each time the query observable emits; the helper below closes the
            // returned cursor.
            Cursor cursor = query.run();
            return getCurrentGolfProFromCursor(cursor);
        }
    };

    private static List<GolfPro> getCurrentGolfProFromCursor(Cursor cursor) {
        List<GolfPro> golfPros;
        try {
            // Sizes the list to the row count up front. An empty result gives an empty list, not
            // null.
            golfPros = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                GolfPro golfPro = new GolfPro();

                golfPro.setId(Db.getInt(cursor, "_id"));
                golfPro.setCurrency(Db.getString(cursor, "currency"));
                golfPro.setEmail(Db.getString(cursor, "email"));
                golfPro.setLabel(Db.getString(cursor, "label"));
                golfPro.setName(Db.getString(cursor, "name"));
                golfPro.setPhone(Db.getString(cursor, "phone"));
                golfPro.setStatus(Db.getString(cursor, "status"));
                golfPro.setTimeZone(Db.getString(cursor, "timezone"));
                golfPro.setUrl(Db.getString(cursor, "url"));

                golfPros.add(golfPro);
            }

        } finally {
            // Closes the cursor even if reading a column throws, so a cursor passed in must not be
            // used again afterwards.
            cursor.close();
        }
        return golfPros;
    }

    public static final class Builder {
        /**
         * There is one ContentValues per Builder. Each call writes into and returns this same
         * object, so a second call overwrites the keys set by the first.
         */
        private final ContentValues values = new ContentValues();

        public ContentValues buildContentValues(GolfPro golfPro, Membership membership) {

            values.put("_id", golfPro.getId());
            values.put("currency", golfPro.getCurrency());
            values.put("email", golfPro.getEmail());
            values.put("label", golfPro.getLabel());
            values.put("name", golfPro.getName());
            values.put("phone", golfPro.getPhone());
            values.put("status", golfPro.getStatus());
            values.put("timezone", golfPro.getTimeZone());
            values.put("url", golfPro.getUrl());
            // Uses the membership's id as the foreign key, which is the value selectAllQuery later
            // filters on.
            values.put("fk_member_id", membership.getId());

            return values;
        }
    }
}
