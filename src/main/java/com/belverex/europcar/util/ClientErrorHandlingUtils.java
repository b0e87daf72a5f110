/*
 * Turns failed server results and internal error codes into long toasts with localised messages.
 * handleError also closes the current activity with a reverse slide transition.
 */
package com.belverex.europcar.util;

import android.app.Activity;
import android.widget.Toast;

import com.belverex.europcar.R;
import com.belverex.europcar.error.InternalErrorCode;
import com.belverex.maps.api.ProtobufResult;

import java.util.HashMap;

public class ClientErrorHandlingUtils {

    /**
     * Maps internal error codes to string resources. It is filled once by the static block and
     * only read afterwards, and codes not listed fall back to the general error message.
     */
    private static final HashMap<Integer, Integer> ERROR_MESSAGES = new HashMap<>();
    static {
        ERROR_MESSAGES.put(InternalErrorCode.PICKUP_CLOSED.getInternalErrorCode(), R.string.error_pickup_closed);
        ERROR_MESSAGES.put(InternalErrorCode.DROPOFF_CLOSED.getInternalErrorCode(), R.string.error_dropoff_closed);
        ERROR_MESSAGES.put(InternalErrorCode.STATION_COMBINATION_NOT_POSSIBLE.getInternalErrorCode(), R.string.error_station_combination_not_possible);
        ERROR_MESSAGES.put(InternalErrorCode.NO_RENTALS_AVAILABLE.getInternalErrorCode(), R.string.error_no_rentals_available);
        ERROR_MESSAGES.put(InternalErrorCode.TOO_MUCH_EQUIPMENT.getInternalErrorCode(), R.string.error_too_much_equipment);
        ERROR_MESSAGES.put(InternalErrorCode.INVALID_DATE_OR_TIME.getInternalErrorCode(), R.string.error_invalid_date_or_time);
        ERROR_MESSAGES.put(InternalErrorCode.INVALID_EUROPCAR_ID.getInternalErrorCode(), R.string.error_invalid_europcar_id);
        ERROR_MESSAGES.put(InternalErrorCode.INVALID_PROMOTION_CODE.getInternalErrorCode(), R.string.error_invalid_promotion_code);
        ERROR_MESSAGES.put(InternalErrorCode.INVALID_CREDIT_CARD_DATA.getInternalErrorCode(), R.string.error_invalid_credit_card_data);
    }

    /**
     * Helper class. Do not instantiate.
     */
    private ClientErrorHandlingUtils() {
    }

    /**
     * A null or successful result does nothing. A failure shows its code's message and then
     * finishes the activity.
     */
    public static void handleError(Activity activity, ProtobufResult<?> pr) {
        if (pr != null && !pr.isSuccessful()) {
            showErrorToast(activity, pr.getCode());
            activity.finish();
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    public static void showErrorToast(Activity activity, int errorCode) {
        Integer msg = ERROR_MESSAGES.get(errorCode);
        if (msg == null) {
            msg = R.string.error_general;
        }
        // The application context keeps the toast alive after handleError finishes the activity.
        Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(msg), Toast.LENGTH_LONG).show();
    }

}
