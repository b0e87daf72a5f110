/*
 * Saves a Joda DateTime in SharedPreferences as five int entries (year, month, day, hour, minute)
 * under keys built from one base key. Seconds, milliseconds and the time zone are not stored, so
 * get rebuilds the value in the default zone with zero seconds. Setting null removes all five
 * entries at once.
 */
package com.belverex.maps;

import android.content.SharedPreferences;

import com.belverex.europcar.logger.LogHelper;

import org.joda.time.DateTime;

public class StoredDateTime {

    private static final String KEY_SUFFIX_YEAR = "_year";
    private static final String KEY_SUFFIX_MONTH = "_month";
    private static final String KEY_SUFFIX_DAY = "_day";
    private static final String KEY_SUFFIX_HOUR = "_hour";
    private static final String KEY_SUFFIX_MINUTE = "_minute";

    private final SharedPreferences prefs;
    private final String keyYear;
    private final String keyMonth;
    private final String keyDay;
    private final String keyHour;
    private final String keyMinute;

    public StoredDateTime(final SharedPreferences prefs, final String key) {
        this.prefs = prefs;

        // For example, base key "pickup" gives "pickup_year", "pickup_month" and so on.
        this.keyYear = key + KEY_SUFFIX_YEAR;
        this.keyMonth = key + KEY_SUFFIX_MONTH;
        this.keyDay = key + KEY_SUFFIX_DAY;
        this.keyHour = key + KEY_SUFFIX_HOUR;
        this.keyMinute = key + KEY_SUFFIX_MINUTE;
    }

    public void set(final DateTime value) {
        if(value == null) {
            prefs.edit().remove(keyYear)
                    .remove(keyMonth).remove(keyDay)
                    .remove(keyHour).remove(keyMinute).commit();

        } else {
            prefs.edit().putInt(keyYear, value.getYear())
                    .putInt(keyMonth, value.getMonthOfYear()).putInt(keyDay, value.getDayOfMonth())
                    .putInt(keyHour, value.getHourOfDay()).putInt(keyMinute, value.getMinuteOfHour())
                    .commit();
        }
    }

    public DateTime get() {
        return get(null);
    }

    public DateTime get(final DateTime dflt) {
        // The value is read only when all five entries exist; a partial set yields the default.
        if(prefs.contains(keyYear) && prefs.contains(keyMonth) && prefs.contains(keyDay) && prefs.contains(keyHour) &&
                prefs.contains(keyMinute)) {

            // Joda throws when the stored fields form no valid local time, such as an hour skipped
            // by a daylight-saving change; the error is logged and the default returned.
            try {
                return new DateTime(prefs.getInt(keyYear, 0), prefs.getInt(keyMonth, 0), prefs.getInt(keyDay, 0),
                        prefs.getInt(keyHour, 0), prefs.getInt(keyMinute, 0));

            } catch (Exception e) {
                // Prefixing "" turns a null exception message into the text "null".
                LogHelper.logException("StoredDateTime", "" + e.getMessage(), e);
                return dflt;
            }

        } else {
            return dflt;
        }
    }
}
