/*
 * Supplies a request to the relative path token-api/v1/authenticate: generateJSON builds the body
 * from one identifier and a password, getUrl returns the path, and getErrorsMap maps one numeric
 * error code to a string resource.
 */
package com.belverex.europcar.manager.authentification;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belverex.europcar.R;
import com.belverex.europcar.manager.ServiceHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthentificateTokenApiHandler extends ServiceHandler {
    public static final String SERVICE_URL = "token-api/v1/authenticate";
    private static final String USER = "user";
    private static final String PASSWORD = "password";
    private static final String DRIVER_ID = "driverId";

    public AuthentificateTokenApiHandler(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    @NonNull
    public String getUrl() {
        return SERVICE_URL;
    }

    /**
     * isUser picks the key for userName: true sends it as "user", false as "driverId", so exactly
     * one of the two keys is written. A null argument drops its key, since org.json removes keys
     * put with null.
     */
    public JSONObject generateJSON(String userName, String password, boolean isUser) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if(isUser) {
            jsonObject.put(USER, userName);
        } else {
            jsonObject.put(DRIVER_ID, userName);

        }
        jsonObject.put(PASSWORD, password);
        return jsonObject;
    }

    protected Map<Integer, Integer> getErrorsMap() {
        Map<Integer, Integer> errorsMap = new HashMap<>();

        errorsMap.put(2, R.string.label_mobile_error_email);

        return errorsMap;
    }

}
