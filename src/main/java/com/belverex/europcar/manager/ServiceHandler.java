/*
 * Base for web service callers. Subclasses supply the endpoint URL and a map from numeric error
 * codes to string resource ids. This class turns JSON replies into error codes and messages, and
 * fills request JSON with the equipment and insurance selected in the shared SelectedExtras.
 * isError detects a failed reply, getErrorCode takes the number after the first underscore of
 * errorCode or backendErrorCode, and getErrorMessage maps that number to text, falling back to the
 * technical error string.
 */
package com.belverex.europcar.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.belverex.europcar.R;
import com.belverex.europcar.data.SelectedExtras;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.model.equipment.EquipmentSelect;
import com.belverex.europcar.model.insurance.Insurance;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manager to get informations to send it to web service layer.
 */
public abstract class ServiceHandler {

    protected Context context;
    protected String defaultErrorMessage = "";
    /**
     * Keys are error numbers from getErrorCode; values are string resource ids passed to
     * context.getString.
     */
    protected Map<Integer, Integer> errorsMap;

    public ServiceHandler(Context context)
    {
        this.context = context;
        defaultErrorMessage = context.getString(R.string.error_technical);

        // getErrorsMap is called from this constructor, before any subclass field initializers
        // run, so an override must not rely on subclass instance fields. A null result becomes an
        // empty map, and every code then falls back to the default message.
        if (getErrorsMap() == null) {
            errorsMap = new HashMap<>();
        } else {
            errorsMap = getErrorsMap();
        }
    }

    /**
     * Get the full URL of the web service.
     */
    @NonNull
    public abstract String getUrl();

    public boolean shouldSendNonFatalError()
    {
        return false;
    }

    protected abstract Map<Integer, Integer> getErrorsMap();

    /**
     *  Check the errorCode inside the reply.
     *
     * @return the error code or -1 if errorCode not found.
     */
    public int getErrorCode(JSONObject value) {
        if (value == null) {
            return -1;
        }
        try {
            // When both keys are present, errorCode wins and backendErrorCode is ignored.
            if (value.has("errorCode")) {
                String errorCodeString = value.getString("errorCode");

                String errorCode;
                // Takes the part after the first underscore. "ERR_123" gives 123, and "ERR_123_X"
                // also gives 123 because later parts are ignored. "ERR" gives -1, and "ERR_abc"
                // fails parsing and gives -1.
                if (errorCodeString.split("_").length > 1)
                    errorCode = errorCodeString.split("_")[1];
                else
                    errorCode = "-1";

                int errorCodeNumber;
                try {
                    errorCodeNumber = Integer.parseInt(errorCode);
                } catch (NumberFormatException ex) {
                    errorCodeNumber = -1;
                }

                return errorCodeNumber;
            } else if (value.has("backendErrorCode")) {
                // backendErrorCode goes through the same underscore split and number parsing, with
                // -1 for a missing or non-numeric part.
                String errorCodeString = value.getString("backendErrorCode");

                String errorCode;
                if (errorCodeString.split("_").length > 1)
                    errorCode = errorCodeString.split("_")[1];
                else {
                    errorCode = "-1";
                }

                int errorCodeNumber;
                try {
                    errorCodeNumber = Integer.parseInt(errorCode);
                } catch (NumberFormatException ex) {
                    errorCodeNumber = -1;
                }

                return errorCodeNumber;
            }
        } catch (JSONException e) {
            LogHelper.log(Log.ERROR, this.getClass().getCanonicalName(), "New exception : " + e);
            return -1;
        }
        return -1;
    }

    /**
     * Check if the reply is empty or contains errors code.
     */
    public boolean isError(JSONObject response) {
        // A reply counts as an error when it is null, carries either error key, or is an empty
        // object, so a reply with no data also reaches the error path.
        return (response == null || response.has("errorCode") || response.has("backendErrorCode") ||
                "{}".equals(response.toString()));
    }

    /**
     *  Get error message corresponding to an error code.
     */
    public String getErrorMessage(int errorCode) {
        // Codes missing from the map, including the -1 used for absent or unparseable codes, give
        // the technical error text loaded in the constructor.
        if (errorsMap.containsKey(errorCode)) {
            return context.getString(errorsMap.get(errorCode));
        } else {
            return defaultErrorMessage;
        }
    }

    public String getErrorMessage(JSONObject errorResponse) {
        return getErrorMessage(getErrorCode(errorResponse));
    }

    public void addEquipments(JSONObject jsonParam) throws JSONException {
        JSONArray jsonEqList = new JSONArray();
        // Reads the current selection from the SelectedExtras singleton. An empty selection still
        // writes an empty equipmentList, and put replaces any list already under that key.
        for (EquipmentSelect equipmentSelected : SelectedExtras.getInstance().getAllEquipments()) {
            JSONObject jsonEquipment = new JSONObject();
            jsonEquipment.put("equipmentCode", equipmentSelected.getCode());
            jsonEquipment.put("quantity", equipmentSelected.getQuantity());

            jsonEqList.put(jsonEquipment);
        }
        jsonParam.put("equipmentList", jsonEqList);
    }

    public void addInsurances(JSONObject jsonParam) throws JSONException {
        JSONArray jsonInsuranceList = new JSONArray();
        SelectedExtras selectedExtras = SelectedExtras.getInstance();
        for (Insurance insuranceSelected : selectedExtras.getAllInsurances()) {
            JSONObject jsonInsurance = new JSONObject();
            jsonInsurance.put("code", insuranceSelected.getInsuranceCode());

            jsonInsuranceList.put(jsonInsurance);
        }
        // Other protections go into the same insuranceList after the insurances, each as its code
        // only.
        for (Insurance insuranceSelected : selectedExtras.getAllOthersProtections()) {
            JSONObject jsonInsurance = new JSONObject();
            jsonInsurance.put("code", insuranceSelected.getInsuranceCode());

            jsonInsuranceList.put(jsonInsurance);
        }
        jsonParam.put("insuranceList", jsonInsuranceList);
    }
}
