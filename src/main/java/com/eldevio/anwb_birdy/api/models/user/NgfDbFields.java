/*
 * Turns database query results into lists of Ngf. MAP runs each SqlBrite query it receives and
 * hands the cursor to getNgfFromCursor, which builds one Ngf per row and sets each field from a
 * named column. Because Ngf extends this class, the same mapper is also reachable as Ngf.MAP.
 */
package com.eldevio.anwb_birdy.api.models.user;

import android.database.Cursor;

import com.eldevio.anwb_birdy.db.Db;
import com.squareup.sqlbrite.SqlBrite;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class NgfDbFields {

    private static List<Ngf> getNgfFromCursor(Cursor cursor){
        // Sized to the row count up front; a result with no rows returns an empty list.
        List<Ngf> ngfArrayList = new ArrayList<>(cursor.getCount());
        try {
            while (cursor.moveToNext()){
                Ngf ngf = new Ngf();
                ngf.setBarcode(Db.getString(cursor, "bar_code"));
                ngf.setCardName1(Db.getString(cursor, "card_name_1"));
                ngf.setCardName2(Db.getString(cursor, "card_name_2"));
                ngf.setDispatchDate(Db.getString(cursor, "dispatch_date"));
                ngf.setExtra(Db.getString(cursor, "extra"));
                ngf.setMain(Db.getInt(cursor, "main"));
                ngf.setNumber(Db.getString(cursor, "NUMBER"));
                ngfArrayList.add(ngf);
            }
        } finally {
            // Closed in finally so the cursor is released even if a column read throws partway
            // through.
            cursor.close();
        }
        return ngfArrayList;
    }

    public static Func1<SqlBrite.Query,List<Ngf>> MAP = new Func1<SqlBrite.Query, List<Ngf>>() {
        @Override
        public List<Ngf> call(SqlBrite.Query query) {
            // Each call runs the query again and opens a new cursor, which the helper then closes.
            Cursor cursor = query.run();
            return getNgfFromCursor(cursor);
        }
    };
}
