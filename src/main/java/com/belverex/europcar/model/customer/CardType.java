package com.belverex.europcar.model.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Type of a customer card; the codes PC, PX, PE and PV are privilege levels.
 */
public class CardType {

    @Expose
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }
}
