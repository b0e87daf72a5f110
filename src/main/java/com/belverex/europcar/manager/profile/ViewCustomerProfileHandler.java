/*
 * Describes the viewCustomer call. generateJSON wraps a member id in a one-field request body,
 * getUrl gives the service path and getErrorsMap turns codes into string resources. Error
 * detection and code extraction are overridden to look inside the response's nested "status"
 * object, where either an internalErrorCode or a backendErrorCode field marks a failure.
 */
package com.belverex.europcar.manager.profile;

import android.content.Context;
import android.util.Log;

import com.belverex.europcar.R;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.ServiceHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ServiceHandler to call viewCustomerProfile. Map error codes from server to client error messages
 */
public class ViewCustomerProfileHandler extends ServiceHandler {

    public static final String SERVICE_URL = "europcar-maps/rest/driver/viewCustomer";

    public ViewCustomerProfileHandler(Context context) {
        super(context);
    }

    /**
     * Override the method isError of the superclass to detect also error with internalErrorCode
     * @see ServiceHandler#isError(JSONObject)
     */
    @Override
    public boolean isError(JSONObject data) {
        try {
            if(data.has("status")) {
                JSONObject statusJson = data.getJSONObject("status");
                // Presence alone counts, so a status holding backendErrorCode with any value, even
                // zero, is treated as an error.
                if(statusJson.has("internalErrorCode") || statusJson.has("backendErrorCode")) {
                    return true;
                }
            }
        } catch (JSONException e) {
            // A status that cannot be read as an object is logged and reported as no error.
            LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + e);
        }
        return false;
    }

    /**
     * Override the method getErrorCode of the superclass to return another error code
     * @see ServiceHandler#getErrorCode(JSONObject)
     */
    @Override
    public int getErrorCode(JSONObject jsonObj) {
        if(jsonObj == null) {
            return -1;
        }
        try {
            if(jsonObj.has("status")) {
                JSONObject statusJson = jsonObj.getJSONObject("status");
                // The base extraction runs against the status object rather than the whole
                // response, and its result wins whenever it is not -1.
                int errorCode = super.getErrorCode(statusJson);
                if(errorCode != -1) {
                    return errorCode;
                }

                if(statusJson.has("internalErrorCode")) {
                    // This is reached only when the base lookup found nothing, so
                    // internalErrorCode acts as a fallback; the -1 below means no code could be
                    // read at all.
                    return statusJson.getInt("internalErrorCode");
                }

            }
        } catch (JSONException e) {
            LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + e);
        }
        return -1;
    }

    public JSONObject generateJSON(String memberId) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("europcarId", memberId);
        return json;
    }

    @Override
    protected Map<Integer, Integer> getErrorsMap() {
        Map<Integer, Integer> errors = new HashMap<>();
        //Check Europcar ID errors
        errors.put(1, R.string.error_unauthorised_driver);
        errors.put(2, R.string.error_driver_not_exist);

        errors.put(100, R.string.error_technical);
        errors.put(101, R.string.error_syntax);
        errors.put(426, R.string.error_driver_not_exist);

        return errors;
    }

    @Override
    public String getUrl() {
        return SERVICE_URL;
    }
}
