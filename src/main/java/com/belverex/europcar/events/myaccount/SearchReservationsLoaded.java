/*
 * Holds the SearchReservation list given at construction and returns that same list reference, so
 * holder and callers share one list; null is stored as given.
 */
package com.belverex.europcar.events.myaccount;

import com.belverex.europcar.model.searchreservation.SearchReservation;

import java.util.List;

public class SearchReservationsLoaded {

    private List<SearchReservation> searchReservations;

    public SearchReservationsLoaded(List<SearchReservation> searchReservations) {
        this.searchReservations = searchReservations;
    }

    public List<SearchReservation> getSearchReservations() {
        return searchReservations;
    }

}
