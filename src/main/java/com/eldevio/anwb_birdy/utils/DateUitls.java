/*
 * Holds date pattern formatters as static fields, plus one helper that picks a Joda formatter's
 * locale from the device language.
 */
package com.eldevio.anwb_birdy.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.joda.time.format.DateTimeFormatter;

public class DateUitls {
    private final static SimpleDateFormat dateformatEUSlashes = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    private final static SimpleDateFormat dateformatUS = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private final static org.joda.time.format.DateTimeFormatter filterDateFormatter = org.joda.time.format.DateTimeFormat.forPattern("dd MMMM");
    private final static org.joda.time.format.DateTimeFormatter filterDateFormatterWithYear = org.joda.time.format.DateTimeFormat.forPattern("dd MMMM yyyy");
    private final static org.joda.time.format.DateTimeFormatter filterBackendDateFormat = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd");

    /**
     * Joda formatters are immutable, so the argument is left unchanged and a new formatter is
     * returned. Dutch devices (ISO 639-2 code "nld") keep the default locale, so month names come
     * out in Dutch. Every other language gets English, so a pattern like "dd MMMM" prints "05
     * March" rather than a localized month name.
     */
    public static DateTimeFormatter setLocale(DateTimeFormatter formatter){
        if (Locale.getDefault().getISO3Language().equals("nld")) { // use proper array depending on locale
            return formatter.withLocale(Locale.getDefault());
        }else {
            return formatter.withLocale(Locale.ENGLISH);
        }
    }

}
