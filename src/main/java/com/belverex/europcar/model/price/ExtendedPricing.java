/*
 * Carries one price in several forms at once: renting and booking currency, taxes included and
 * excluded, conversion figures and exchange rate data, each a float or a string. It is a plain
 * serializable bean with void setters, so nothing ties the figures together. Setting exchangeRate
 * does not recompute any converted price, and callers must fill every field they later read. Fee
 * holds one of these and compares it through the equals defined here, so changing the field set
 * also changes fee equality.
 */
package com.belverex.europcar.model.price;

import java.io.Serializable;

public class ExtendedPricing implements Serializable {
    /**
     * Stream identifier checked when deserializing; instances written under another value are
     * rejected.
     */
    private static final long serialVersionUID = 1044213558448311451L;

    /**
     * rateType, rentingCurrency, bookingCurrency and exchangeRateType are the only reference
     * fields and may stay null; equals and hashCode treat null as a value of its own.
     */
    private String rateType;
    /**
     * Float fields stay 0.0f until set, so an unset price and a real zero cannot be told apart.
     */
    private float priceInRentingCurrencyTaxesExcl;
    private String rentingCurrency;
    private float priceInBookingCurrencyTaxesInc;
    private String bookingCurrency;
    private float priceInRentingCurrencyTaxesInc;
    private float totalPriceInRentingTaxesInc;
    private String exchangeRateType;
    private float euroConversion;
    private float priceInBookingCurrencyTaxesExcl;
    private float exchangeRate;
    private float euroConversionTaxesExcl;

    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    public float getPriceInRentingCurrencyTaxesExcl() {
        return priceInRentingCurrencyTaxesExcl;
    }

    public void setPriceInRentingCurrencyTaxesExcl(float priceInRentingCurrencyTaxesExcl) {
        this.priceInRentingCurrencyTaxesExcl = priceInRentingCurrencyTaxesExcl;
    }

    public String getRentingCurrency() {
        return rentingCurrency;
    }

    public void setRentingCurrency(String rentingCurrency) {
        this.rentingCurrency = rentingCurrency;
    }

    public float getPriceInBookingCurrencyTaxesInc() {
        return priceInBookingCurrencyTaxesInc;
    }

    public void setPriceInBookingCurrencyTaxesInc(float priceInBookingCurrencyTaxesInc) {
        this.priceInBookingCurrencyTaxesInc = priceInBookingCurrencyTaxesInc;
    }

    public String getBookingCurrency() {
        return bookingCurrency;
    }

    public void setBookingCurrency(String bookingCurrency) {
        this.bookingCurrency = bookingCurrency;
    }

    public float getPriceInRentingCurrencyTaxesInc() {
        return priceInRentingCurrencyTaxesInc;
    }

    public void setPriceInRentingCurrencyTaxesInc(float priceInRentingCurrencyTaxesInc) {
        this.priceInRentingCurrencyTaxesInc = priceInRentingCurrencyTaxesInc;
    }

    public float getTotalPriceInRentingTaxesInc() {
        return totalPriceInRentingTaxesInc;
    }

    /**
     * totalPriceInRentingTaxesInc is set independently of priceInRentingCurrencyTaxesInc; nothing
     * here adds or checks them against each other.
     */
    public void setTotalPriceInRentingTaxesInc(float totalPriceInRentingTaxesInc) {
        this.totalPriceInRentingTaxesInc = totalPriceInRentingTaxesInc;
    }

    public String getExchangeRateType() {
        return exchangeRateType;
    }

    public void setExchangeRateType(String exchangeRateType) {
        this.exchangeRateType = exchangeRateType;
    }

    public float getEuroConversion() {
        return euroConversion;
    }

    public void setEuroConversion(float euroConversion) {
        this.euroConversion = euroConversion;
    }

    public float getPriceInBookingCurrencyTaxesExcl() {
        return priceInBookingCurrencyTaxesExcl;
    }

    public void setPriceInBookingCurrencyTaxesExcl(float priceInBookingCurrencyTaxesExcl) {
        this.priceInBookingCurrencyTaxesExcl = priceInBookingCurrencyTaxesExcl;
    }

    public float getExchangeRate() {
        return exchangeRate;
    }

