/*
 * A Serializable value with settable code, label and checkout flag, so it can travel in an Intent
 * or Bundle.
 */
package com.belverex.europcar.model.country;

import java.io.Serializable;

/**
 * A country: ISO code, display name, and whether it has rental stations.
 */
public class Country implements Serializable {

    /**
     * serialVersionUID is fixed at 1, so serialized copies read back while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String code;
    private String label;
    /**
     * The checkout flag is false unless set; buildDefaultCountryOfResidence never sets it, so the
     * device-based country has false.
     */
    private boolean isCheckoutCountry;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean getIsCheckoutCountry() {
        return isCheckoutCountry;
    }

    public void setIsCheckoutCountry(boolean isCheckoutCountry) {
        this.isCheckoutCountry = isCheckoutCountry;
    }
}
