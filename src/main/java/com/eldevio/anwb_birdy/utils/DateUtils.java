/*
 * Converts between Joda DateTime values and the strings the app shows or sends: header texts with
 * full month names, yyyy-MM-dd text for a backend, an event time-range line, and a DateTime built
 * from separate day and hour strings. The static Joda formatters are immutable and thread-safe, so
 * sharing them across calls needs no locking; they use the JVM default locale and time zone.
 */
package com.eldevio.anwb_birdy.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtils {
    private final static SimpleDateFormat dateformatEUSlashes = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    private final static SimpleDateFormat dateformatUS = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private final static DateTimeFormatter filterDateFormatter = DateTimeFormat.forPattern("dd MMMM");
    private final static DateTimeFormatter filterDateFormatterWithYear = DateTimeFormat.forPattern("dd MMMM yyyy");
    private final static DateTimeFormatter filterBackendDateFormat = DateTimeFormat.forPattern("yyyy-MM-dd");


    /**
     * Prefixes the caller's word for today, giving e.g. "Today, 05 March"; the day is zero-padded
     * and no year is shown.
     */
    public static String getFilterHeaderDateText(String today, DateTime jodatime) {
        return today + ", " + jodatime.toString(filterDateFormatter);
    }

    public static String getFilterHeaderDateText(DateTime jodaTime){
        return jodaTime.toString(filterDateFormatterWithYear);
    }

    public static String getFilterDateForBackend(DateTime jodaTime){
        return jodaTime.toString(filterBackendDateFormat);
    }

    /**
     * Inverse of getFilterDateForBackend: parses yyyy-MM-dd into midnight of that day in the
     * default zone, and Joda throws IllegalArgumentException on text that doesn't match.
     */
    public static DateTime getDateTimeFromString(String date){
        return filterBackendDateFormat.parseDateTime(date);
    }

    public static String correctDateEvent(DateTime startTime,DateTime endTime){

        String[] monthNames;
        monthNames = new String[]{"January", "February", "March",
                "April", "May", "June", "July", "August", "September",
                "October", "November", "December"};

        // Month names here are fixed English, unlike the locale-driven formatters; getMonthOfYear
        // runs 1 to 12, hence the -1 index.
        String name =  monthNames[startTime.getMonthOfYear()-1];

        // Hours are not padded but minutes are: a start at 9:05 on day 7 of month 4 and an end at
        // 17:30 give "7 April, 9:05 - 17:30". Only the start's day and month appear, so an end on
        // another day is shown under the start's date.
        return startTime.getDayOfMonth() + " " + name + ", " +startTime.getHourOfDay()+":"+correctMinutes(startTime.getMinuteOfHour()) +
                " - " + endTime.getHourOfDay()+":"+correctMinutes(endTime.getMinuteOfHour());
    }

    /**
     * Left-pads values below 10 with one zero, so 5 becomes "05" and 30 stays "30".
     */
    public static String correctMinutes(int minutes){
        String correctMinutes = "";
        if(minutes<10){
            correctMinutes = "0" + minutes;
        }else{
            correctMinutes = "" + minutes;
        }
        return correctMinutes;
    }

    /**
     * Parses the day ("yyyy-MM-dd") and the clock time ("HH:mm") separately, then joins year,
     * month, day, hour and minute into one DateTime in the default zone with seconds at zero;
     * "14:45" gives 14:45:00 on the parsed day.
     */
    public static DateTime getDateFromString2(String date, String dateHour) {
        final org.joda.time.format.DateTimeFormatter dtday = DateTimeFormat.forPattern("yyyy-MM-dd");
        final org.joda.time.format.DateTimeFormatter dtfhour = DateTimeFormat.forPattern("HH:mm");

        DateTime jodatime = dtday.parseDateTime(date);
        int month = jodatime.getMonthOfYear();
        int year = jodatime.getYear();
        int dayMonth = jodatime.getDayOfMonth();
        int dayWeek = jodatime.getDayOfWeek();

        // Parsing a time alone yields a DateTime on Joda's base date, so only its hour and minute
        // are kept.
        DateTime jodatime2 = dtfhour.parseDateTime(dateHour);
        int hour = jodatime2.getHourOfDay();
        int minutes = jodatime2.getMinuteOfHour();

        DateTime jodareturn = new DateTime(year, month, dayMonth, hour, minutes);

        return jodareturn;
    }
}
