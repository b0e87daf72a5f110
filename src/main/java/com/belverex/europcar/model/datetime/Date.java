/*
 * A Serializable date filled by deserialization, with no setters. equals compares year, month and
 * day, and hashCode is built from the same three fields.
 */
package com.belverex.europcar.model.datetime;

import java.io.Serializable;

/**
 * Calendar date as sent by the server; month is 1-based.
 */
public class Date implements Serializable {

    private static final long serialVersionUID = 1L;

    private int year;
    private int month;
    private int day;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Date)) return false;

        Date date = (Date) o;

        return year == date.year && month == date.month && day == date.day;
    }

    @Override
    public int hashCode() {
        // The hash is 31·(31·year + month) + day; for example, year 1, month 2, day 3 gives 31·33
        // + 3 = 1026.
        return 31 * (31 * year + month) + day;
    }

    @Override
    public String toString() {
        return "Date{year=" + year + ", month=" + month + ", day=" + day + '}';
    }
}
