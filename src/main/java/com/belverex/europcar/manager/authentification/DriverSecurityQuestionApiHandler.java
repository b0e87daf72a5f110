/*
 * Supplies a request to the driver security-question path: generateJSON wraps the login in a
 * one-key body, getUrl returns the fixed relative path, and getErrorsMap maps no error codes.
 */
package com.belverex.europcar.manager.authentification;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belverex.europcar.manager.ServiceHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverSecurityQuestionApiHandler extends ServiceHandler {
    public static final String SERVICE_URL = "europcar-maps/rest/driver/retrieveDriverSecurityQuestion";
    private static final String EUROPCARID = "europcarId";

    public DriverSecurityQuestionApiHandler(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    @NonNull
    public String getUrl() {
        return SERVICE_URL;
    }

    /**
     * The login is sent under "europcarId"; a null login leaves the body as an empty object.
     */
    public JSONObject generateJSON(String login) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(EUROPCARID, login);
        return jsonObject;
    }

    /**
     * Returns a new empty map on each call, so no code is mapped here.
     */
    protected Map<Integer, Integer> getErrorsMap() {
        return new HashMap<>();
    }

}
