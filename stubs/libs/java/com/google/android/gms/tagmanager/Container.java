// Stand-in for the Google Tag Manager v4 SDK's container (not served): it fires no tags and evaluates no macros,
// so the callbacks registered with it are not kept.
package com.google.android.gms.tagmanager;

import java.util.Map;

public class Container {

    Container() {
    }

    public void registerFunctionCallMacroCallback(String customMacroName, FunctionCallMacroCallback callback) {
    }

    public void registerFunctionCallTagCallback(String customTagName, FunctionCallTagCallback callback) {
    }

    public interface FunctionCallMacroCallback {
        Object getValue(String functionName, Map<String, Object> parameters);
    }

    public interface FunctionCallTagCallback {
        void execute(String tagName, Map<String, Object> parameters);
    }
}
