/*
 * Holds a membership's member data: the account whose counters getPrivilegeRentalDays and
 * getPrivilegeRentals scan by code, and the end date that getPrivilegeExpiryDate turns into text.
 */
package com.belverex.europcar.model.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Member {


    @Expose
    @SerializedName("account")
    private Account account = null;
    @Expose
    @SerializedName("endDate")
    private CustomerDate endDate = null;


    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public CustomerDate getEndDate() {
        return endDate;
    }

    public void setEndDate(CustomerDate endDate) {
        this.endDate = endDate;
    }

}
