package com.belverex.europcar.listener.connectivity;

/**
 * Called when there isn't connectivity at the moment of requesting
 * a service.
 */
public interface OnConnectivityErrorListener {

    /**
     * Connectivity has been lost.
     */
    void onConnectivityError();

}
