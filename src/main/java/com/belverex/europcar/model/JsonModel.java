package com.belverex.europcar.model;

import android.util.Log;

import com.belverex.europcar.logger.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON model class
 *
 */
public class JsonModel {

    protected static final String RESULT = "result";

    /**
     * Returns the nested "result" object if present, otherwise the given object itself
     *
     * @param jsonObject Filled JSONObject to read
     * @return the "result" JSONObject, or the given one
     */
    protected JSONObject getResultObject(JSONObject jsonObject) {
        // If "result" exists but is not an object, getJSONObject throws. The error is logged and
        // the outer object is returned unchanged.
        try {
            if (jsonObject.has(RESULT))
                return jsonObject.getJSONObject(RESULT);
        } catch (JSONException exception) {
            LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "An error occured during the getter : " + exception);
        }
        return jsonObject;
    }
}
