/*
 * Base for the station finder requests. Every subclass posts to the same stationfinder URL and is
 * told apart only by the query field this class writes, with the default locale sent in lg.
 */
package com.belverex.europcar.manager.stationfinder;

import android.content.Context;

import com.belverex.europcar.R;
import com.belverex.europcar.manager.ServiceHandler;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StationFinderHandler extends ServiceHandler {

  public static final String SERVICE_URL = "stationfinder/stationfinder";

  public StationFinderHandler(Context context) {
    super(context);
  }

  public JSONObject generateJSON(String query) throws JSONException {
    JSONObject json = new JSONObject();
    json.put("query", query);
    json.put("lg", Locale.getDefault().toString());
    return json;
  }

  @Override
  protected Map<Integer, Integer> getErrorsMap() {
    return null;
  }

  /**
   * Looks up the code in errorsMap and falls back to the generic server error message for any code
   * not found there.
   */
  @Override
  public String getErrorMessage(int code) {
    if (errorsMap.containsKey(code)) {
      return context.getString(errorsMap.get(code));
    }

    return context.getString(R.string.error_server);
  }
}
