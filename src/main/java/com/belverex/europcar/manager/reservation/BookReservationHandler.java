/*
 * Builds the JSON body for the booking service from the application's stored reservation, the
 * selected quote, and the caller's customer and card objects. generateJSON makes a full request.
 * updateReservationJSON takes a request built earlier and replaces only its reservation part. Both
 * use GetDetailedQuoteHandler to shape the reservation and then add equipments and insurances to
 * it, so the booking carries the same reservation data as the detailed quote request.
 */
package com.belverex.europcar.manager.reservation;

import android.content.Context;

import com.belverex.europcar.EuropcarApplication;
import com.belverex.europcar.R;
import com.belverex.europcar.data.SelectedQuote;
import com.belverex.europcar.data.StoredReservation;
import com.belverex.europcar.manager.ServiceHandler;
import com.belverex.europcar.manager.quote.GetDetailedQuoteHandler;
import com.belverex.europcar.model.quote.Quote;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookReservationHandler extends ServiceHandler {

  public static final String SERVICE_URL = "europcar-maps/rest/booking/bookReservation";

  public BookReservationHandler(Context context) {
    super(context);
  }

  /**
   * Locale.getDefault().toString() gives values such as fr_FR. The car category is sent only when
   * SelectedQuote holds a quote. The reservation number is sent only in modify mode, where
   * getModifyModeReservationResponse must then be non-null.
   */
  public JSONObject generateJSON(EuropcarApplication app, JSONObject cardJSON, JSONObject customer) throws JSONException {
    StoredReservation reservation = app.getReservation();
    
    JSONObject json = new JSONObject();
    json.put("locale", Locale.getDefault().toString());
    json.put("applicationId", "ANDROID");

    JSONObject req = new JSONObject();
    Quote quote = SelectedQuote.getInstance().getQuote();
    if (quote != null) {
      req.put("carCategoryCode", quote.getCarCategory().getCarCategoryCode());
    }

    if (app.getIsInModifyMode()) {
      req.put("reservationNumber", app.getModifyModeReservationResponse().getReservationNumber());
    }

    // org.json removes a key when its value is null, so a missing coupon code or customer leaves
    // that key out instead of sending null.
    req.put("couponCode", reservation.getCouponCode());

      GetDetailedQuoteHandler qHandler = new GetDetailedQuoteHandler(context);
      // Only the inner detailedQuoteRequest object of the quote request is kept, and getJSONObject
      // throws JSONException if that key is absent.
      JSONObject detailedQuoteJson = qHandler.generateJSON(reservation).getJSONObject("detailedQuoteRequest");

      addEquipments(detailedQuoteJson);
      addInsurances(detailedQuoteJson);
      req.put("reservation", detailedQuoteJson);
    req.put("customer", customer);
    // card data is optional
    if (cardJSON != null) {
      req.put("creditCardData", cardJSON);
    }
    json.put("reservationRequest", req);

    return json;
  }

  /**
   * Changes serverRequest in place and returns that same object. It must already hold a
   * reservationRequest object, or getJSONObject throws JSONException. Every other field, such as
   * customer and card data, is left as it was.
   */
  public JSONObject updateReservationJSON(EuropcarApplication app, JSONObject serverRequest) throws JSONException {
    StoredReservation reservation = app.getReservation();

    JSONObject req = serverRequest.getJSONObject("reservationRequest");
    GetDetailedQuoteHandler qHandler = new GetDetailedQuoteHandler(context);
    JSONObject detailedQuoteJson = qHandler.generateJSON(reservation).getJSONObject("detailedQuoteRequest");
    addEquipments(detailedQuoteJson);
    addInsurances(detailedQuoteJson);
    req.put("reservation", detailedQuoteJson);
    serverRequest.put("reservationRequest", req);

    return serverRequest;
  }

  /**
   * Maps server error codes 9 through 30 to their string resources, and a new map is built on each
   * call.
   */
  @Override
  protected Map<Integer, Integer> getErrorsMap() {
    Map<Integer, Integer> errorsMap = new HashMap<Integer, Integer>();

    errorsMap.put(9, R.string.error_book_reservation_09);
    errorsMap.put(10, R.string.error_book_reservation_10);
    errorsMap.put(11, R.string.error_book_reservation_11);
    errorsMap.put(12, R.string.error_book_reservation_12);
    errorsMap.put(13, R.string.error_book_reservation_13);
    errorsMap.put(14, R.string.error_book_reservation_14);
    errorsMap.put(15, R.string.error_book_reservation_15);
    errorsMap.put(16, R.string.error_book_reservation_16);
    errorsMap.put(17, R.string.error_book_reservation_17);
    errorsMap.put(18, R.string.error_book_reservation_18);
    errorsMap.put(19, R.string.error_book_reservation_19);
    errorsMap.put(20, R.string.error_book_reservation_20);
    errorsMap.put(21, R.string.error_book_reservation_21);
    errorsMap.put(22, R.string.error_book_reservation_22);
    errorsMap.put(23, R.string.error_book_reservation_23);
    errorsMap.put(24, R.string.error_book_reservation_24);
    errorsMap.put(25, R.string.error_book_reservation_25);
    errorsMap.put(26, R.string.error_book_reservation_26);
    errorsMap.put(27, R.string.error_book_reservation_27);
    errorsMap.put(28, R.string.error_book_reservation_28);
    errorsMap.put(29, R.string.error_book_reservation_29);
    errorsMap.put(30, R.string.error_book_reservation_30);

    return errorsMap;
  }

  @Override
  public String getUrl() {
    return SERVICE_URL;
  }
}
