/*
 * Converts between Membership objects and the local current_membership table, which holds one row.
 * selectAllQuery reads at most one row. MAP and MAP_CURSOR turn a SqlBrite query or an open cursor
 * into a Membership, rebuilding the nested PersonalInfo from columns of the same row. Builder goes
 * the other way and flattens a Membership into ContentValues. Column names in the reader and the
 * Builder must match each other character for character.
 */
package com.eldevio.anwb_birdy.api.models.user;

import android.content.ContentValues;
import android.database.Cursor;

import com.eldevio.anwb_birdy.db.Db;
import com.squareup.sqlbrite.SqlBrite;

import rx.functions.Func1;

public class MembershipDbFields {

    public static String selectAllQuery() {
        // LIMIT 1 keeps the reader to one row even if the table holds more.
        return "SELECT * FROM current_membership LIMIT 1";
    }

    public static Func1<SqlBrite.Query, Membership> MAP = new Func1<SqlBrite.Query, Membership>() {
        @Override
        public Membership call(SqlBrite.Query query) {
            // Runs the query on each emission, and the helper below closes the cursor it gets.
            Cursor cursor = query.run();
            return getCurrentMemberFromCursor(cursor);
        }
    };

    /**
     * For callers that already hold a cursor. The cursor is closed here as well, so the caller
     * must not use it afterwards.
     */
    public static Func1<Cursor, Membership> MAP_CURSOR = new Func1<Cursor, Membership>() {
        @Override
        public Membership call(Cursor cursor) {
            return getCurrentMemberFromCursor(cursor);
        }
    };

    /**
     * Always returns a Membership, never null. With no rows it keeps its defaults, which are id 0,
     * null strings and null personal info. With several rows each row overwrites the previous one,
     * so the last row wins.
     */
    private static Membership getCurrentMemberFromCursor(Cursor cursor) {
        Membership membership;
        try {
            membership = new Membership();

            while (cursor.moveToNext()) {

                membership.setId(Db.getInt(cursor, "_id"));
                membership.setBicCode(Db.getString(cursor, "bic_code"));
                membership.setMemberCode(Db.getString(cursor, "member_code"));
                membership.setDuoCode(Db.getString(cursor, "duo_code"));
                // Keys such as "displaY_handicap", "handicart_codce" and "address_numbver" are
                // spelled the same way in the Builder. Renaming one side alone would stop that
                // column from round-tripping.
                membership.setDisplayHandicap(Db.getString(cursor, "displaY_handicap"));
                membership.setHomeclub(Db.getString(cursor, "home_club"));
                membership.setHeaderImageUrl(Db.getString(cursor, "header_img_url"));
                membership.setHandicap54AcquiredDate(Db.getString(cursor, "handicap_54_acquired_date"));
                membership.setIban(Db.getString(cursor, "iban"));
                membership.setIconImageUrl(Db.getString(cursor, "icon_img_url"));
                membership.setHomeclubId(Db.getInt(cursor, "home_club_id"));
                membership.setHandicartCode(Db.getString(cursor, "handicart_codce"));
                membership.setHandicap(Db.getString(cursor, "handicap"));

                // Each row gets a new PersonalInfo, because the table stores the nested personal
                // data flat in the same row as the membership.
                PersonalInfo personalInfo = new PersonalInfo();
                personalInfo.setPostalCode(Db.getString(cursor, "postal_code"));
                personalInfo.setCity(Db.getString(cursor, "city"));
                personalInfo.setInitials(Db.getString(cursor, "initials"));
                personalInfo.setCountry(Db.getString(cursor, "country"));
                personalInfo.setAddressNumber(Db.getString(cursor, "address_numbver"));
                personalInfo.setPhoneMobile(Db.getString(cursor, "phone_mobile"));
                personalInfo.setFirstName(Db.getString(cursor, "first_name"));
                personalInfo.setLastName(Db.getString(cursor, "last_name"));
                personalInfo.setExtraAddress(Db.getString(cursor, "extra_address"));
                personalInfo.setPhoneWork(Db.getString(cursor, "phone_work"));
                personalInfo.setPhoneHome(Db.getString(cursor, "phone_home"));
                personalInfo.setLanguage(Db.getString(cursor, "language"));
                personalInfo.setInfix(Db.getString(cursor, "infix"));
                personalInfo.setAddressNumberSuffix(Db.getString(cursor, "address_number_suffix"));
                personalInfo.setGender(Db.getString(cursor, "gender"));
                personalInfo.setPostalCode(Db.getString(cursor, "postal_code"));
                personalInfo.setFullName(Db.getString(cursor, "fullname"));
                personalInfo.setFax(Db.getString(cursor, "fax"));
                personalInfo.setCorrespondenceAddress(Db.getString(cursor, "correspond_address"));
                personalInfo.setSalutation(Db.getString(cursor, "salutation"));
                personalInfo.setNationality(Db.getString(cursor, "nationality"));
                personalInfo.setMaidenName(Db.getString(cursor, "maiden_name"));
                personalInfo.setEmail(Db.getString(cursor, "email"));
                personalInfo.setAddress(Db.getString(cursor, "address"));
                personalInfo.setBirthDate(Db.getString(cursor, "birth_date"));
                membership.setPersonalInfo(personalInfo);

            }

        } finally {
            // Closed in finally, so a failing column read still releases the cursor.
            cursor.close();
        }
        return membership;
    }

