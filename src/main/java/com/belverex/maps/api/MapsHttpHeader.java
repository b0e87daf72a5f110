/*
 * Maps each header constant to its HTTP header name and back. The reverse lookup uses a table
 * keyed by lowercased names, built once when the enum loads.
 */
package com.belverex.maps.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Constants for Maps HTTP headers.
 * <p/>
 * Lookup by header string ignores case.
 */
public enum MapsHttpHeader {

    SESSION("X-Maps-Session-Id"),
    SERVICE_NAME("X-Maps-Service-Name"),
    FUNCTION_NAME("X-Maps-Function-Name"),
    MAX_AGE("X-Maps-Max-Age"),
    ERROR_MESSAGE("X-Maps-Error-Message"),

    USER_AGENT("User-Agent"),
    IF_MODIFIED_SINCE("If-Modified-Since"),
    SERVER("Server"),
    LAST_MODIFIED("Last-Modified"),
    CONTENT_TYPE("Content-Type");

    private static final Map<String, MapsHttpHeader> httpHeaderToHeader;

    private final String httpHeader;

    static {
        httpHeaderToHeader = new HashMap<String, MapsHttpHeader>();
        for (final MapsHttpHeader header : values()) {
            // Keys are lowercased so that lookups match header names in any letter case.
            httpHeaderToHeader.put(header.getHttpHeader().toLowerCase(), header);
        }
    }

    MapsHttpHeader(final String httpHeader) {
        this.httpHeader = httpHeader;
    }

    public String getHttpHeader() {
        return httpHeader;
    }

    public static MapsHttpHeader fromHeaderString(final String httpHeader) {
        // An unknown name throws rather than returning null; a null name fails in toLowerCase.
        final MapsHttpHeader header = httpHeaderToHeader.get(httpHeader.toLowerCase());
        if (header == null) {
            throw new IllegalArgumentException("There is no MapsHttpHeader with the HTTP header String '" + httpHeader + "'.");
        }
        return header;
    }
}
