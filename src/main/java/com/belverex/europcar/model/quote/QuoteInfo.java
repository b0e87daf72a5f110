/*
 * Holds the rate id, the amount as text and the extended pricing of one price option. It gives
 * them value equality and has no setters.
 */
package com.belverex.europcar.model.quote;

import com.belverex.europcar.model.price.ExtendedPricing;

/**
 * One price option of a quote (prepaid or pay at pickup). An empty amount means no quote.
 */
public class QuoteInfo {
    private String rateId;
    /**
     * The amount is kept as a string. An empty string and null are different values here, and
     * equals treats them as different.
     */
    private String amount;
    private ExtendedPricing extendedPricing;

    public String getRateId() {
        return rateId;
    }

    public String getAmount() {
        return amount;
    }

    public ExtendedPricing getExtendedPricing() {
        return extendedPricing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QuoteInfo)) return false;

        QuoteInfo that = (QuoteInfo) o;

        if (rateId != null ? !rateId.equals(that.rateId) : that.rateId != null) return false;
        if (amount != null ? !amount.equals(that.amount) : that.amount != null) return false;
        // The last step defers to ExtendedPricing.equals. Two options with the same id and amount
        // are equal only if their extended pricing also compares equal, or both are null.
        return extendedPricing != null ? extendedPricing.equals(that.extendedPricing) : that.extendedPricing == null;
    }

    @Override
    public int hashCode() {
        // Uses a 31-based fold over the same three fields as equals, with null counted as 0.
        int result = rateId != null ? rateId.hashCode() : 0;
        result = 31 * result + (amount != null ? amount.hashCode() : 0);
        result = 31 * result + (extendedPricing != null ? extendedPricing.hashCode() : 0);
        return result;
    }
}
