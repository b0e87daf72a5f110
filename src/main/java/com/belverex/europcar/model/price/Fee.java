/*
 * Describes one fee by code, a percentage and a used flag, with its amounts held in an
 * ExtendedPricing. Equality covers all four fields and delegates the pricing part to
 * ExtendedPricing.equals.
 */
package com.belverex.europcar.model.price;

public class Fee {
    private String feeCode;
    private float percentage;
    private boolean used;
    private ExtendedPricing extendedPricing;

    public String getFeeCode() {
        return feeCode;
    }

    public void setFeeCode(String feeCode) {
        this.feeCode = feeCode;
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public boolean getUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public ExtendedPricing getExtendedPricing() {
        return extendedPricing;
    }

    public void setExtendedPricing(ExtendedPricing extendedPricing) {
        this.extendedPricing = extendedPricing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Fee)) return false;

        Fee fee = (Fee)o;

        // The float percentage is widened to double for Double.compare. Widening is exact, so the
        // result matches comparing the floats, with NaN equal to NaN.
        if(Double.compare(fee.percentage, percentage) != 0) return false;
        if(used != fee.used) return false;
        if(extendedPricing != null?!extendedPricing.equals(fee.extendedPricing):fee.extendedPricing != null)
            return false;
        return feeCode != null?feeCode.equals(fee.feeCode):fee.feeCode == null;
    }

    @Override
    public int hashCode() {
        int result = feeCode != null?feeCode.hashCode():0;
        // Hashes the widened double: its 64 bits are folded to 32 by XOR of the two halves. For
        // example, 0.0f gives 0 and adds nothing, so the hash stays consistent with the
        // double-based equals above.
        long temp = Double.doubleToLongBits(percentage);
        result = 31 * result + (int)(temp ^ temp>>>32);
        result = 31 * result + (used?1:0);
        result = 31 * result + (extendedPricing != null?extendedPricing.hashCode():0);
        return result;
    }

    @Override
    public String toString() {
        return "Fee{" +
                "feeCode='" + feeCode + '\'' +
                ", percentage=" + percentage +
                ", used=" + used +
                ", extendedPricing=" + extendedPricing +
                '}';
    }
}