    /**
     * Builder class for {@code Membership}
     */
    public static final class Builder {
        /**
         * Shared by every call on one Builder; each call refills it and returns the same object.
         */
        private final ContentValues values = new ContentValues();

        public ContentValues buildContentValues(Membership membership) {

            // The membership id becomes the row key, matching the _id column the reader reads back
            // into setId.
            values.put("_id", membership.getId());
            values.put("bic_code", membership.getBicCode());
            values.put("member_code", membership.getMemberCode());
            values.put("duo_code", membership.getDuoCode());
            values.put("displaY_handicap", membership.getDisplayHandicap());
            values.put("home_club", membership.getHomeclub());
            values.put("header_img_url", membership.getHeaderImageUrl());
            values.put("handicap_54_acquired_date", membership.getHandicap54AcquiredDate());
            values.put("iban", membership.getIban());
            values.put("icon_img_url", membership.getIconImageUrl());
            values.put("home_club_id", membership.getHomeclubId());
            values.put("handicart_codce", membership.getHandicartCode());
            values.put("handicap", membership.getHandicap());

            // personalInfo must be set before this call, because its getters below are called
            // directly and a null value throws a NullPointerException.
            PersonalInfo personalInfo = membership.getPersonalInfo();
            // The personal columns go into the same row as the membership columns, matching how
            // the reader rebuilds PersonalInfo from one row.
            values.put("postal_code", personalInfo.getPostalCode());
            values.put("city", personalInfo.getCity());
            values.put("initials", personalInfo.getInitials());
            values.put("country", personalInfo.getCountry());
            values.put("address_numbver", personalInfo.getAddressNumber());
            values.put("phone_mobile", personalInfo.getPhoneMobile());
            values.put("first_name", personalInfo.getFirstName());
            values.put("last_name", personalInfo.getLastName());
            values.put("extra_address", personalInfo.getExtraAddress());
            values.put("phone_work", personalInfo.getPhoneWork());
            values.put("phone_home", personalInfo.getPhoneHome());
            values.put("language", personalInfo.getLanguage());
            values.put("infix", personalInfo.getInfix());
            values.put("address_number_suffix", personalInfo.getAddressNumberSuffix());
            values.put("gender", personalInfo.getGender());
            values.put("fullname", personalInfo.getFullName());
            values.put("birth_date", personalInfo.getBirthDate());
            values.put("address", personalInfo.getAddress());
            values.put("fax", personalInfo.getFax());
            values.put("correspond_address", personalInfo.getCorrespondenceAddress());
            values.put("salutation", personalInfo.getSalutation());
            values.put("nationality", personalInfo.getNationality());
            values.put("maiden_name", personalInfo.getMaidenName());
            values.put("email", personalInfo.getEmail());
            return values;
        }

    }
}
