/*
 * Integer HTTP status codes used by the Maps API. They cover standard codes and the 5xx codes 510,
 * 531 and 532, which the client handles specially.
 */
package com.belverex.maps.api;

public class MapsStatusCodes {

    public static final int OK = 200;
    public static final int BAD_REQUEST = 400;
    public static final int NOT_FOUND = 404;
    public static final int METHOD_NOT_ALLOWED = 405;
    public static final int CONFLICT = 409;
    public static final int FORBIDDEN = 403;
    public static final int UNSUPPORTED_MEDIA_TYPE = 415;
    public static final int INTERNAL_SERVER_ERROR = 500;
    public static final int MAPS_SERVICE_UNAVAILABLE = 510;

    /**
     * Both fall in the 500–599 range, so ProtobufResult.isServerError counts them as server
     * errors.
     */
    public static final int ERROR_CUSTOM_MESSAGE = 531;
    public static final int UPDATE_NECESSARY = 532;

    private MapsStatusCodes() {
        // prevent instantiation.
    }
}
