/*
 * Exception raised for a failed back-end call. It keeps the call's source, status code, request
 * text and response text, and builds its message from them only when getMessage is called.
 */
package com.belverex.europcar.manager;

import android.text.TextUtils;

/**
 * This exception contains info about back end invocation
 */
public class WebServiceException extends Exception {
    private final String from;
    private final int code;
    private final String request;
    private final String response;

    public WebServiceException(String from, int code, String request, String response) {

        this.from = from;
        this.code = code;
        this.request = request;
        this.response = response;
    }

    /**
     * Empty or null parts are left out but the code is always shown; for example, from "login",
     * code 500, no request and response "x" gives From "login" [ 500 ] response: x.
     */
    @Override
    public String getMessage() {
        StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(from)) {
            sb.append("From \"").append(from).append("\" ");
        }

        sb.append("[ ").append(code).append(" ]");

        if (!TextUtils.isEmpty(request)) {
            sb.append(" request: ").append(request);
        }

        if (!TextUtils.isEmpty(response)) {
            sb.append(" response: ").append(response);
        }

        return sb.toString();
    }
}
