/*
 * Opens the app's SQLite file, creates four tables on first use, and rebuilds part of the schema
 * when a version-1 database is opened at version 2. One synchronized, application-scoped instance
 * is handed out, so callers share a single helper and the database it caches. DatabaseController's
 * queries and content-value inserts address these table and column names, so renaming a column
 * here means changing what fills it as well.
 */
package com.eldevio.anwb_birdy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DbOpenHelper extends SQLiteOpenHelper {

    private static DbOpenHelper sInstance;

    /**
     * Synchronized so that two threads calling at once cannot each create a helper. The
     * application context keeps the shared instance from holding on to an Activity.
     */
    public static synchronized DbOpenHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbOpenHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    public DbOpenHelper(Context context) {
        // SQLiteOpenHelper compares version 2 with the stored version. A new file goes to
        // onCreate; a file stored at version 1 goes to onUpgrade with oldVersion 1.
        super(context, "_anwb.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // current_membership is keyed by the membership's _id, which lets replace-on-conflict
        // inserts overwrite a membership in place.
        db.execSQL("CREATE TABLE current_membership(_id INTEGER NOT NULL PRIMARY KEY,bic_code TEXT,member_code TEXT,duo_code TEXT,displaY_handicap TEXT,home_club TEXT,header_img_url TEXT,handicap_54_acquired_date TEXT,iban TEXT,icon_img_url TEXT,home_club_id INTEGER,handicart_codce TEXT,handicap TEXT,postal_code TEXT,city TEXT,initials TEXT,country TEXT,address_numbver TEXT,phone_mobile TEXT,first_name TEXT,last_name TEXT,extra_address TEXT,phone_work TEXT,phone_home TEXT,language TEXT,infix TEXT,address_number_suffix TEXT,gender TEXT,fullname TEXT,birth_date TEXT,address TEXT,fax TEXT,correspond_address TEXT,salutation TEXT,nationality TEXT,maiden_name TEXT,email TEXT)"); //create table
        // Each golf pro row records its owning membership in fk_member_id, which refers to
        // current_membership._id.
        db.execSQL("CREATE TABLE golfpros(_id INTEGER NOT NULL PRIMARY KEY,currency TEXT,email TEXT,label TEXT,name TEXT,phone TEXT,status TEXT,timezone TEXT,url TEXT, fk_member_id INTEGER, FOREIGN KEY(fk_member_id) REFERENCES current_membership (_id) )"); //create table
        // _id is the dossier's own key, so re-inserting a dossier with the same id replaces its
        // row.
        db.execSQL("CREATE TABLE dossier_items(_id INTEGER NOT NULL PRIMARY KEY,archived INTEGER,description TEXT,lesson_type TEXT,_public BOOLEAN,mimetype TEXT,lesson_book_id INTEGER,created TEXT,type TEXT,download TEXT, thumbnail TEXT )"); //create table
        // member_ngf declares no primary key, so identical rows can be stored side by side.
        db.execSQL("CREATE TABLE member_ngf(bar_code TEXT,card_name_1 TEXT, card_name_2 TEXT, dispatch_date TEXT, extra TEXT, main INTEGER, NUMBER TEXT, fk_member_id INTEGER, FOREIGN KEY(fk_member_id) REFERENCES current_membership (_id) );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only oldVersion 1 has work to do. It drops current_membership and member_ngf and then
        // runs the same four CREATE statements as onCreate. Any other old version falls to default
        // and leaves the database untouched.
        switch (oldVersion) {
            case 1:
                dropTable(db, "current_membership");
                dropTable(db, "member_ngf");
                db.execSQL("CREATE TABLE current_membership(_id INTEGER NOT NULL PRIMARY KEY,bic_code TEXT,member_code TEXT,duo_code TEXT,displaY_handicap TEXT,home_club TEXT,header_img_url TEXT,handicap_54_acquired_date TEXT,iban TEXT,icon_img_url TEXT,home_club_id INTEGER,handicart_codce TEXT,handicap TEXT,postal_code TEXT,city TEXT,initials TEXT,country TEXT,address_numbver TEXT,phone_mobile TEXT,first_name TEXT,last_name TEXT,extra_address TEXT,phone_work TEXT,phone_home TEXT,language TEXT,infix TEXT,address_number_suffix TEXT,gender TEXT,fullname TEXT,birth_date TEXT,address TEXT,fax TEXT,correspond_address TEXT,salutation TEXT,nationality TEXT,maiden_name TEXT,email TEXT)"); //create table
                db.execSQL("CREATE TABLE golfpros(_id INTEGER NOT NULL PRIMARY KEY,currency TEXT,email TEXT,label TEXT,name TEXT,phone TEXT,status TEXT,timezone TEXT,url TEXT, fk_member_id INTEGER, FOREIGN KEY(fk_member_id) REFERENCES current_membership (_id) )"); //create table
                db.execSQL("CREATE TABLE dossier_items(_id INTEGER NOT NULL PRIMARY KEY,archived INTEGER,description TEXT,lesson_type TEXT,_public BOOLEAN,mimetype TEXT,lesson_book_id INTEGER,created TEXT,type TEXT,download TEXT, thumbnail TEXT )"); //create table
                db.execSQL("CREATE TABLE member_ngf(bar_code TEXT,card_name_1 TEXT, card_name_2 TEXT, dispatch_date TEXT, extra TEXT, main INTEGER, NUMBER TEXT, fk_member_id INTEGER, FOREIGN KEY(fk_member_id) REFERENCES current_membership (_id) );");
                break;
            default:
                break;
        }
    }

    /**
     * IF EXISTS turns dropping a table that is not there into a no-op instead of an SQL error.
     */
    public void dropTable(SQLiteDatabase db, String tableName) {
        db.execSQL("DROP TABLE IF EXISTS " +tableName);
    }
}
