/*
 * Holds one tax-inclusive price in two currencies, the booking one and the renting one, as a
 * serializable value object. Setters return this so that values can be chained in one expression,
 * for example new
 * ExcessChargePricing().setBookingCurrency(a).setPriceInBookingCurrencyTaxesInc(12.5). Equality
 * and hashing cover all four fields, so equal objects get equal hashes.
 */
package com.belverex.europcar.model.price;

import java.io.Serializable;

public class ExcessChargePricing implements Serializable {
    /**
     * Fixed stream identifier; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1576905128185623753L;

    private String bookingCurrency;
    private String rentingCurrency;
    private double priceInBookingCurrencyTaxesInc;
    private double priceInRentingCurrencyTaxesInc;

    public String getBookingCurrency() {
        return bookingCurrency;
    }

    public ExcessChargePricing setBookingCurrency(String bookingCurrency) {
        this.bookingCurrency = bookingCurrency;
        return this;
    }

    public String getRentingCurrency() {
        return rentingCurrency;
    }

    public ExcessChargePricing setRentingCurrency(String rentingCurrency) {
        this.rentingCurrency = rentingCurrency;
        return this;
    }

    public double getPriceInBookingCurrencyTaxesInc() {
        return priceInBookingCurrencyTaxesInc;
    }

    public ExcessChargePricing setPriceInBookingCurrencyTaxesInc(double priceInBookingCurrencyTaxesInc) {
        this.priceInBookingCurrencyTaxesInc = priceInBookingCurrencyTaxesInc;
        return this;
    }

    public double getPriceInRentingCurrencyTaxesInc() {
        return priceInRentingCurrencyTaxesInc;
    }

    public ExcessChargePricing setPriceInRentingCurrencyTaxesInc(double priceInRentingCurrencyTaxesInc) {
        this.priceInRentingCurrencyTaxesInc = priceInRentingCurrencyTaxesInc;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ExcessChargePricing)) return false;

        ExcessChargePricing that = (ExcessChargePricing)o;

        // Double.compare rather than == makes NaN equal to NaN and keeps 0.0 apart from -0.0,
        // which matches the bit-based hash below.
        if(Double.compare(that.priceInBookingCurrencyTaxesInc, priceInBookingCurrencyTaxesInc) != 0) return false;
        if(Double.compare(that.priceInRentingCurrencyTaxesInc, priceInRentingCurrencyTaxesInc) != 0) return false;
        // A null currency matches only another null.
        if(bookingCurrency != null?!bookingCurrency.equals(that.bookingCurrency):that.bookingCurrency != null)
            return false;
        return rentingCurrency != null?rentingCurrency.equals(that.rentingCurrency):that.rentingCurrency == null;
    }

    @Override
    public int hashCode() {
        // Combines each field into a 31-based running hash, with a null currency contributing 0.
        int result = bookingCurrency != null?bookingCurrency.hashCode():0;
        result = 31 * result + (rentingCurrency != null?rentingCurrency.hashCode():0);
        long temp = Double.doubleToLongBits(priceInBookingCurrencyTaxesInc);
        // Folds the 64 bits of the double into 32 by XORing the high half onto the low half. 0.0
        // gives bits 0 and adds nothing, while -0.0 gives a different value, in line with equals.
        result = 31 * result + (int)(temp ^ temp>>>32);
        temp = Double.doubleToLongBits(priceInRentingCurrencyTaxesInc);
        result = 31 * result + (int)(temp ^ temp>>>32);
        return result;
    }

    @Override
    public String toString() {
        return "ExcessChargePricing{" +
                "bookingCurrency='" + bookingCurrency + '\'' +
                ", rentingCurrency='" + rentingCurrency + '\'' +
                ", priceInBookingCurrencyTaxesInc=" + priceInBookingCurrencyTaxesInc +
                ", priceInRentingCurrencyTaxesInc=" + priceInRentingCurrencyTaxesInc +
                '}';
    }
}
