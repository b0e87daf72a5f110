/*
 * Groups one customer card's type, category and dispatch entries as parsed by Gson. Customer scans
 * these cards in list order: getPrivilegeLevel tests each type code, and getBusinessAccountId
 * reads the category of the first card only.
 */
package com.belverex.europcar.model.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Card {


    @Expose
    @SerializedName("cardType")
    private CardType cardType = null;

    /**
     * Stays null rather than an empty list when the key is missing, since the initializer value is
     * left in place.
     */
    @Expose
    @SerializedName("dispatch")
    private List<Dispatch> dispatch = null;


    @Expose
    @SerializedName("cardCategory")
    private CardCategory cardCategory = null;

    public CardType getCardType() {
        return cardType;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public List<Dispatch> getDispatch() {
        return dispatch;
    }

    public void setDispatch(List<Dispatch> dispatch) {
        this.dispatch = dispatch;
    }

    public CardCategory getCardCategory() {
        return cardCategory;
    }

    public void setCardCategory(CardCategory cardCategory) {
        this.cardCategory = cardCategory;
    }

}
