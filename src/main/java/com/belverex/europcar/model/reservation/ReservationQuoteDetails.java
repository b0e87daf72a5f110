/*
 * Carries the station-side details for a pickup or dropoff point: a summary, an address and
 * whether the station is at an airport. Setters return this for chaining, and the airport flag
 * defaults to false until it is set. equals accepts subclasses because it uses instanceof.
 */
package com.belverex.europcar.model.reservation;

import com.belverex.europcar.model.station.Address;
import com.belverex.europcar.model.station.Summary;

public class ReservationQuoteDetails {

    private Summary summary;
    private Address address;
    private boolean atAirport;


    public Summary getSummary() {
        return summary;
    }

    public ReservationQuoteDetails setSummary(Summary summary) {
        this.summary = summary;
        return this;
    }

    public Address getAddress() {
        return address;
    }

    public ReservationQuoteDetails setAddress(Address address) {
        this.address = address;
        return this;
    }

    public boolean isAtAirport() {
        return atAirport;
    }

    public ReservationQuoteDetails setAtAirport(boolean atAirport) {
        this.atAirport = atAirport;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ReservationQuoteDetails)) return false;

        ReservationQuoteDetails that = (ReservationQuoteDetails) o;

        // The primitive flag is compared first because it can never be null.
        if (atAirport != that.atAirport) return false;
        if (summary != null ? !summary.equals(that.summary) : that.summary != null) return false;
        return address != null ? address.equals(that.address) : that.address == null;

    }

    @Override
    public int hashCode() {
        // The boolean contributes 1 or 0. For example, with summary and address null and atAirport
        // true, the result is 0, then 31*0+0 = 0, then 31*0+1 = 1.
        int result = summary != null ? summary.hashCode() : 0;
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (atAirport ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ReservationQuoteDetails{" +
                "summary=" + summary +
                ", address=" + address +
                ", atAirport=" + atAirport +
                '}';
    }

}
