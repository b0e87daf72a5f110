/*
 * Supplies a request to the customer-by-email search path: generateJSON puts the email in a
 * one-key body, getUrl returns the fixed relative path, and getErrorsMap maps no codes.
 */
package com.belverex.europcar.manager.authentification;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belverex.europcar.manager.ServiceHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchCustomerByEmailApiHandler extends ServiceHandler {
    public static final String SERVICE_URL = "europcar-maps/rest/driver/searchCustomerByEmail";
    private static final String EMAIL = "email";

    public SearchCustomerByEmailApiHandler(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    @NonNull
    public String getUrl() {
        return SERVICE_URL;
    }

    /**
     * A null email leaves the body as an empty object, since org.json drops keys put with null.
     */
    public JSONObject generateJSON(String email) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(EMAIL, email);
        return jsonObject;
    }

    protected Map<Integer, Integer> getErrorsMap() {
        return new HashMap<>();
    }

}
