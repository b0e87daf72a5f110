/*
 * Builds the station finder request for the details of one station, sending its identifier in the
 * station field.
 */
package com.belverex.europcar.manager.stationfinder;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStationDetailsHandler extends StationFinderHandler {

  public static final String SERVICE_NAME = "getStationDetails";

  public GetStationDetailsHandler(Context context) {
    super(context);
  }

  /**
   * Overrides the base builder, so query is fixed to getStationDetails and the argument goes only
   * into station.
   */
  @Override
  public JSONObject generateJSON(String station) throws JSONException {
    JSONObject json = super.generateJSON(SERVICE_NAME);

    json.put("station", station);

    return json;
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
