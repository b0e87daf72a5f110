/*
 * Builds the getUpdatedQuote request body. Locale and applicationId sit at the top level,
 * alongside a quoteRequest that holds the coupon code. Inside it, bookingDetails carries country,
 * car category and rate, both legs, discounts, and equipment and insurance entries. Car category
 * and rateId come from the process-wide SelectedQuote and are sent only when both its quote and
 * its detailed quote are set. getRateId chooses the rate by prepaid mode and throws JSONException
 * when no usable quote exists, which aborts generateJSON.
 */
package com.belverex.europcar.manager.quote;

import android.content.Context;
import android.text.TextUtils;

import com.belverex.europcar.data.SelectedQuote;
import com.belverex.europcar.data.StoredReservation;
import com.belverex.europcar.manager.Saves;
import com.belverex.europcar.manager.ServiceHandler;
import com.belverex.europcar.model.quote.DetailedQuote;
import com.belverex.europcar.model.quote.Quote;
import com.belverex.europcar.util.JsonUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ServiceHandler to call getUpdatedQuote
 */
public class GetUpdatedQuoteHandler extends ServiceHandler {

    public static final String SERVICE_URL = "europcar-maps/rest/rating/getUpdatedQuote";

    public GetUpdatedQuoteHandler(Context context) {
        super(context);
    }

    public JSONObject generateJSON(StoredReservation reservation, String couponCode) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("locale", Locale.getDefault().toString());
        json.put("applicationId", "ANDROID");

        // QuoteRequest
        JSONObject jsonQuoteRequest = new JSONObject();

        // A non-empty argument overrides the coupon already stored on the reservation; a null or
        // empty argument falls back to the stored one.
        if(couponCode != null && !couponCode.isEmpty()) {
            jsonQuoteRequest.put("couponCode", couponCode);
        } else {
            jsonQuoteRequest.put("couponCode", reservation.getCouponCode());
        }

        JSONObject jsonBookingDetails = new JSONObject();
        Saves sharedPrefs = new Saves(context);
        if(!TextUtils.isEmpty(sharedPrefs.getCountryOfRes()))
            jsonBookingDetails.put("countryOfResidence", sharedPrefs.getCountryOfRes());
        else
            jsonBookingDetails.put("countryOfResidence", reservation.getCountryOfResidence().get().getCode());

        // The detailed quote is only checked for presence; the rate itself is read from the plain
        // quote.
        DetailedQuote detailedQuote = SelectedQuote.getInstance().getDetailedQuote();
        Quote quote = SelectedQuote.getInstance().getQuote();
        if(quote != null && detailedQuote != null) {
            jsonBookingDetails
                    .put("carCategoryCode",
                            quote.getCarCategory().getCarCategoryCode());
            jsonBookingDetails.put("rateId", getRateId(quote));
        }

        // Unlike the other quote builders, this one reads stations without null checks, so both
        // the pickup and dropoff legs must be set before calling.
        jsonBookingDetails.put("pickup",
                    JsonUtils.getQuote(reservation.getPPickup().getStationCode(),
                            reservation.getPickupDateTime()));
        jsonBookingDetails.put("dropoff",
                    JsonUtils.getQuote(reservation.getPDropoff().getStationCode(),
                            reservation.getDropoffDateTime()));
        jsonBookingDetails.put("discountInformation", JsonUtils.getDiscountInformation(reservation));

        // Equipment and insurance entries are added by inherited helpers, after the legs, into the
        // same bookingDetails object.
        addEquipments(jsonBookingDetails);
        addInsurances(jsonBookingDetails);

        jsonQuoteRequest.put("bookingDetails", jsonBookingDetails);
        json.put("quoteRequest", jsonQuoteRequest);

        return json;
    }

    private String getRateId(Quote quote) throws JSONException {
        String rateId = null;
        // Prepaid mode prefers the prepaid rate and falls back to the pickup rate; otherwise only
        // the pickup rate is accepted. For example, prepaid mode with a null prepaid quote but a
        // pickup quote yields the pickup rateId, and with both null the call throws.
        if (SelectedQuote.getInstance().isPrepaidMode()) {
            if (quote.getPrepaidQuote() == null) {
                if (quote.getPickupQuote() == null) {
                    throw new JSONException("PickupQuote should not be null.");
                } else {
                    rateId = quote.getPickupQuote().getRateId();
                }
            } else {
                rateId = quote.getPrepaidQuote().getRateId();
            }
        } else {
            if (quote.getPickupQuote() == null) {
                throw new JSONException("PickupQuote should not be null.");
            } else {
                rateId = quote.getPickupQuote().getRateId();
            }
        }
        return rateId;
    }

    @Override
    protected Map<Integer, Integer> getErrorsMap() {
        // No codes are mapped, so the table for this call is always empty.
        return new HashMap<>();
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
