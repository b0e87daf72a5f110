/*
 * Builds the cancel request for one reservation number and maps the service's error code to a
 * message.
 */
package com.belverex.europcar.manager.reservation;

import android.content.Context;

import com.belverex.europcar.R;
import com.belverex.europcar.manager.ServiceHandler;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelReservationHandler extends ServiceHandler {

  public static final String SERVICE_URL = "europcar-maps/rest/booking/cancelReservation";

  public CancelReservationHandler(Context context) {
    super(context);
    this.context = context;
  }

  /**
   * The body holds only the default locale, for example en_US, and the reservation number. A null
   * number drops the key, because org.json removes null values.
   */
  public JSONObject generateJSON(String reservationNumber) throws JSONException {

    JSONObject json = new JSONObject();
    json.put("locale", Locale.getDefault().toString());
    json.put("reservationNumber", reservationNumber);

    return json;
  }

  /**
   * Only error code 1 has a message here.
   */
  @Override
  protected Map<Integer, Integer> getErrorsMap() {
    Map<Integer, Integer> errorsMap = new HashMap<Integer, Integer>();

    errorsMap.put(1, R.string.cancel_reservation_01);

    return errorsMap;
  }

  @Override
  public String getUrl() {
    return SERVICE_URL;
  }
}
