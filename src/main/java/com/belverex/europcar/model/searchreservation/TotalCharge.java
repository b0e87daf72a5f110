/*
 * Holds one total price for a reservation search result, once in the renting currency and once in
 * the booking currency, with conversion and exchange-rate figures, taxes included. It is a plain
 * mutable bean: each field has its own getter and setter with no checks, so any float, including
 * NaN or a negative value, and any null currency string is stored as given. equals, hashCode and
 * toString all cover every one of the seven fields. The class implements Serializable, so an
 * instance can be written out as a whole.
 */
package com.belverex.europcar.model.searchreservation;

import java.io.Serializable;

public class TotalCharge implements Serializable {

    /**
     * Fixed stream identifier; if it is changed, instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = -8213379117844835383L;

    private String rentingCurrency;
    private float priceInRentingCurrencyTaxesInc;
    private String bookingCurrency;
    private float priceInBookingCurrencyTaxesInc;
    private float euroConversion;
    private float exchangeRate;
    private String exchangeRateType;

    public String getRentingCurrency() {
        return rentingCurrency;
    }

    public void setRentingCurrency( String rentingCurrency ) {
        this.rentingCurrency = rentingCurrency;
    }

    public float getPriceInRentingCurrencyTaxesInc() {
        return priceInRentingCurrencyTaxesInc;
    }

    public void setPriceInRentingCurrencyTaxesInc( float priceInRentingCurrencyTaxesInc ) {
        this.priceInRentingCurrencyTaxesInc = priceInRentingCurrencyTaxesInc;
    }

    public String getBookingCurrency() {
        return bookingCurrency;
    }

    public void setBookingCurrency( String bookingCurrency ) {
        this.bookingCurrency = bookingCurrency;
    }

    public float getPriceInBookingCurrencyTaxesInc() {
        return priceInBookingCurrencyTaxesInc;
    }

    public void setPriceInBookingCurrencyTaxesInc( float priceInBookingCurrencyTaxesInc ) {
        this.priceInBookingCurrencyTaxesInc = priceInBookingCurrencyTaxesInc;
    }

    public float getEuroConversion() {
        return euroConversion;
    }

    public void setEuroConversion( float euroConversion ) {
        this.euroConversion = euroConversion;
    }

    public float getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate( float exchangeRate ) {
        this.exchangeRate = exchangeRate;
    }

    public String getExchangeRateType() {
        return exchangeRateType;
    }

    public void setExchangeRateType( String exchangeRateType ) {
        this.exchangeRateType = exchangeRateType;
    }

    /**
     * A subclass instance never equals a TotalCharge, because the check compares getClass rather
     * than using instanceof. Floats go through Float.compare, so NaN equals NaN, and 0.0f and
     * -0.0f count as different, unlike with the == operator.
     */
    @Override
    public boolean equals( Object o ) {
        if ( this == o ) {
            return true;
        }
        if ( o == null || getClass() != o.getClass() ) {
            return false;
        }

        TotalCharge that = ( TotalCharge ) o;

        if ( Float.compare( that.priceInRentingCurrencyTaxesInc, priceInRentingCurrencyTaxesInc ) != 0 ) {
            return false;
        }
        if ( Float.compare( that.priceInBookingCurrencyTaxesInc, priceInBookingCurrencyTaxesInc ) != 0 ) {
            return false;
        }
        if ( Float.compare( that.euroConversion, euroConversion ) != 0 ) {
            return false;
        }
        if ( Float.compare( that.exchangeRate, exchangeRate ) != 0 ) {
            return false;
        }
        if ( rentingCurrency != null ? !rentingCurrency.equals( that.rentingCurrency ) : that.rentingCurrency != null ) {
            return false;
        }
        if ( bookingCurrency != null ? !bookingCurrency.equals( that.bookingCurrency ) : that.bookingCurrency != null ) {
            return false;
        }
        return exchangeRateType != null ? exchangeRateType.equals( that.exchangeRateType ) : that.exchangeRateType == null;

    }

    @Override
    public int hashCode() {
        int result = rentingCurrency != null ? rentingCurrency.hashCode() : 0;
        // The != +0.0f test is also false for -0.0f, so both zeros hash to 0 even though equals
        // separates them; equal objects still get equal hashes. Any other value contributes its
        // raw bits, e.g. 1.0f adds 1065353216 (0x3F800000) before the next multiply by 31, and int
        // overflow wraps silently.
        result = 31 * result + ( priceInRentingCurrencyTaxesInc != +0.0f ? Float.floatToIntBits( priceInRentingCurrencyTaxesInc ) : 0 );
        result = 31 * result + ( bookingCurrency != null ? bookingCurrency.hashCode() : 0 );
        result = 31 * result + ( priceInBookingCurrencyTaxesInc != +0.0f ? Float.floatToIntBits( priceInBookingCurrencyTaxesInc ) : 0 );
        result = 31 * result + ( euroConversion != +0.0f ? Float.floatToIntBits( euroConversion ) : 0 );
        result = 31 * result + ( exchangeRate != +0.0f ? Float.floatToIntBits( exchangeRate ) : 0 );
        result = 31 * result + ( exchangeRateType != null ? exchangeRateType.hashCode() : 0 );
        return result;
    }

    @Override
    public String toString() {
        return "TotalCharge{" +
               "rentingCurrency='" + rentingCurrency + '\'' +
               ", priceInRentingCurrencyTaxesInc=" + priceInRentingCurrencyTaxesInc +
               ", bookingCurrency='" + bookingCurrency + '\'' +
               ", priceInBookingCurrencyTaxesInc=" + priceInBookingCurrencyTaxesInc +
               ", euroConversion=" + euroConversion +
               ", exchangeRate=" + exchangeRate +
               ", exchangeRateType='" + exchangeRateType + '\'' +
               '}';
    }
}
