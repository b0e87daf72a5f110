/*
 * Builds the station finder request for a free-text station search.
 */
package com.belverex.europcar.manager.stationfinder;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalSearchStationHandler extends StationFinderHandler {

  public static final String SERVICE_NAME = "globalsearch";

  public GlobalSearchStationHandler(Context context) {
    super(context);
  }

  /**
   * Overrides the base builder: query is fixed to globalsearch and the user's text goes into
   * search, so the same call made through the base type sends this request.
   */
  @Override
  public JSONObject generateJSON(String search) throws JSONException {
    JSONObject json = super.generateJSON(SERVICE_NAME);

    json.put("search", search);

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
