package com.belverex.europcar.model.accountcreation;

/**
 * Driving-licence rules of one issuing country, read from the countryLicenses.json asset: whether
 * the licence issue date and expiry date must be entered.
 */
public class CountryRequirement {
    private String name;
    private String code;
    private boolean issueDate;
    private boolean expiryDate;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public boolean isIssueDate() {
        return issueDate;
    }

    public boolean isExpiryDate() {
        return expiryDate;
    }
}
