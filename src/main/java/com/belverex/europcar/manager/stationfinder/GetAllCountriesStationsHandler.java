/*
 * Builds the station finder request that asks for the stations of one given country.
 */
package com.belverex.europcar.manager.stationfinder;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAllCountriesStationsHandler extends StationFinderHandler {

  public static final String SERVICE_NAME = "getAllCountriesStations";

  /**
   * Filename that will be used to save this specific requests response.
   */
  public static final String SERVICE_CACHE_FILENAME = SERVICE_NAME + ".json";

  public GetAllCountriesStationsHandler(Context context) {
    super(context);
  }

  /**
   * Overrides the base builder, so the argument goes into the cry field while query is fixed to
   * getAllCountriesStations. Calling it through a StationFinderHandler reference still sends this
   * request.
   */
  @Override
  public JSONObject generateJSON(String country) throws JSONException {
    JSONObject json = super.generateJSON(SERVICE_NAME);

    json.put("cry", country);

    return json;
  }

  @Override
  protected Map<Integer, Integer> getErrorsMap() {
    return null;
  }

  @NonNull
  @Override
  public String getUrl() {
    return SERVICE_URL;
  }
}
