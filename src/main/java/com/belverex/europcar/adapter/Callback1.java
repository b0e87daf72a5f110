package com.belverex.europcar.adapter;

/**
 * Define Interface to receive notifications with one parameter
 */
public interface Callback1<T> {
    /**
     * Invoked to notify the receiver with a single value.
     */
    void call(T t);
}
