/*
 * Exception that carries a server error code and the server's message.
 */
package com.belverex.maps;

public class MapsServerError extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Server error code.
     */
    public final int code;

    /**
     * Server message
     */
    public final String serverMessage;

    public MapsServerError(final int code, final String serverMessage) {
        // For example, code 404 with "Not found" gives the message "404 - Not found".
        super(code + " - " + serverMessage);
        this.code = code;
        this.serverMessage = serverMessage;
    }
}
