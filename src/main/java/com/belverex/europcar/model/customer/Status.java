package com.belverex.europcar.model.customer;

/**
 * Status part of the customer response. No field of it is read by the app.
 */
public class Status {
}
