package com.belverex.europcar.model.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * A date of the customer document (month is 1-based). toString gives the "yyyy-MM-dd" text that
 * the stored customer dates are parsed from.
 */
public class CustomerDate {

    @Expose
    @SerializedName("year")
    private int year;
    @Expose
    @SerializedName("month")
    private int month;
    @Expose
    @SerializedName("day")
    private int day;

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
