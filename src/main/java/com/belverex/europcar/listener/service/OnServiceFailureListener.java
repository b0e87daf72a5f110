package com.belverex.europcar.listener.service;

/**
 * Listener for error conditions of service calls.
 */
public interface OnServiceFailureListener {

    /**
     * Failure occured.
     *
     * @param code         Error code
     * @param errorMessage Error message
     */
    void onFailure(int code, String errorMessage);
}
