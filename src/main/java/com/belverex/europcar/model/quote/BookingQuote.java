/*
 * Holds one bookable quote: product code, rate type, applied contract id, a list of pricing
 * entries and an optional coupon, all filled through setters. equals and hashCode cover all five
 * fields and accept nulls, and toString prints the fields in the same order.
 */
package com.belverex.europcar.model.quote;

import com.belverex.europcar.model.coupon.Coupon;
import com.belverex.europcar.model.price.ExtendedPricing;

import java.util.List;

public class BookingQuote {
    private String productCode;
    private String rateType;
    private String appliedContractId;
    /**
     * The setter stores the caller's reference, so later changes to that list show through here
     * and change equals and hashCode.
     */
    private List<ExtendedPricing> pricing;
    private Coupon coupon;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    public String getAppliedContractId() {
        return appliedContractId;
    }

    public void setAppliedContractId(String appliedContractId) {
        this.appliedContractId = appliedContractId;
    }

    public List<ExtendedPricing> getPricing() {
        return pricing;
    }

    public void setPricing(List<ExtendedPricing> pricing) {
        this.pricing = pricing;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BookingQuote)) return false;

        BookingQuote that = (BookingQuote) o;

        if (productCode != null ? !productCode.equals(that.productCode) : that.productCode != null)
            return false;
        if (rateType != null ? !rateType.equals(that.rateType) : that.rateType != null)
            return false;
        if (appliedContractId != null ? !appliedContractId.equals(that.appliedContractId) : that.appliedContractId != null)
            return false;
        // List equality checks elements in order, so the same pricing entries in a different order
        // make two quotes unequal.
        if (pricing != null ? !pricing.equals(that.pricing) : that.pricing != null)
            return false;
        return !(coupon != null ? !coupon.equals(that.coupon) : that.coupon != null);

    }

    @Override
    public int hashCode() {
        // Null fields add 0, so a quote with every field null hashes to 0.
        int result = productCode != null ? productCode.hashCode() : 0;
        result = 31 * result + (rateType != null ? rateType.hashCode() : 0);
        result = 31 * result + (appliedContractId != null ? appliedContractId.hashCode() : 0);
        result = 31 * result + (pricing != null ? pricing.hashCode() : 0);
        result = 31 * result + (coupon != null ? coupon.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BookingQuote{" +
                "productCode='" + productCode + '\'' +
                ", rateType='" + rateType + '\'' +
                ", appliedContractId='" + appliedContractId + '\'' +
                ", pricing=" + pricing +
                ", coupon=" + coupon +
                '}';
    }
}// END class
