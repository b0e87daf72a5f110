// Stand-in for the Google Tag Manager v4 SDK's data layer (not served): keeps every pushed map in order.
package com.google.android.gms.tagmanager;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLayer {
    public final List<Map<String, Object>> pushed = new ArrayList<>();
    boolean verbose;

    DataLayer() {
    }

    public static Map<String, Object> mapOf(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public static List<Object> listOf(Object... objects) {
        return new ArrayList<>(Arrays.asList(objects));
    }

    public synchronized void push(Map<String, Object> update) {
        if (verbose) {
            Log.v("DataLayer", "push " + update);
        }
        // Appends a copy instead of merging it into a data model as the Tag Manager SDK does, so
        // no tags fire here.
        pushed.add(new HashMap<>(update));
    }

    public void push(String key, Object value) {
        push(mapOf(key, value));
    }

    public void pushEvent(String eventName, Map<String, Object> update) {
        Map<String, Object> map = new HashMap<>(update);
        map.put("event", eventName);
        push(map);
    }
}
