/*
 * A Serializable hour and minute with no setters. equals compares both fields and hashCode is
 * 31·hour + minute, so 10:30 gives 340. Values are not range-checked; they pass through as
 * received.
 */
package com.belverex.europcar.model.datetime;

import java.io.Serializable;

/**
 * Time of day as sent by the server.
 */
public class Time implements Serializable {

    private static final long serialVersionUID = 1L;

    private int hour;
    private int minute;

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Time)) return false;

        Time time = (Time) o;

        return hour == time.hour && minute == time.minute;
    }

    @Override
    public int hashCode() {
        return 31 * hour + minute;
    }

    @Override
    public String toString() {
        return "Time{hour=" + hour + ", minute=" + minute + '}';
    }
}
