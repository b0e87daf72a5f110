/*
 * Root of the customer payload inside Customer, holding the contract id and the driver and
 * customer detail sections. Every derived getter in Customer starts from here and falls back when
 * this object is null.
 */
package com.belverex.europcar.model.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @Expose
    @SerializedName("europcarId")
    private Long europcarId;
    /**
     * Customer.getContractId returns this value, or an empty string when it is null; it is not the
     * contractId inside DriverDetails.
     */
    @Expose
    @SerializedName("contractId")
    private String contractId;
    @Expose
    @SerializedName("driverDetails")
    private DriverDetails driverDetails;
    /**
     * Source of the cards and memberships that the business account and privilege getters walk.
     */
    @Expose
    @SerializedName("customerDetails")
    private CustomerDetails customerDetails;

    public Long getEuropcarId() {
        return europcarId;
    }

    public void setEuropcarId(Long europcarId) {
        this.europcarId = europcarId;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public DriverDetails getDriverDetails() {
        return driverDetails;
    }

    public void setDriverDetails(DriverDetails driverDetails) {
        this.driverDetails = driverDetails;
    }

    public CustomerDetails getCustomerDetails() {
        return customerDetails;
    }

    public void setCustomerDetails(CustomerDetails customerDetails) {
        this.customerDetails = customerDetails;
    }

}
