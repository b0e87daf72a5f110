package com.belverex.europcar.model.quote;

/**
 * Root of the getUpdatedQuote response.
 */
public class GetUpdatedQuote {
    private BookingQuote bookingQuote;

    public BookingQuote getBookingQuote() {
        return bookingQuote;
    }
}
