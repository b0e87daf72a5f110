/*
 * Lists the Maps services; only the session constant is declared.
 */
package com.belverex.maps.api;

public enum MapsService {

    session
}
