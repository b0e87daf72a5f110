/*
 * Holds one payment card record from a JSON payload, mapped by Gson through the SerializedName
 * keys, with plain getters and setters and no logic of its own. Customer reaches it through the
 * first MeansOfPayment of the driver to read the card number.
 */
package com.belverex.europcar.model.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BankCard {


    /**
     * Parsed into a CustomerDate object rather than kept as text, so its layout follows that
     * class.
     */
    @Expose
    @SerializedName("paymentCardExpiryDate")
    private CustomerDate paymentCardExpiryDate;

    @Expose
    @SerializedName("paymentCardHolderLastName")
    private String paymentCardHolderLastName;
    @Expose
    @SerializedName("paymentCardId")
    private Long paymentCardId;
    /**
     * Kept as a String so the digits stay exactly as sent, including any leading zeros;
     * Customer.getPaymentCardNumber returns this value unchanged.
     */
    @Expose
    @SerializedName("paymentCardNumber")
    private String paymentCardNumber;
    /**
     * The boxed Long fields stay null when their key is absent from the JSON, so callers must
     * check before unboxing.
     */
    @Expose
    @SerializedName("ranking")
    private Long ranking;
    @Expose
    @SerializedName("sequenceNumber")
    private Long sequenceNumber;

    public CustomerDate getPaymentCardExpiryDate() {
        return paymentCardExpiryDate;
    }

    public void setPaymentCardExpiryDate(CustomerDate paymentCardExpiryDate) {
        this.paymentCardExpiryDate = paymentCardExpiryDate;
    }

    public String getPaymentCardHolderLastName() {
        return paymentCardHolderLastName;
    }

    public void setPaymentCardHolderLastName(String paymentCardHolderLastName) {
        this.paymentCardHolderLastName = paymentCardHolderLastName;
    }

    public Long getPaymentCardId() {
        return paymentCardId;
    }

    public void setPaymentCardId(Long paymentCardId) {
        this.paymentCardId = paymentCardId;
    }

    public String getPaymentCardNumber() {
        return paymentCardNumber;
    }

    public void setPaymentCardNumber(String paymentCardNumber) {
        this.paymentCardNumber = paymentCardNumber;
    }

    public Long getRanking() {
        return ranking;
    }

    public void setRanking(Long ranking) {
        this.ranking = ranking;
    }

    public Long getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(Long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

}
