/*
 * Holds the numeric customer id and the contract id of a reservation, compared by value.
 */
package com.belverex.europcar.model.reservation;

/**
 * Customer and contract ids a reservation was priced with.
 */
public class DiscountInformation {
    private long europcarId;
    /**
     * contractId has no getter, but it still takes part in equals and hashCode.
     */
    private String contractId;

    public long getEuropcarId() {
        return europcarId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DiscountInformation)) return false;

        DiscountInformation that = (DiscountInformation) o;

        if (europcarId != that.europcarId) return false;
        return contractId != null ? contractId.equals(that.contractId) : that.contractId == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves. For example, 1 gives
        // 1, and 1L shl 32 also gives 1.
        int result = (int) (europcarId ^ (europcarId >>> 32));
        result = 31 * result + (contractId != null ? contractId.hashCode() : 0);
        return result;
    }
}
