package com.belverex.europcar.model.equipment;

/**
 * An equipment booked with a reservation.
 */
public class ReservationEquipment extends Equipment {

    private static final long serialVersionUID = 1L;
}
