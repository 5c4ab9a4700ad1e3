package com.eldevio.anwb_birdy.db;

import android.database.Cursor;

/**
 * Cursor helpers for the DbFields mappers; an unknown column throws IllegalArgumentException.
 */
public final class Db {

    private Db() {
    }

    /** NULL gives null. */
    public static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /** NULL gives 0. */
    public static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }
}
