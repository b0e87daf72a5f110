/*
 * Carries the charge card attributes of a card category, each kept as the raw JSON string;
 * package-private and reached only through CardCategory.
 */
package com.belverex.europcar.model.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class ChargeCard {

    @Expose
    @SerializedName("chargeSequence")
    private String chargeSequence = null;
    /**
     * Read by Customer.getBusinessAccountId, which returns it only for the first card in the
     * customer's list and returns an empty string when this is null.
     */
    @Expose
    @SerializedName("businessAccountId")
    private String businessAccountId = null;
    @Expose
    @SerializedName("ownershipType")
    private String ownershipType = null;
    @Expose
    @SerializedName("meanOfPaymentCode")
    private String meanOfPaymentCode = null;
    /**
     * A String, not a boolean, so whatever text the payload sends is kept as is and no flag
     * parsing happens here.
     */
    @Expose
    @SerializedName("cashOrChargeFlag")
    private String cashOrChargeFlag = null;


    public String getChargeSequence() {
        return chargeSequence;
    }

    public void setChargeSequence(String chargeSequence) {
        this.chargeSequence = chargeSequence;
    }

    public String getBusinessAccountId() {
        return businessAccountId;
    }

    public void setBusinessAccountId(String businessAccountId) {
        this.businessAccountId = businessAccountId;
    }

    public String getOwnershipType() {
        return ownershipType;
    }

    public void setOwnershipType(String ownershipType) {
        this.ownershipType = ownershipType;
    }

    public String getMeanOfPaymentCode() {
        return meanOfPaymentCode;
    }

    public void setMeanOfPaymentCode(String meanOfPaymentCode) {
        this.meanOfPaymentCode = meanOfPaymentCode;
    }

    public String getCashOrChargeFlag() {
        return cashOrChargeFlag;
    }

    public void setCashOrChargeFlag(String cashOrChargeFlag) {
        this.cashOrChargeFlag = cashOrChargeFlag;
    }

}
