/*
 * Pairs a car category with the prepaid and pay-at-pickup price options taken from a
 * DetailedQuote. All three fields take part in value equality.
 */
package com.belverex.europcar.model.quote;

import com.belverex.europcar.model.car.CarCategory;

/**
 * One car offer of a segment: the car category with its pay-at-pickup and prepaid prices.
 */
public class Quote {
    private CarCategory carCategory;
    private QuoteInfo prepaidQuote, pickupQuote;

    /**
     * Keeps the same QuoteInfo objects the DetailedQuote returns, not copies, and does not keep
     * the DetailedQuote itself. A null detailedQuote throws NullPointerException here, but a null
     * carCategory is accepted.
     */
    public Quote(DetailedQuote detailedQuote, CarCategory carCategory) {
        this.carCategory = carCategory;
        this.prepaidQuote = detailedQuote.getPrepaidQuote();
        this.pickupQuote = detailedQuote.getPickupQuote();
    }

    public CarCategory getCarCategory() {
        return carCategory;
    }

    /**
     * Either quote may be null.
     */
    public QuoteInfo getPrepaidQuote() {
        return prepaidQuote;
    }

    public QuoteInfo getPickupQuote() {
        return pickupQuote;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Quote)) return false;

        Quote that = (Quote) o;

        // Fields compare in a null-safe way: null equals only null. The category, then the prepaid
        // option, then the pickup option must all match.
        if (carCategory != null ? !carCategory.equals(that.carCategory) : that.carCategory != null)
            return false;
        if (prepaidQuote != null ? !prepaidQuote.equals(that.prepaidQuote) : that.prepaidQuote != null)
            return false;
        return pickupQuote != null ? pickupQuote.equals(that.pickupQuote) : that.pickupQuote == null;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields in the same order as equals, with null counted as 0. Equal
        // quotes therefore get equal hashes.
        int result = carCategory != null ? carCategory.hashCode() : 0;
        result = 31 * result + (prepaidQuote != null ? prepaidQuote.hashCode() : 0);
        result = 31 * result + (pickupQuote != null ? pickupQuote.hashCode() : 0);
        return result;
    }
}
