/*
 * Holds the pricing terms of a reservation, namely the extra mileage price, the deposit, the
 * no-show fee and the included mileage with its unit, together with an optional prepaid quote and
 * an optional pickup quote. Monetary values are kept as strings and are not parsed or validated
 * here. Setters return this for chaining, and the two has-methods let a caller check which quote
 * is present before reading it.
 */
package com.belverex.europcar.model.reservation;

import com.belverex.europcar.model.quote.QuoteInfo;

public class ReservationInfo {

    private String extraMileagePrice;
    private String depositAmount;
    private String noShowFee;
    /**
     * A primitive int defaulting to 0, so a mileage that was never set cannot be told apart from
     * an explicit 0; its unit is a separate string that may stay null.
     */
    private int includedMileage;
    private String includedMileageUnit;
    private QuoteInfo prepaidQuote;
    private QuoteInfo pickupQuote;


    /**
     * Checks only for a non-null reference; an empty QuoteInfo still counts as present.
     */
    public boolean hasPrepaidQuote() {
        return prepaidQuote != null;
    }

    public boolean hasPickupQuote() {
        return pickupQuote != null;
    }

    public String getExtraMileagePrice() {
        return extraMileagePrice;
    }

    public ReservationInfo setExtraMileagePrice(String extraMileagePrice) {
        this.extraMileagePrice = extraMileagePrice;
        return this;
    }

    public String getDepositAmount() {
        return depositAmount;
    }

    public ReservationInfo setDepositAmount(String depositAmount) {
        this.depositAmount = depositAmount;
        return this;
    }

    public String getNoShowFee() {
        return noShowFee;
    }

    public ReservationInfo setNoShowFee(String noShowFee) {
        this.noShowFee = noShowFee;
        return this;
    }

    public int getIncludedMileage() {
        return includedMileage;
    }

    public ReservationInfo setIncludedMileage(int includedMileage) {
        this.includedMileage = includedMileage;
        return this;
    }

    public String getIncludedMileageUnit() {
        return includedMileageUnit;
    }

    public ReservationInfo setIncludedMileageUnit(String includedMileageUnit) {
        this.includedMileageUnit = includedMileageUnit;
        return this;
    }

    public QuoteInfo getPrepaidQuote() {
        return prepaidQuote;
    }

    public ReservationInfo setPrepaidQuote(QuoteInfo prepaidQuote) {
        this.prepaidQuote = prepaidQuote;
        return this;
    }

    public QuoteInfo getPickupQuote() {
        return pickupQuote;
    }

    public ReservationInfo setPickupQuote(QuoteInfo pickupQuote) {
        this.pickupQuote = pickupQuote;
        return this;
    }

    /**
     * Tests the type with instanceof rather than an exact class check, so an instance of a
     * subclass of ReservationInfo can compare equal to a plain one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ReservationInfo)) return false;

        ReservationInfo that = (ReservationInfo) o;

        // The primitive mileage is compared first with != because it can never be null; the
        // reference fields follow with null-safe tests.
        if (includedMileage != that.includedMileage) return false;
        if (extraMileagePrice != null
                ? !extraMileagePrice.equals(that.extraMileagePrice)
                : that.extraMileagePrice != null) return false;
        if (depositAmount != null
                ? !depositAmount.equals(that.depositAmount)
                : that.depositAmount != null) return false;
        if (noShowFee != null ? !noShowFee.equals(that.noShowFee) : that.noShowFee != null)
            return false;
        if (includedMileageUnit != null
                ? !includedMileageUnit.equals(that.includedMileageUnit)
                : that.includedMileageUnit != null) return false;
        if (prepaidQuote != null
                ? !prepaidQuote.equals(that.prepaidQuote)
                : that.prepaidQuote != null) return false;
        return pickupQuote != null
                ? pickupQuote.equals(that.pickupQuote)
                : that.pickupQuote == null;
    }

    /**
     * Combines the same seven fields as equals, with base 31 and 0 for null; the int mileage is
     * added as it is. For example, with every reference null and includedMileage 100, the result
     * is 0 up to the mileage step, 100 after it, and 100*31^3 = 2,979,100 after the three null
     * fields that follow.
     */
    @Override
    public int hashCode() {
        int result = extraMileagePrice != null ? extraMileagePrice.hashCode() : 0;
        result = 31 * result + (depositAmount != null ? depositAmount.hashCode() : 0);
        result = 31 * result + (noShowFee != null ? noShowFee.hashCode() : 0);
        result = 31 * result + includedMileage;
        result = 31 * result + (includedMileageUnit != null ? includedMileageUnit.hashCode() : 0);
        result = 31 * result + (prepaidQuote != null ? prepaidQuote.hashCode() : 0);
        result = 31 * result + (pickupQuote != null ? pickupQuote.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ReservationInfo{" +
                "extraMileagePrice='" + extraMileagePrice + '\'' +
                ", depositAmount='" + depositAmount + '\'' +
                ", noShowFee='" + noShowFee + '\'' +
                ", includedMileage=" + includedMileage +
                ", includedMileageUnit='" + includedMileageUnit + '\'' +
                ", prepaidQuote=" + prepaidQuote +
                ", pickupQuote=" + pickupQuote +
                '}';
    }

}
