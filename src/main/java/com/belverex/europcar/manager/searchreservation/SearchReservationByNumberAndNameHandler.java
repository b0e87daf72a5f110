package com.belverex.europcar.manager.searchreservation;

import android.content.Context;

import com.belverex.europcar.manager.ServiceHandler;
import com.belverex.europcar.model.searchreservation.SearchReservation;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reservation search by number and name on the rest server.
 */
public class SearchReservationByNumberAndNameHandler extends ServiceHandler {

  /**
   * Holds the key for responseList attribute
   */
  private static final String RESPONSE_LIST = "responseList";

  /**
   * Holds the service's url.
   */
  public static final String SERVICE_URL = "europcar-maps/rest/booking/searchReservationByNumberAndName";

  /**
   * Constructs instance of the search by number and name handler.
   * @param context The Activity context that the search is started in.
   */
  public SearchReservationByNumberAndNameHandler(Context context) {
    super(context);
    this.context = context;
  }

  /**
   * Generates json for the request that will be sent to the server.
   * @param reservationNumber queried reservation number.
   * @param name Queried reservation's name.
   * @return Formatted json request for the server.
   * @throws JSONException In case there is an issue generating the json.
   */
  public JSONObject generateJSON(String reservationNumber, String name) throws JSONException {

    // Same shape as the other searches: the default locale, then the two search values unchanged.
    JSONObject json = new JSONObject();
    json.put("locale", Locale.getDefault().toString());
    json.put("reservationNumber", reservationNumber);
    json.put("name", name);

    return json;
  }

  /**
   * Returns an empty map, not null, because this search has no code-specific messages.
   */
  @Override
  protected Map<Integer, Integer> getErrorsMap() {
    return new HashMap<Integer, Integer>();
  }

  /**
   * Converts the string result of the request to an array of SearchReservation.
   * @param result json string retrieved from the rest server.
   * @return Array of SearchReservation formatted from the json.
   */
  public static SearchReservation[] getReservationsFromResult(String result) {

    // Gson throws if result is not well-formed JSON, or if its root is not an object. The caller
    // gets that exception, not an empty array.
    JsonElement jelement = new JsonParser().parse(result);
    JsonObject root = jelement.getAsJsonObject();
    if (root == null) {
      return new SearchReservation[0];
    }
    // A response without "responseList" yields an empty array rather than null.
    JsonArray jarray = root.getAsJsonArray(RESPONSE_LIST);
    if (jarray == null) {
      return new SearchReservation[0];
    }

    // Each element of responseList is mapped onto SearchReservation fields by name.
    return new Gson().fromJson(jarray, SearchReservation[].class);
  }

  @Override
  public String getUrl() {
    return SERVICE_URL;
  }
}
