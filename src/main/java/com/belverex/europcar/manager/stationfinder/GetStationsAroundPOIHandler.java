/*
 * Builds the station finder request for stations around a device location.
 */
package com.belverex.europcar.manager.stationfinder;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStationsAroundPOIHandler extends StationFinderHandler {

  public static final String SERVICE_NAME = "getStationsAroundPOI";

  public GetStationsAroundPOIHandler(Context context) {
    super(context);
  }

  /**
   * An overload taking a Location, which must be non-null. It adds a fixed radius, sent as the
   * string 40, and the latitude and longitude as numbers read from the location.
   */
  public JSONObject generateJSON(Location location) throws JSONException {
    JSONObject json = super.generateJSON(SERVICE_NAME);

    json.put("radius", "40");
    json.put("latitude", location.getLatitude());
    json.put("longitude", location.getLongitude());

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
