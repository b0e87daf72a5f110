package com.belverex.europcar.manager.authentification;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belverex.europcar.manager.ServiceHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrievePasswordApiHandler extends ServiceHandler {
    public static final String SERVICE_URL = "europcar-maps/rest/driver/retrieveAndSendPassword";
    private static final String EUROPCARID = "europcarId";
    private static final String QUESTION = "question";
    private static final String ANSWER = "answer";
    private static final String LOCALE = "locale";

    public RetrievePasswordApiHandler(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    @NonNull
    public String getUrl() {
        return SERVICE_URL;
    }

    /**
     * driverId is sent as "europcarId". All four values go in as given, so
     * locale must already be in the form the service expects. Any null value drops its key.
     */
    public JSONObject generateJSON(String driverId, String question, String answer, String locale) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(EUROPCARID, driverId);
        jsonObject.put(QUESTION, question);
        jsonObject.put(ANSWER, answer);
        jsonObject.put(LOCALE, locale);
        return jsonObject;
    }

    /**
     * No error code has a specific message for this service.
     */
    protected Map<Integer, Integer> getErrorsMap() {
        return new HashMap<>();
    }

}
