/*
 * Maps one JSON counter object to a code string and an int value; value reads as 0 and code as
 * null when the JSON omits them.
 */
package com.belverex.europcar.model.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A loyalty counter: "QDA" = rental days, "QRA" = rentals.
 */
public class Counter {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("value")
    private int value;

    public String getCode() {
        return code;
    }

    public int getValue() {
        return value;
    }
}
