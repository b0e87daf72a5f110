/*
 * Gson maps the JSON keys card and membership onto two lists, each null when its key is absent, so
 * readers must check for null before iterating.
 */
package com.belverex.europcar.model.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Cards and loyalty memberships of the customer.
 */
public class CustomerDetails {

    @Expose
    @SerializedName("card")
    private List<Card> card = null;
    @Expose
    @SerializedName("membership")
    private List<Membership> membership = null;

    public List<Card> getCard() {
        return card;
    }

    public List<Membership> getMembership() {
        return membership;
    }
}
