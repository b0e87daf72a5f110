/*
 * Records one dispatch of a card, an id and an expiry date, as parsed by Gson; package-private.
 */
package com.belverex.europcar.model.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class Dispatch {

    /**
     * A primitive long, so a missing key leaves 0 and cannot be told apart from an explicit 0.
     */
    @Expose
    @SerializedName("dispatchId")
    private long dispatchId = 0;
    @Expose
    @SerializedName("expiryDate")
    private CustomerDate expiryDate = null;

    public long getDispatchId() {
        return dispatchId;
    }

    public void setDispatchId(long dispatchId) {
        this.dispatchId = dispatchId;
    }

    public CustomerDate getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(CustomerDate expiryDate) {
        this.expiryDate = expiryDate;
    }

}
