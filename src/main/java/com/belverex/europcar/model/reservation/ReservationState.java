/*
 * Four independent flags describe what can be done with a reservation: online check-in eligibility
 * and activation, cancellation and modification. Each flag defaults to false, and the class
 * enforces no link between them, so activation can be set without eligibility. The class is
 * serializable but declares no serialVersionUID, so the JVM derives one from the class structure,
 * and changing the fields or methods can make earlier serialized forms unreadable.
 */
package com.belverex.europcar.model.reservation;

import java.io.Serializable;

public class ReservationState implements Serializable {

    private boolean isOnlineCheckinEligible;
    private boolean isOnlineCheckinActivated;
    private boolean isCancellable;
    private boolean isModifiable;


    public boolean isOnlineCheckinEligible() {
        return isOnlineCheckinEligible;
    }

    /**
     * Setter names drop the leading is of the field name, while each getter keeps it, matching the
     * usual bean naming for boolean properties.
     */
    public void setOnlineCheckinEligible(boolean onlineCheckinEligible) {
        isOnlineCheckinEligible = onlineCheckinEligible;
    }

    public boolean isOnlineCheckinActivated() {
        return isOnlineCheckinActivated;
    }

    public void setOnlineCheckinActivated(boolean onlineCheckinActivated) {
        isOnlineCheckinActivated = onlineCheckinActivated;
    }

    public boolean isCancellable() {
        return isCancellable;
    }

    public void setCancellable(boolean cancellable) {
        isCancellable = cancellable;
    }

    public boolean isModifiable() {
        return isModifiable;
    }

    public void setModifiable(boolean modifiable) {
        isModifiable = modifiable;
    }

    @Override
    public boolean equals(Object o) {
        // Matches only the exact class, then compares the four flags in turn.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReservationState that = (ReservationState) o;

        if (isOnlineCheckinEligible != that.isOnlineCheckinEligible) return false;
        if (isOnlineCheckinActivated != that.isOnlineCheckinActivated) return false;
        if (isCancellable != that.isCancellable) return false;
        return isModifiable == that.isModifiable;

    }

    @Override
    public int hashCode() {
        // Packs the flags in base 31 with weights 29791, 961, 31 and 1. Each weight exceeds the
        // sum of all smaller ones, so each of the sixteen combinations gets a distinct hash. For
        // example, with all four flags true the result runs 1, 32, 993, 30784.
        int result = (isOnlineCheckinEligible ? 1 : 0);
        result = 31 * result + (isOnlineCheckinActivated ? 1 : 0);
        result = 31 * result + (isCancellable ? 1 : 0);
        result = 31 * result + (isModifiable ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ReservationState{" +
                "isOnlineCheckinEligible=" + isOnlineCheckinEligible +
                ", isOnlineCheckinActivated=" + isOnlineCheckinActivated +
                ", isCancellable=" + isCancellable +
                ", isModifiable=" + isModifiable +
                '}';
    }

}
