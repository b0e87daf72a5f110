/*
 * Bundles what one service call needs: the request, the handler, the success, failure and
 * connectivity-error callbacks, extra header entries and an optional auth token. It is a plain
 * mutable holder whose setters store the given objects as they are. The only default is an empty
 * header map, so every other member stays null or false until it is set.
 */
package com.belverex.europcar.model.common;

import android.text.TextUtils;

import com.belverex.europcar.listener.connectivity.OnConnectivityErrorListener;
import com.belverex.europcar.listener.service.OnServiceFailureListener;
import com.belverex.europcar.listener.service.OnServiceSuccessListener;
import com.belverex.europcar.manager.ServiceHandler;
import com.belverex.europcar.manager.ServiceRequest;

import java.util.HashMap;
import java.util.Map;

public class Config {

    private boolean callCondition;

    private ServiceRequest serviceRequest;
    private ServiceHandler serviceHandler;
    private OnServiceSuccessListener onServiceSuccessListener;
    private OnServiceFailureListener onServiceFailureListener;
    private int isMapsRequest;
    private OnConnectivityErrorListener onConnectivityErrorListener;
    private String authToken;

    /**
     * Starts as an empty HashMap so callers can add entries through getHeaderString without a null
     * check. setHeaderString replaces the map by reference and can also set it to null.
     */
    private Map<String, String> headerString;

    public Config() {
        headerString = new HashMap<>();
    }

    public boolean isCallCondition() {
        return callCondition;
    }

    public void setCallCondition(boolean callCondition) {
        this.callCondition = callCondition;
    }

    public ServiceRequest getServiceRequest() {
        return serviceRequest;
    }

    public void setServiceRequest(ServiceRequest serviceRequest) {
        this.serviceRequest = serviceRequest;
    }

    public ServiceHandler getServiceHandler() {
        return serviceHandler;
    }

    public void setServiceHandler(ServiceHandler serviceHandler) {
        this.serviceHandler = serviceHandler;
    }

    public OnServiceSuccessListener getOnServiceSuccessListener() {
        return onServiceSuccessListener;
    }

    public void setOnServiceSuccessListener(OnServiceSuccessListener onServiceSuccessListener) {
        this.onServiceSuccessListener = onServiceSuccessListener;
    }

    public OnServiceFailureListener getOnServiceFailureListener() {
        return onServiceFailureListener;
    }

    public void setOnServiceFailureListener(OnServiceFailureListener onServiceFailureListener) {
        this.onServiceFailureListener = onServiceFailureListener;
    }

    public OnConnectivityErrorListener getOnConnectivityErrorListener() {
        return onConnectivityErrorListener;
    }

    public void setOnConnectivityErrorListener(OnConnectivityErrorListener onConnectivityErrorListener) {
        this.onConnectivityErrorListener = onConnectivityErrorListener;
    }

    public void setMapsRequest(int isMapsRequest) {
        this.isMapsRequest = isMapsRequest;
    }

    public Map<String, String> getHeaderString() {
        return headerString;
    }

    public void setHeaderString(Map<String, String> headerString) {
        this.headerString = headerString;
    }

    /**
     * Counts both a null token and an empty string as absent, since TextUtils.isEmpty is true for
     * either. A token made only of spaces still counts as present.
     */
    public boolean hasAuthToken() {
        return !TextUtils.isEmpty(authToken);
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
