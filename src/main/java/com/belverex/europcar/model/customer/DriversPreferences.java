package com.belverex.europcar.model.customer;

/**
 * Driver preferences of the customer response. No field of it is read by the app.
 */
public class DriversPreferences {
}
