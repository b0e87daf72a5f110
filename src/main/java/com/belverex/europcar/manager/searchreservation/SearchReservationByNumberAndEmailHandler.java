package com.belverex.europcar.manager.searchreservation;

import android.content.Context;

import com.belverex.europcar.manager.ServiceHandler;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reservation search by number and email rest handler.
 */
public class SearchReservationByNumberAndEmailHandler extends ServiceHandler {

  /**
   * Holds service url.
   */
  public static final String SERVICE_URL = "europcar-maps/rest/booking/searchReservationByNumberAndEmail";

  /**
   * Creates SearchReservationByNumberAndEmailHandler instance.
   * @param context activity context in which the search is performed.
   */
  public SearchReservationByNumberAndEmailHandler(Context context) {
    super(context);
    this.context = context;
  }

  /**
   * Generates json request for the search.
   * @param reservationNumber queried reservation's number.
   * @param emailAddress user's email address.
   * @return Formatted request as json.
   * @throws JSONException In case there is an error when formatting the json.
   */
  public JSONObject generateJSON(String reservationNumber,
      String emailAddress) throws JSONException {

    // Both values are sent as given, with the default locale's string form, such as "de_DE".
    // Nothing is validated here.
    JSONObject json = new JSONObject();
    json.put("locale", Locale.getDefault().toString());
    json.put("reservationNumber", reservationNumber);
    json.put("emailAddress", emailAddress);

    return json;
  }

  /**
   * Returns an empty map, not null, because this search has no code-specific messages.
   */
  @Override
  protected Map<Integer, Integer> getErrorsMap() {
    return new HashMap<Integer, Integer>();
  }

  @Override
  public String getUrl() {
    return SERVICE_URL;
  }
}
