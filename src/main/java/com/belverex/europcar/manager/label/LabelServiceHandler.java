/*
 * Fetches localised label texts by sending one POST per requested label code and gathering the
 * answers into a shared map. Every outcome of a request (value, missing value, 204, failure or no
 * network) counts as one answer. When the number of answers reaches the number of requested
 * labels, the listener gets either the full map or one error message. State is reset by each
 * getLabels call, so starting a new batch while another is in flight mixes their answers.
 */
package com.belverex.europcar.manager.label;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belverex.europcar.R;
import com.belverex.europcar.listener.connectivity.OnConnectivityErrorListener;
import com.belverex.europcar.listener.service.OnLabelsReceivedListener;
import com.belverex.europcar.listener.service.OnServiceFailureListener;
import com.belverex.europcar.listener.service.OnServiceSuccessListener;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.EuropcarRestClient;
import com.belverex.europcar.manager.ServiceHandler;
import com.belverex.europcar.manager.ServiceRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LabelServiceHandler extends ServiceHandler {
    public static final String SERVICE_URL = "europcar-maps/rest/label/getLabel";

    @Nullable
    private OnLabelsReceivedListener onLabelsReceivedListener;

    /**
     * Requested label codes for the current batch; its size is the completion target for
     * labelsMap.
     */
    private List<String> labels;
    private Map<String, String> labelsMap;
    /**
     * Last non-null error reported by any request in the batch, used as the message when the batch
     * fails.
     */
    private String errorMessage;

    public LabelServiceHandler(Context context) {
        super(context);
    }

    public static JSONObject generateJSON(@Nullable String code) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("code", code);
        // Norwegian Bokmål variants are normalised, e.g. a default locale of nb_NO is sent as
        // no_NO, while any other locale such as fr_FR is sent unchanged.
        String locale = Locale.getDefault().toString();
        if (locale.equals("nb_NO") || locale.equals("nb_NB") || locale.equals("no_NB")) {
            locale = "no_NO";
        }
        json.put("locale", locale);
        return json;
    }

    public void getLabels(String... labels) {
        errorMessage      =  null;
        // With no label codes, no request is sent and the listener is never called.
        this.labels       = new ArrayList<>(Arrays.asList(labels));
        this.labelsMap    = new HashMap<>();
        try {
            for (final String label : this.labels) {
                retrieveLabel(label);
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            // Requests already issued for earlier labels in the loop are not cancelled and may
            // still report through putLabelOnMap afterwards.
            if (onLabelsReceivedListener != null) onLabelsReceivedListener.onLabelsError(context.getString(R.string.error_technical));
            e.printStackTrace();
        }
    }

    private void retrieveLabel(@NonNull final String label) throws UnsupportedEncodingException, JSONException {
        JSONObject jsonRequest = generateJSON(label);
        ServiceRequest serviceRequest = new ServiceRequest(
                EuropcarRestClient.MethodType.POST,
                SERVICE_URL,
                jsonRequest,
                10 * 60 * 1000L);

        EuropcarRestClient.callJsonService(context,
                serviceRequest,
                this,
                new OnServiceSuccessListener() {
                    @Override
                    public void onSuccess(String response, JSONObject jsonObject) {
                        try {
                            // A response without a "value" field is stored as null, which later
                            // turns the whole batch into an error.
                            String labelValue = jsonObject.getString("value");
                            putLabelOnMap(label, labelValue, null);
                        } catch (JSONException e) {
                            putLabelOnMap(label, null, null);
                        }
                    }

                    @Override
                    public void on204(String url) {
                        putLabelOnMap(label, null, null);
                    }
                },
                new OnServiceFailureListener() {
                    @Override
                    public void onFailure(int resultStatus, String message) {
                        // The failure message is kept so it can be reported instead of the generic
                        // technical error.
                        putLabelOnMap(label, null, message);
                    }
                },
                new OnConnectivityErrorListener() {
                    @Override
                    public void onConnectivityError() {
                        putLabelOnMap(label, null, context.getString(R.string.error_network));
                    }
                });
    }


    public void setOnLabelsReceivedListener(@Nullable OnLabelsReceivedListener onLabelsReceivedListener) {
        this.onLabelsReceivedListener = onLabelsReceivedListener;
    }

    /**
     * Synchronized so answers from concurrent callbacks update the map and error message
     * consistently. Every answer is stored, even a null one, so the size check counts answers and
     * not successes. For example, with labels a and b, if a returns "x" and b gets a 204, the map
     * becomes {a=x, b=null}; its size 2 matches, it contains null and no message was recorded, so
     * onLabelsError gets the technical error text.
     */
    private synchronized void putLabelOnMap(@NonNull String label, @Nullable String value, @Nullable String errorMessage) {
        if (errorMessage != null) {
            this.errorMessage = errorMessage;
        }
        labelsMap.put(label, value);
        // Without a listener at completion time the result is not delivered anywhere.
        if (labelsMap.size() == labels.size() && onLabelsReceivedListener != null) {
            if (labelsMap.containsValue(null)) {
                onLabelsReceivedListener.onLabelsError(this.errorMessage == null ? context.getString(R.string.error_technical) : this.errorMessage);
            } else {
                LogHelper.debug("getLabels", labelsMap.toString());
                onLabelsReceivedListener.onLabelsReceived(labelsMap);
            }
        }
    }

    @Override
    protected Map<Integer, Integer> getErrorsMap() {
        return null;
    }

    @NonNull
    @Override
    public String getUrl() {
        return SERVICE_URL;
    }
}
