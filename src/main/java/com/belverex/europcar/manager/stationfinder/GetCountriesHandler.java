/*
 * Builds the station finder request that lists all countries, whose body is only the base query
 * and lg fields.
 */
package com.belverex.europcar.manager.stationfinder;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCountriesHandler extends StationFinderHandler {

  public static final String SERVICE_NAME = "getAllCountries";

  public GetCountriesHandler(Context context) {
    super(context);
  }

  /**
   * A no-argument overload, not an override, so calling generateJSON(String) on this class still
   * runs the base builder.
   */
  public JSONObject generateJSON() throws JSONException {
    return super.generateJSON(SERVICE_NAME);
  }

  @Override
  protected Map<Integer, Integer> getErrorsMap() {
    return null;
  }

  @Override
  public String getUrl() {
    return SERVICE_URL;
  }
}
