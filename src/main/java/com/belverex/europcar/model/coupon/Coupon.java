/*
 * Read-only coupon data with a nested Discount; both are Serializable and compare by value. equals
 * checks applicability first, then each string field with null equal only to null, then the
 * discount. hashCode folds the same fields with factor 31, so equal coupons hash alike.
 */
package com.belverex.europcar.model.coupon;

import java.io.Serializable;

/**
 * Coupon details of a quote or reservation. couponCode holds the availability text shown to the
 * user; code is the coupon code itself.
 */
public class Coupon implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String couponCode;
    private String couponDescription;
    private boolean applicability;
    private String rejectCode;
    private String rejectMessage;
    /**
     * discount may be null; equals and hashCode both treat a null discount as a valid state.
     */
    private Discount discount;

    public String getCode() {
        return code;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getCouponDescription() {
        return couponDescription;
    }

    public boolean getApplicability() {
        return applicability;
    }

    public String getRejectCode() {
        return rejectCode;
    }

    public String getRejectMessage() {
        return rejectMessage;
    }

    public Discount getDiscount() {
        return discount;
    }

    /**
     * The discount granted by the coupon; the amount is a decimal string.
     */
    public static class Discount implements Serializable {

        private static final long serialVersionUID = 1L;

        private String priceInBookingCurrencyTaxesInc;

        public String getPriceInBookingCurrencyTaxesInc() {
            return priceInBookingCurrencyTaxesInc;
        }

        @Override
        public boolean equals(Object o) {
            // Two discounts are equal when both amounts are null or the strings match exactly, so
            // "10.0" and "10.00" count as different.
            return this == o || o instanceof Discount && (priceInBookingCurrencyTaxesInc != null
                    ? priceInBookingCurrencyTaxesInc.equals(((Discount) o).priceInBookingCurrencyTaxesInc)
                    : ((Discount) o).priceInBookingCurrencyTaxesInc == null);
        }

        @Override
        public int hashCode() {
            // A null amount hashes to 0, which matches equals treating two null amounts as equal.
            return priceInBookingCurrencyTaxesInc != null ? priceInBookingCurrencyTaxesInc.hashCode() : 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also rejects a null argument, and it lets a subclass compare equal to a
        // Coupon.
        if (!(o instanceof Coupon)) return false;

        Coupon coupon = (Coupon) o;

        if (applicability != coupon.applicability) return false;
        if (code != null ? !code.equals(coupon.code) : coupon.code != null) return false;
        if (couponCode != null ? !couponCode.equals(coupon.couponCode) : coupon.couponCode != null)
            return false;
        if (couponDescription != null ? !couponDescription.equals(coupon.couponDescription) : coupon.couponDescription != null)
            return false;
        if (rejectCode != null ? !rejectCode.equals(coupon.rejectCode) : coupon.rejectCode != null)
            return false;
        if (rejectMessage != null ? !rejectMessage.equals(coupon.rejectMessage) : coupon.rejectMessage != null)
            return false;
        // The last check delegates to Discount.equals; a null discount on both sides counts as
        // equal.
        return discount != null ? discount.equals(coupon.discount) : coupon.discount == null;
    }

    @Override
    public int hashCode() {
        // With every field null and applicability false the result is 0. With only applicability
        // true, 1 is added at the fourth step and multiplied by 31 three more times, giving 29791.
        int result = code != null ? code.hashCode() : 0;
        result = 31 * result + (couponCode != null ? couponCode.hashCode() : 0);
        result = 31 * result + (couponDescription != null ? couponDescription.hashCode() : 0);
        result = 31 * result + (applicability ? 1 : 0);
        result = 31 * result + (rejectCode != null ? rejectCode.hashCode() : 0);
        result = 31 * result + (rejectMessage != null ? rejectMessage.hashCode() : 0);
        result = 31 * result + (discount != null ? discount.hashCode() : 0);
        return result;
    }
}
