// Stand-in for the Google Tag Manager v4 SDK's container (not served): its values and registered callbacks.
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Container {
    public final String containerId;
    public final JSONObject values;
    public final Map<String, FunctionCallMacroCallback> macroCallbacks = new HashMap<>();
    public final Map<String, FunctionCallTagCallback> tagCallbacks = new HashMap<>();

    Container(String containerId, JSONObject values) {
        this.containerId = containerId;
        this.values = values;
    }

    public void registerFunctionCallMacroCallback(String customMacroName, FunctionCallMacroCallback callback) {
        macroCallbacks.put(customMacroName, callback);
    }

    public void registerFunctionCallTagCallback(String customTagName, FunctionCallTagCallback callback) {
        tagCallbacks.put(customTagName, callback);
    }

    public interface FunctionCallMacroCallback {
        Object getValue(String functionName, Map<String, Object> parameters);
    }

    public interface FunctionCallTagCallback {
        void execute(String tagName, Map<String, Object> parameters);
    }
}
