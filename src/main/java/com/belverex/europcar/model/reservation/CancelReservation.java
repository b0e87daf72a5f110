/*
 * Carries the cancellation number returned for a cancelled reservation, wrapped in a nested result
 * object.
 */
package com.belverex.europcar.model.reservation;

/**
 * Root of the cancelReservation response.
 */
public class CancelReservation {
    private Result result;

    /**
     * Returns null when the reply had no result object.
     */
    public Result getResult() {
        return result;
    }

    /**
     * The cancellation confirmation.
     */
    public static class Result {
        private String cancellationNumber;

        public String getCancellationNumber() {
            return cancellationNumber;
        }
    }
}
