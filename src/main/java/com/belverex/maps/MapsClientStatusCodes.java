package com.belverex.maps;

public class MapsClientStatusCodes {
    private MapsClientStatusCodes() { }

    /**
     * An error happened on the client side.
     */
    public static final int GENERAL_ERROR = 100;
    /**
     * The call to the server timed out.
     */
    public static final int TIMEOUT = 101;
    /**
     * An IO exception occured when contacting the server.
     */
    public static final int NETWORK_ERROR = 102;
    /**
     * The MAPS response did not contain expected protobuf payload or the payload was invalid.
     */
    public static final int MALFORMED_RESPONSE = 103;
}
