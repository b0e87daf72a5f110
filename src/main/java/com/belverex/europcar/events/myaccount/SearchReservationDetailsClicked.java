/*
 * Wraps the SearchReservation given to the constructor and returns that same reference, so changes
 * made to the object later show through the getter.
 */
package com.belverex.europcar.events.myaccount;

import com.belverex.europcar.model.searchreservation.SearchReservation;

public class SearchReservationDetailsClicked {

    private SearchReservation searchReservation;

    public SearchReservationDetailsClicked(SearchReservation searchReservation) {
        this.searchReservation = searchReservation;
    }

    public SearchReservation getSearchReservation() {
        return searchReservation;
    }

}
