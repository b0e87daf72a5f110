package com.belverex.maps.api;

/**
 * HTTP status an internal error code is answered with.
 */
public enum HttpStatus {

    UNAUTHORIZED,
    INTERNAL_SERVER_ERROR,
    SERVICE_UNAVAILABLE
}
