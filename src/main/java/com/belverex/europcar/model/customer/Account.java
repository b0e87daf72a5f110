package com.belverex.europcar.model.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Loyalty account of a member, holding its counters.
 */
public class Account {

    @Expose
    @SerializedName("counter")
    private List<Counter> counter = null;

    public List<Counter> getCounter() {
        return counter;
    }
}
