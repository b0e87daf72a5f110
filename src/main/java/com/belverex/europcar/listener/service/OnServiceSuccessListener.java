package com.belverex.europcar.listener.service;

import org.json.JSONObject;

/**
 * Listener for events when the service has returned successfully.
 */
public interface OnServiceSuccessListener {

    /**
     * Event success.
     *
     * @param serviceKey Key of the service call
     * @param response   Response of the server in JSON object format.
     */
    void onSuccess(String serviceKey, JSONObject response);

    /**
     * Success with 204 code
     *
     * @param serviceKey Key of the service call
     */
    void on204(String serviceKey);
}
