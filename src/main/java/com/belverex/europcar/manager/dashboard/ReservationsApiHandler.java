/*
 * Supplies a request to the booking reservations path: the body carries only the device's current
 * default locale, getUrl returns the fixed relative path, and getErrorsMap maps no codes.
 */
package com.belverex.europcar.manager.dashboard;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belverex.europcar.manager.ServiceHandler;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservationsApiHandler extends ServiceHandler {
    public static final String SERVICE_URL = "europcar-maps/rest/booking/reservations";
    private static final String LOCALE = "locale";

    public ReservationsApiHandler(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    @NonNull
    public String getUrl() {
        return SERVICE_URL;
    }

    public JSONObject generateJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Locale.toString joins language and country with an underscore, e.g. French in France
        // gives "fr_FR". The locale is read at call time, so a change of default locale shows in
        // the next body.
        jsonObject.put(LOCALE, Locale.getDefault().toString());
        return jsonObject;
    }

    protected Map<Integer, Integer> getErrorsMap() {
        return new HashMap<>();
    }


}
