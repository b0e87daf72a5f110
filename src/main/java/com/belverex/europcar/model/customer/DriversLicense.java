/*
 * Carries one driving licence entry, its issue place, number and issue date, as Gson fields with
 * plain accessors and no checks.
 */
package com.belverex.europcar.model.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DriversLicense {

    @Expose
    @SerializedName("licenseIssueCity")
    private String licenseIssueCity;
    @Expose
    @SerializedName("licenseIssueCountry")
    private String licenseIssueCountry;
    /**
     * A String, so the number is kept exactly as sent, letters and leading zeros included.
     */
    @Expose
    @SerializedName("licenseNumber")
    private String licenseNumber;
    /**
     * Parsed into a CustomerDate object rather than kept as text; every field here is null when
     * its key is absent.
     */
    @Expose
    @SerializedName("licenseIssueDate")
    private CustomerDate licenseIssueDate;

    public String getLicenseIssueCity() {
        return licenseIssueCity;
    }

    public void setLicenseIssueCity(String licenseIssueCity) {
        this.licenseIssueCity = licenseIssueCity;
    }

    public String getLicenseIssueCountry() {
        return licenseIssueCountry;
    }

    public void setLicenseIssueCountry(String licenseIssueCountry) {
        this.licenseIssueCountry = licenseIssueCountry;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public CustomerDate getLicenseIssueDate() {
        return licenseIssueDate;
    }

    public void setLicenseIssueDate(CustomerDate licenseIssueDate) {
        this.licenseIssueDate = licenseIssueDate;
    }

}