    /**
     * Stored as given; none of the converted prices in this class are derived from it.
     */
    public void setExchangeRate(float exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public float getEuroConversionTaxesExcl() {
        return euroConversionTaxesExcl;
    }

    public void setEuroConversionTaxesExcl(float euroConversionTaxesExcl) {
        this.euroConversionTaxesExcl = euroConversionTaxesExcl;
    }



    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass never equals an ExtendedPricing,
        // unlike the instanceof checks in the other price classes.
        if (o == null || getClass() != o.getClass()) return false;

        ExtendedPricing that = (ExtendedPricing) o;

        // Float.compare makes NaN equal to NaN and 0.0f unequal to -0.0f, so equality is on stored
        // values rather than arithmetic ==. The eight float checks run before the string checks.
        if (Float.compare(that.priceInRentingCurrencyTaxesExcl, priceInRentingCurrencyTaxesExcl) != 0) return false;
        if (Float.compare(that.priceInBookingCurrencyTaxesInc, priceInBookingCurrencyTaxesInc) != 0) return false;
        if (Float.compare(that.priceInRentingCurrencyTaxesInc, priceInRentingCurrencyTaxesInc) != 0) return false;
        if (Float.compare(that.totalPriceInRentingTaxesInc, totalPriceInRentingTaxesInc) != 0) return false;
        if (Float.compare(that.euroConversion, euroConversion) != 0) return false;
        if (Float.compare(that.priceInBookingCurrencyTaxesExcl, priceInBookingCurrencyTaxesExcl) != 0) return false;
        if (Float.compare(that.exchangeRate, exchangeRate) != 0) return false;
        if (Float.compare(that.euroConversionTaxesExcl, euroConversionTaxesExcl) != 0) return false;
        // Each string field matches when both sides are null or when String.equals holds.
        if (rateType != null ? !rateType.equals(that.rateType) : that.rateType != null) return false;
        if (rentingCurrency != null ? !rentingCurrency.equals(that.rentingCurrency) : that.rentingCurrency != null)
            return false;
        if (bookingCurrency != null ? !bookingCurrency.equals(that.bookingCurrency) : that.bookingCurrency != null)
            return false;
        return exchangeRateType != null ? exchangeRateType.equals(that.exchangeRateType) : that.exchangeRateType == null;

    }

    @Override
    public int hashCode() {
        // Starts from rateType and folds in all twelve fields in declaration order with the 31
        // multiplier. Reordering these lines changes the resulting values but keeps them
        // consistent with equals.
        int result = rateType != null ? rateType.hashCode() : 0;
        // The != +0.0f test sends both 0.0f and -0.0f to 0, since -0.0f == +0.0f. Any other value,
        // NaN included, adds its floatToIntBits pattern, which is the same for every NaN. For
        // example, a price of 1.0f adds 0x3F800000. Equal objects therefore always hash alike,
        // while 0.0f and -0.0f, which are unequal under equals, simply collide.
        result = 31 * result + (priceInRentingCurrencyTaxesExcl != +0.0f ? Float.floatToIntBits(priceInRentingCurrencyTaxesExcl) : 0);
        result = 31 * result + (rentingCurrency != null ? rentingCurrency.hashCode() : 0);
        result = 31 * result + (priceInBookingCurrencyTaxesInc != +0.0f ? Float.floatToIntBits(priceInBookingCurrencyTaxesInc) : 0);
        result = 31 * result + (bookingCurrency != null ? bookingCurrency.hashCode() : 0);
        result = 31 * result + (priceInRentingCurrencyTaxesInc != +0.0f ? Float.floatToIntBits(priceInRentingCurrencyTaxesInc) : 0);
        result = 31 * result + (totalPriceInRentingTaxesInc != +0.0f ? Float.floatToIntBits(totalPriceInRentingTaxesInc) : 0);
        result = 31 * result + (exchangeRateType != null ? exchangeRateType.hashCode() : 0);
        result = 31 * result + (euroConversion != +0.0f ? Float.floatToIntBits(euroConversion) : 0);
        result = 31 * result + (priceInBookingCurrencyTaxesExcl != +0.0f ? Float.floatToIntBits(priceInBookingCurrencyTaxesExcl) : 0);
        result = 31 * result + (exchangeRate != +0.0f ? Float.floatToIntBits(exchangeRate) : 0);
        result = 31 * result + (euroConversionTaxesExcl != +0.0f ? Float.floatToIntBits(euroConversionTaxesExcl) : 0);

        return result;
    }

    @Override
    public String toString() {
        // Lists every field by name, with strings quoted; Fee's toString embeds this output.
        return "ExtendedPricing{" +
                "rateType='" + rateType + '\'' +
                ", priceInRentingCurrencyTaxesExcl=" + priceInRentingCurrencyTaxesExcl +
                ", rentingCurrency='" + rentingCurrency + '\'' +
                ", priceInBookingCurrencyTaxesInc=" + priceInBookingCurrencyTaxesInc +
                ", bookingCurrency='" + bookingCurrency + '\'' +
                ", priceInRentingCurrencyTaxesInc=" + priceInRentingCurrencyTaxesInc +
                ", totalPriceInRentingTaxesInc=" + totalPriceInRentingTaxesInc +
                ", exchangeRateType='" + exchangeRateType + '\'' +
                ", euroConversion=" + euroConversion +
                ", priceInBookingCurrencyTaxesExcl=" + priceInBookingCurrencyTaxesExcl +
                ", exchangeRate=" + exchangeRate +
                ", euroConversionTaxesExcl=" + euroConversionTaxesExcl +
                '}';
    }
}
