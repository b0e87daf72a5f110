package com.belverex.europcar.manager.searchreservation;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belverex.europcar.manager.ServiceHandler;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search reservations by email and date rest server handler.
 */
public class SearchReservationByEmailAndDateHandler extends ServiceHandler {

  /**
   * Holds service url.
   */
  public static final String SERVICE_URL = "europcar-maps/rest/booking/searchReservationByDateAndEmail";

  /**
   * Constructs SearchReservationByEmailAndDateHandler instance.
   * @param context The activity Context where the search is performed.
   */
  public SearchReservationByEmailAndDateHandler(Context context) {
    super(context);
    this.context = context;
  }

  /**
   * Generates json request for rest server.
   * @param pickupDate pickup date.
   * @param emailAddress user's email.
   * @return Formatted request as json with the requested data.
   * @throws JSONException In case there is an issue formatting the json.
   */
  public JSONObject generateJSON(String pickupDate, String emailAddress) throws JSONException {

    // pickupDate and emailAddress are sent unchanged with the default locale, such as "en_GB".
    // Their format is not checked here, so the caller must pass the form the server expects.
    JSONObject json = new JSONObject();
    json.put("locale", Locale.getDefault().toString());
    json.put("pickupDate", pickupDate);
    json.put("emailAddress", emailAddress);

    return json;
  }

  /**
   * No server codes get specific messages for this search. The map is empty rather than null.
   */
  @Override
  protected Map<Integer, Integer> getErrorsMap() {
    return new HashMap<Integer, Integer>();
  }

  @NonNull
  @Override
  public String getUrl() {
    return SERVICE_URL;
  }
}
