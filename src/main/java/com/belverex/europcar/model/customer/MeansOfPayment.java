/*
 * One means of payment with its code, type and bank card. Customer uses only the first entry in
 * the driver's list: getTypeCard returns its mopCode, and getPaymentCardNumber reads the number
 * from its bankCard.
 */
package com.belverex.europcar.model.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MeansOfPayment {

    @Expose
    @SerializedName("mopCode")
    private String mopCode;
    @Expose
    @SerializedName("mopType")
    private String mopType;
    @Expose
    @SerializedName("bankCard")
    private BankCard bankCard;

    public String getMopCode() {
        return mopCode;
    }

    public void setMopCode(String mopCode) {
        this.mopCode = mopCode;
    }

    public String getMopType() {
        return mopType;
    }

    public void setMopType(String mopType) {
        this.mopType = mopType;
    }

    public BankCard getBankCard() {
        return bankCard;
    }

    public void setBankCard(BankCard bankCard) {
        this.bankCard = bankCard;
    }


}
