package com.belverex.europcar.model.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Loyalty program of a membership ("PPC" is the privilege program).
 */
public class Program {

    @Expose
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }
}
