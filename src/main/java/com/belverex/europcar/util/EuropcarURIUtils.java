package com.belverex.europcar.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads deep links.
 */
public final class EuropcarURIUtils {

    private EuropcarURIUtils() {}

    /**
     * The decoded query parameters of the link, by name (e.g. DATECO, STATIONCO, CNTRY).
     */
    public static Map<String, String> getUrlParameters(String url) {
        Map<String, String> parameters = new HashMap<>();
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            parameters.put(name, uri.getQueryParameter(name));
        }
        return parameters;
    }
}
