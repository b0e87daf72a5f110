/*
 * Carries the description of one back-end service call: the HTTP method type, the service URL, the
 * JSON parameters and a cache duration. Each field can be replaced through its setter after
 * construction. Equality and hashing use all four fields, so a request can serve as a map or set
 * key as long as it is not changed while stored.
 */
package com.belverex.europcar.manager;

import org.json.JSONObject;

/**
 * Front-end version of europcar services requests.
 * It may be also overridden if a service needs extra fields.
 */
public class ServiceRequest {
    protected EuropcarRestClient.MethodType type;
    protected String serviceURL;
    protected JSONObject jsonParams;
    /**
     * Stored and compared exactly as given; this class applies no unit or range check.
     */
    protected long cacheDuration;

    public ServiceRequest(EuropcarRestClient.MethodType type,
                          String serviceURL,
                          JSONObject jsonParams,
                          long cacheDuration) {
        this.type = type;
        this.serviceURL = serviceURL;
        this.jsonParams = jsonParams;
        this.cacheDuration = cacheDuration;
    }

    public EuropcarRestClient.MethodType getType() {
        return type;
    }

    public void setType(EuropcarRestClient.MethodType type) {
        this.type = type;
    }

    public String getServiceURL() {
        return serviceURL;
    }

    public void setServiceURL(String serviceURL) {
        this.serviceURL = serviceURL;
    }

    public JSONObject getJsonParams() {
        return jsonParams;
    }

    public void setJsonParams(JSONObject jsonParams) {
        this.jsonParams = jsonParams;
    }

    public long getCacheDuration() {
        return cacheDuration;
    }

    public void setCacheDuration(long cacheDuration) {
        this.cacheDuration = cacheDuration;
    }

    /**
     * Two requests are equal only when all four fields match, with a null field matching only
     * another null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ServiceRequest)) return false;

        ServiceRequest request = (ServiceRequest) o;

        // The primitive and enum fields are compared first with plain ==, before the null-aware
        // checks on the object fields.
        if (cacheDuration != request.cacheDuration) return false;
        if (type != request.type) return false;
        if (serviceURL != null ? !serviceURL.equals(request.serviceURL) : request.serviceURL != null)
            return false;
        return jsonParams != null ? jsonParams.equals(request.jsonParams) : request.jsonParams == null;

    }

    /**
     * Combines the same four fields as equals, each folded in with the usual multiply-by-31 step,
     * so equal requests hash alike.
     */
    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (serviceURL != null ? serviceURL.hashCode() : 0);
        result = 31 * result + (jsonParams != null ? jsonParams.hashCode() : 0);
        // Folds the 64-bit duration into an int by XOR-ing its high and low halves; for example, 5
        // gives 5 ^ 0 = 5.
        result = 31 * result + (int) (cacheDuration ^ (cacheDuration >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "ServiceRequest{" +
                "type=" + type +
                ", serviceURL='" + serviceURL + '\'' +
                ", jsonParams=" + jsonParams +
                ", cacheDuration=" + cacheDuration +
                '}';
    }
}
