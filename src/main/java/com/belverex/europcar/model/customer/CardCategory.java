/*
 * Links a card to its charge card details and a category code. It is package-private, so only code
 * in this package, such as Customer.getBusinessAccountId, walks through it to the business account
 * id.
 */
package com.belverex.europcar.model.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class CardCategory {

    @Expose
    @SerializedName("chargeCard")
    private ChargeCard chargeCard = null;


    @Expose
    @SerializedName("code")
    private String code = null;

    public ChargeCard getChargeCard() {
        return chargeCard;
    }

    public void setChargeCard(ChargeCard chargeCard) {
        this.chargeCard = chargeCard;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
