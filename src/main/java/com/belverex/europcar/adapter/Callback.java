package com.belverex.europcar.adapter;

/**
 * Define Interface to receive notifications
 */
public interface Callback {
    /**
     * Invoked to notify the receiver, with no arguments.
     */
    void call();
}
