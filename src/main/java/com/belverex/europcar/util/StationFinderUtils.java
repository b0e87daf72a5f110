/*
 * Turns station-search JSON responses into model objects. The list methods find a JSON array under
 * a given key and let Gson map it to StationSummary items. Any JSONException, such as a missing
 * key, is logged and returns an empty list. getStationDetailsFromJSON maps the stationDetails
 * object with Gson, then rebuilds the opening hours by hand from openhours, with getHourJson
 * reading one day per call.
 */
package com.belverex.europcar.util;

import android.support.annotation.NonNull;
import android.util.Log;

import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.model.station.StationDetails;
import com.belverex.europcar.model.station.StationSummary;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationFinderUtils {
	private static final String DEBUG_TAG = "StationFinderUtils";
	private StationFinderUtils() {
		
	}

	public static List<StationSummary> getStationsListFromSearchJSON(String jsonString) {
		return getNode("stations", jsonString);
	}

	public static List<StationSummary> getCountriesListFromSearchJSON(String jsonString) {
		return getNode("countries", jsonString);
	}

	/**
	 * The lists sit one level deeper, inside the allCoutriesStations object (spelled as the JSON
	 * key), and node picks which array to read. The object is turned back into a string because
	 * getNode parses its own input.
	 */
	public static List<StationSummary> getAllCountryStationsFromJSON(
			String jsonString, String node) {
		try {
			JSONObject jObj = new JSONObject(jsonString);
			return getNode(node, jObj.getJSONObject("allCoutriesStations").toString());
		} catch (JSONException e) {
            LogHelper.logException(DEBUG_TAG, "getAllCountryStationFromJSON", e);
        }
		return new ArrayList<>();
	}
	
	/**
	 * Starts with an empty list, so a parse failure still returns a list rather than null.
	 */
	private static List<StationSummary> getNode(@NonNull String node, String jsonString) {
		List<StationSummary> stationsList = new ArrayList<>();
		try {
			JSONObject jObj = new JSONObject(jsonString);
			Type listType = new TypeToken<List<StationSummary>>(){}.getType();
			Gson gson = new Gson();
			stationsList = gson.fromJson(jObj.getJSONArray(node).toString(), listType);
		} catch (JSONException e) {
			LogHelper.log(Log.ERROR , DEBUG_TAG , "New exception : " + e);
		}
		return stationsList;
	}

	/**
	 * Same steps as getStationsListFromSearchJSON, written out without calling getNode.
	 */
	public static List<StationSummary> getStationsAroundPOIListFromJSON(String jsonString) {
		List<StationSummary> stationsList = new ArrayList<>();
		try {
			JSONObject jObj = new JSONObject(jsonString);
			JSONArray jArray = jObj.getJSONArray("stations");
			Type listType = new TypeToken<List<StationSummary>>(){}.getType();
			Gson gson = new Gson();
			stationsList = gson.fromJson(jArray.toString(), listType);
		} catch (JSONException e) {
			LogHelper.log(Log.ERROR , DEBUG_TAG , "New exception : " + e);
		}
		return stationsList;
	}
	
	/**
	 * If parsing fails before Gson maps the object, the caller gets a blank StationDetails. If it
	 * fails afterwards, the mapped station is returned without open hours set.
	 */
	public static StationDetails getStationDetailsFromJSON(String jsonString) {
		Gson gson = new Gson();
		Type type = new TypeToken<StationDetails>(){}.getType();
		StationDetails station = new StationDetails();
		try {
			JSONObject jObj = new JSONObject(jsonString);
			station = gson.fromJson(jObj.getString("stationDetails"), type);
			JSONObject jOpen = jObj.getJSONObject("stationDetails").getJSONObject("openhours");
			// Keyed by the day number taken from each openhours key, mapping to normalHours and/or
			// afterHours lists. Example: {"1":{"normalHours":["08:00-12:00"],"afterHours":[]}}
			// yields {1:{normalHours:[08:00-12:00]}}, because empty arrays are left out.
			Map<Integer, Map<String, List<String>>> openHours = new HashMap<>();
			Iterator<String> days = jOpen.keys();
			Type listType = new TypeToken<ArrayList<String>>(){}.getType();
			while (days.hasNext()) {
                getHourJson(gson, jOpen, openHours, days, listType);
			}
			station.setOpenHours(openHours);
		} catch (JSONException e) {
			LogHelper.log(Log.ERROR , DEBUG_TAG , "New exception : " + e);
		}
		return station;
	}

    /**
     * Advances the shared iterator exactly once per call, and the caller's while loop relies on
     * this to end. next() runs before anything that can throw a JSONException, so a malformed day
     * is logged and skipped and the loop still moves to the next key.
     */
    private static void getHourJson(Gson gson, JSONObject jOpen, Map<Integer, Map<String, List<String>>> openHours, Iterator<String> days, Type listType) throws JSONException {
        try {
            Map<String, List<String>> mapHours = new HashMap<>();
            String day = days.next();
            JSONObject jHour = jOpen.getJSONObject(day);
            if (jHour.getJSONArray("normalHours").length()>0) {
                mapHours.put("normalHours", gson.fromJson(jHour.getJSONArray("normalHours").toString(), listType));
            }
            if (jHour.getJSONArray("afterHours").length()>0) {
                mapHours.put("afterHours", gson.fromJson(jHour.getJSONArray("afterHours").toString(), listType));
            }
            openHours.put(Integer.parseInt(day), mapHours);
        } catch (JSONException e) {
            LogHelper.log(Log.ERROR , DEBUG_TAG , "New exception : " + e);
        }
    }
	
}
