package com.belverex.maps.api;

/**
 * HTTP status an internal error code is answered with.
 */
public enum HttpStatus {

    UNAUTHORIZED(401),
    INTERNAL_SERVER_ERROR(500),
    SERVICE_UNAVAILABLE(503);

    private final int value;

    HttpStatus(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
