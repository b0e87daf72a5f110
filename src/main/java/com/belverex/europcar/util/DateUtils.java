package com.belverex.europcar.util;

import com.belverex.europcar.model.datetime.Date;
import com.belverex.europcar.model.datetime.Time;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;

public final class DateUtils {

    /**
     * Starts from the current date and time, so a null date keeps today and a null time keeps the
     * current time. A given time also zeroes seconds and milliseconds. Date months go to Joda as 1
     * to 12.
     */
    public static String toString(Date date, Time time, String pFmt) {
        DateTime vDt = new DateTime();
        if (date != null) {
            vDt = vDt.withDate(date.getYear(), date.getMonth(), date.getDay());
        }

        if (time != null) {
            vDt = vDt.withTime(time.getHour(), time.getMinute(), 0, 0);
        }

        return vDt.toString(pFmt);
    }

    /**
     * Counts whole years, taking one off when this year's birthday has not come yet. Born on 15
     * June and checked on 14 June, 24 calendar years later, gives 23.
     */
    public static int getYearsBetweenDateAndNow(java.util.Date dateOfBirth) {
        Calendar dob = Calendar.getInstance();
        dob.setTime(dateOfBirth);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (dob.get(Calendar.MONTH) > today.get(Calendar.MONTH)
                || ((dob.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                && dob.get(Calendar.DATE) > today.get(Calendar.DATE)))) {
            age--;
        }
        return age;
    }

    /**
     * to get date from string
     * @param date the date as yyyy-MM-dd
     * @return the parsed date
     * @throws ParseException
     */
    public static java.util.Date getDateFromString(String date) throws ParseException {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return format.parse(date);
    }

    /**
     * get date month (short)
     * @param date the date as yyyy-MM-dd
     * @param locale the locale used for parsing
     * @return the short month name
     * @throws Exception
     */
    public static String getMonthFromDate(String date, Locale locale) throws Exception {
        java.util.Date dt = new SimpleDateFormat("yyyy-MM-dd", locale).parse(date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // Calendar.MONTH is zero-based, matching the array index. Names come from the default
        // locale, not the one used for parsing.
        return new DateFormatSymbols().getShortMonths()[cal.get(Calendar.MONTH)];
    }

    /**
     * get year from date
     * @param date the date as yyyy-MM-dd
     * @param locale the locale used for parsing
     * @return the year
     * @throws Exception
     */
    public static int getYearFromDate(String date, Locale locale) throws Exception {
        java.util.Date dt = new SimpleDateFormat("yyyy-MM-dd", locale).parse(date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        return cal.get(Calendar.YEAR);
    }

    /**
     * get date string (according local format)
     * @param date the date as yyyy-MM-dd
     * @param locale the locale used for parsing and formatting
     * @return the formatted date
     */
    public static String getLocaleStringFromDate(String date, Locale locale) throws Exception {
        java.util.Date dt = new SimpleDateFormat("yyyy-MM-dd", locale).parse(date);
        return java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, locale).format(dt);
    }
}
