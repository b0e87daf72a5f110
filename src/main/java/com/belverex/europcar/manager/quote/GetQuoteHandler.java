/*
 * Builds the getQuotes rating request from a StoredReservation and lists the numeric server error
 * codes with their string resources. Unlike the detailed-quote body, pickup and dropoff sit inside
 * issueInformation, while carType and discountInformation are top-level fields. The constructor
 * also replaces the inherited default error message with one specific to quote search.
 */
package com.belverex.europcar.manager.quote;

import android.content.Context;
import android.text.TextUtils;

import com.belverex.europcar.R;
import com.belverex.europcar.data.StoredReservation;
import com.belverex.europcar.manager.Saves;
import com.belverex.europcar.manager.ServiceHandler;
import com.belverex.europcar.util.JsonUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ServiceHandler to call getQuotes
 */
public class GetQuoteHandler extends ServiceHandler {

    public static final String SERVICE_URL = "europcar-maps/rest/rating/getQuotes";

    public GetQuoteHandler(Context context) {
        super(context);
        // The default message is resolved once, at construction, from the given context's
        // resources.
        this.defaultErrorMessage = context.getResources().getString(R.string.error_get_quotes_default);
    }

    public JSONObject generateJSON(StoredReservation reservation) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("locale", Locale.getDefault().toString());
        json.put("applicationId", "ANDROID");
        // An age of exactly 26 is sent as the string OLDER instead of a number; any other value,
        // for example 25, is sent unchanged as a number.
        if(reservation.getCustomerAge().get().longValue() == 26L) {
            json.put("driverAge", "OLDER");
        } else {
            json.put("driverAge", reservation.getCustomerAge().get());
        }
        JSONObject issueInformation = new JSONObject();
        Saves sharedPrefs = new Saves(context);
        // The preference value is used first, and the reservation's country code only when the
        // preference is null or empty.
        if(!TextUtils.isEmpty(sharedPrefs.getCountryOfRes()))
            issueInformation.put("countryOfResidence", sharedPrefs.getCountryOfRes());
        else
            issueInformation.put("countryOfResidence", reservation.getCountryOfResidence().get().getCode());
        // A reservation without a pickup or dropoff station still produces both legs, each with an
        // empty station code.
        issueInformation.put("pickup",
                JsonUtils.getQuote(reservation.getPPickup() != null ? reservation.getPPickup().getStationCode() : "",
                        reservation.getPickupDateTime()));
        issueInformation.put("dropoff",
                JsonUtils.getQuote(reservation.getPDropoff() != null ? reservation.getPDropoff().getStationCode() : "",
                        reservation.getDropoffDateTime()));
        json.put("carType", reservation.getCarTypeCode());
        json.put("issueInformation", issueInformation);
        // Discount data is built by the same JsonUtils helper that the detailed and updated quote
        // requests use, so changes to its format affect all three calls.
        json.put("discountInformation", JsonUtils.getDiscountInformation(reservation));
        return json;
    }

    @Override
    protected Map<Integer, Integer> getErrorsMap() {
        Map<Integer, Integer> errors = new HashMap<>();
        errors.put(1, R.string.error_date_before_now);
        errors.put(2,R.string.error_checkin_before_checkout);
        errors.put(3,R.string.error_checkout_station_closed);
        errors.put(4,R.string.error_too_far);
        errors.put(5,R.string.error_locale_code_invalid);
        errors.put(6,R.string.error_website_code_invalid);
        errors.put(7,R.string.error_quote_country_code_invalid);
        errors.put(8,R.string.error_station_code_invalid);
        errors.put(9, R.string.error_europcar_id_invalid);
        errors.put(10, R.string.error_contract_id_invalid);
        errors.put(11,R.string.error_checkin_station_closed);
        errors.put(12,R.string.error_one_way_not_allowed);
        errors.put(13,R.string.error_too_close_date);

        return errors;
    }

    @Override
    public String getUrl() {
        return SERVICE_URL;
    }

    @Override
    public boolean shouldSendNonFatalError() {
        return true;
    }
}
