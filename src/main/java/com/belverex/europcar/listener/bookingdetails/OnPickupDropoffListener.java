package com.belverex.europcar.listener.bookingdetails;

/**
 * Listener triggered when the pick-up or drop-off view has been clicked.
 */
public interface OnPickupDropoffListener {

    /**
     * One callback serves both views; false means drop-off was clicked.
     */
    void onClick(boolean isPickUp);

}
