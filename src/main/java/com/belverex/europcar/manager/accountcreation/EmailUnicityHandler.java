/*
 * Builds the request for checking whether an e-mail address is already used by a customer account,
 * and gives the relative URL that the ServiceHandler base uses. It supplies no error mapping.
 */
package com.belverex.europcar.manager.accountcreation;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belverex.europcar.manager.ServiceHandler;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailUnicityHandler extends ServiceHandler {

    public static String SERVICE_URL = "ecomm-front/v1/customers/checkExists";

    public EmailUnicityHandler(Context appContext) {
        super(appContext);
    }

    public JSONObject generateJSON(@NonNull String email) throws JSONException {

        JSONObject emailToTest = new JSONObject();
        emailToTest.put("email", email);

        return emailToTest;
    }

    @NonNull
    @Override
    public String getUrl() {
        return SERVICE_URL;
    }

    @Override
    protected Map<Integer, Integer> getErrorsMap() {
        return null;
    }
}
