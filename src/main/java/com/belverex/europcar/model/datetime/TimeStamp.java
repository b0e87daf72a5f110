/*
 * Pairs a Date and a Time, either of which may be null, and compares by value. equals delegates to
 * the parts with null equal only to null. hashCode is 31 times the date hash plus the time hash, a
 * null part counting as 0.
 */
package com.belverex.europcar.model.datetime;

import java.io.Serializable;

/**
 * Date and time of a reservation's creation.
 */
public class TimeStamp implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date date;
    private Time time;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TimeStamp)) return false;

        TimeStamp that = (TimeStamp) o;

        if (date != null ? !date.equals(that.date) : that.date != null) return false;
        return time != null ? time.equals(that.time) : that.time == null;
    }

    @Override
    public int hashCode() {
        int result = date != null ? date.hashCode() : 0;
        result = 31 * result + (time != null ? time.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Embeds each part's own toString, or the text "null" for a missing part.
        return "TimeStamp{date=" + date + ", time=" + time + '}';
    }
}
