/*
 * Builds request bodies for the getDetailedQuote rating call and maps its numeric error codes to
 * string resources. Both generateJSON overloads nest a detailedQuoteRequest, holding country of
 * residence, pickup and dropoff legs and discount data, under a top-level locale. The first
 * overload reads the car category and rate from the process-wide SelectedQuote, so a quote must be
 * selected beforehand for those fields to be sent. The second takes the category and legs from a
 * SearchReservation instead and sends no rateId, applicationId or rateType.
 */
package com.belverex.europcar.manager.quote;

import android.content.Context;
import android.text.TextUtils;

import com.belverex.europcar.R;
import com.belverex.europcar.data.SelectedQuote;
import com.belverex.europcar.data.StoredReservation;
import com.belverex.europcar.manager.Saves;
import com.belverex.europcar.manager.ServiceHandler;
import com.belverex.europcar.model.quote.DetailedQuote;
import com.belverex.europcar.model.quote.Quote;
import com.belverex.europcar.model.quote.QuoteInfo;
import com.belverex.europcar.model.searchreservation.SearchReservation;
import com.belverex.europcar.util.JsonUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ServiceHandler to call getDetailedQuote
 */
public class GetDetailedQuoteHandler extends ServiceHandler {

    public static final String SERVICE_URL = "europcar-maps/rest/v2/rating/getDetailedQuote";

    public GetDetailedQuoteHandler(Context context) {
        super(context);
    }

    public JSONObject generateJSON(StoredReservation reservation) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("locale", Locale.getDefault().toString());
        json.put("applicationId", "ANDROID");
        json.put("rateType", "B");
        JSONObject detailedQuoteRequest = new JSONObject();
        Saves sharedPrefs = new Saves(context);
        // A country of residence saved in shared preferences takes precedence; the reservation's
        // own country code is used only when that value is null or empty.
        if(!TextUtils.isEmpty(sharedPrefs.getCountryOfRes()))
            detailedQuoteRequest.put("countryOfResidence", sharedPrefs.getCountryOfRes());
        else
            detailedQuoteRequest.put("countryOfResidence", reservation.getCountryOfResidence().get()
                    .getCode());
        // Without a selected quote, carCategoryCode and rateId are left out of the request
        // entirely.
        Quote quote = SelectedQuote.getInstance().getQuote();
        if(quote != null) {
            detailedQuoteRequest.put("carCategoryCode", quote.getCarCategory().getCarCategoryCode());
            String rateId = null;
            QuoteInfo quoteInfo = null;
            // The flag is a nullable Boolean; null is treated like false, so the pickup quote is
            // used.
            Boolean prepaidMode = SelectedQuote.getInstance().isPrepaidMode();
            if(prepaidMode != null && prepaidMode){
                if(quote.getPrepaidQuote() != null) {
                    quoteInfo = quote.getPrepaidQuote();
                }
            } else {
                if(quote.getPickupQuote() != null) {
                    quoteInfo = quote.getPickupQuote();
                }
            }
            if(quoteInfo != null) {
                rateId = quoteInfo.getRateId();
            }
            //Fallback in case PrepaidQuote.rateId or PickupQuote.rateId equals to null
            if(rateId == null) {
                DetailedQuote detailedQuote = SelectedQuote.getInstance().getDetailedQuote();
                if(detailedQuote != null) {
                    if(prepaidMode != null && prepaidMode) {
                        quoteInfo = detailedQuote.getPrepaidQuote();
                    } else {
                        quoteInfo = detailedQuote.getPickupQuote();
                    }
                    if(quoteInfo != null) {
                        rateId = quoteInfo.getRateId();
                    }
                }
            }
            // rateId can still be null here if neither source had one.
            detailedQuoteRequest.put("rateId", rateId);
        }
        // A missing pickup or dropoff station becomes an empty station code rather than failing,
        // and the date-time is still passed.
        detailedQuoteRequest.put("pickup",
                JsonUtils.getQuote(reservation.getPPickup() != null ? reservation.getPPickup().getStationCode() : "",
                        reservation.getPickupDateTime()));
        detailedQuoteRequest.put("dropoff",
                JsonUtils.getQuote(reservation.getPDropoff() != null ? reservation.getPDropoff().getStationCode() : "",
                        reservation.getDropoffDateTime()));
        detailedQuoteRequest.put("discountInformation", JsonUtils.getDiscountInformation(reservation));
        json.put("detailedQuoteRequest", detailedQuoteRequest);
        return json;
    }
    /**
     * Unlike the first overload, this one omits applicationId and rateType and does not consult
     * SelectedQuote; the station legs come from the search reservation's checkout and checkin
     * objects.
     */
    public  JSONObject generateJSON(StoredReservation reservation,SearchReservation searchReservation) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("locale", Locale.getDefault().toString());
        JSONObject detailedQuoteRequest = new JSONObject();
        Saves sharedPrefs = new Saves(context);
        if(!TextUtils.isEmpty(sharedPrefs.getCountryOfRes()))
            detailedQuoteRequest.put("countryOfResidence", sharedPrefs.getCountryOfRes());
        else
            detailedQuoteRequest.put("countryOfResidence", reservation.getCountryOfResidence().get()
                    .getCode());
        detailedQuoteRequest.put("carCategoryCode",searchReservation.getCarCategoryCode());

        // Checkout maps to pickup and checkin maps to dropoff.
        detailedQuoteRequest.put("pickup", JsonUtils.getQuote(searchReservation.getCheckout()));
        detailedQuoteRequest.put("dropoff", JsonUtils.getQuote(searchReservation.getCheckin()));
        detailedQuoteRequest.put("discountInformation", JsonUtils.getDiscountInformation(reservation));
        json.put("detailedQuoteRequest", detailedQuoteRequest);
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
        errors.put(6,R.string.error_rate_id_invalid);
        errors.put(7,R.string.error_car_category_code_invalid);
        errors.put(8,R.string.error_country_code_invalid);
        errors.put(9, R.string.error_station_code_invalid);
        // Codes 9 and 10 share the same invalid-station message.
        errors.put(10, R.string.error_station_code_invalid);
        errors.put(11, R.string.error_contract_id_invalid);
        errors.put(12,R.string.error_equipment_code_invalid);
        errors.put(13,R.string.error_insurance_code_invalid);
        errors.put(14,R.string.error_checkin_station_closed);
        errors.put(15,R.string.error_one_way_not_allowed);
        errors.put(16,R.string.error_too_close_date);

        return errors;
    }

    @Override
    public String getUrl() {
        return SERVICE_URL;
    }

    /**
     * Overridden to true, as GetQuoteHandler and GetUpdatedQuoteHandler also do.
     */
    @Override
    public boolean shouldSendNonFatalError() {
        return true;
    }
}
