/*
 * Persists the user's favourite stations and up to three most recent searches as JSON arrays in a
 * private preferences file kept apart from the account data. Each read parses the whole stored
 * array with Gson, and each update reads the list, edits it and rewrites it. Last searches use a
 * Gson instance with a DateTime adapter in both directions, so the stored text and the parser
 * share one ISO format.
 */
package com.belverex.europcar.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;

import com.belverex.europcar.model.searchreservation.LastSearchContents;
import com.belverex.europcar.model.station.StationSummary;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class SavesPermanent {
    private static final String SHARED_PREFERENCES = "com.belverex.manager.Saves.permanent";

    private static final String LAST_SEARCHES = "LAST_SEARCHES";
    private static final String FAVORITE_STATIONS = "FAVORITE_STATIONS";

    private static final String TAG = SavesPermanent.class.getName();

    private SharedPreferences prefs;
    private Context context;

    public SavesPermanent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        this.context = context.getApplicationContext();
    }

    public List<StationSummary> getFavoriteStations() {
        // An absent key yields "", which Gson parses to null; that null is returned below as an
        // empty list.
        String serializedStations = prefs.getString(FAVORITE_STATIONS, "");

        Gson gson = new Gson();
        StationSummary[] favorites = gson.fromJson(serializedStations, StationSummary[].class);

        if (favorites != null) {
            // Arrays.asList returns a fixed-size list, so a caller that adds or removes must copy
            // it first, as updateFavoriteStations does.
            return Arrays.asList(favorites);
        } else {
            return new ArrayList<>();
        }
    }

    public void updateFavoriteStations(@NonNull StationSummary station) {
        // A station without both a non-empty code and a non-empty label is logged and ignored,
        // leaving the stored list unchanged.
        if (station.getCode() == null || station.getCode().isEmpty() ||
                station.getLabel() == null || station.getLabel().isEmpty()) {
            Log.e(TAG, "updateFavoriteStations bad station " + station);
            return;
        }

        List<StationSummary> favorites = getFavoriteStations();

        // The station's own favorite flag chooses between add and remove. Matching is by code
        // only, so a second station with the same code but another label is not added.
        if (station.getFavorite()) {
            // Add the new station only if not already in the list
            boolean addStation = true;
            for (StationSummary favorite : favorites) {
                if (favorite.getCode().equals(station.getCode())) {
                    addStation = false;
                    break;
                }
            }
            if (addStation) {
                List<StationSummary> newList = new ArrayList<>(favorites.size());
                newList.addAll(favorites);
                newList.add(station);
                favorites = newList;
            }
        } else {
            // Removes at most the first entry with this code. A code not in the list rewrites the
            // list unchanged.
            List<StationSummary> newList = new ArrayList<>(favorites.size());
            newList.addAll(favorites);
            for (StationSummary favorite : favorites) {
                if (favorite.getCode().equals(station.getCode())) {
                    newList.remove(favorite);
                    break;
                }
            }
            favorites = newList;
        }

        String serializedStations = new Gson().toJson(favorites.toArray());
        prefs.edit().putString(FAVORITE_STATIONS, serializedStations).apply();
    }

    public List<LastSearchContents> getLastSearches() {
        String serializedLastSearches = prefs.getString(LAST_SEARCHES, "");

        Gson gson = new GsonBuilder()
                .serializeNulls()
                .registerTypeAdapter(DateTime.class, new DateTimeSerializer())
                .create();
        LastSearchContents[] lastSearches = gson.fromJson(serializedLastSearches,
                LastSearchContents[].class);

        if (lastSearches != null) {
            return Arrays.asList(lastSearches);
        }
        return new ArrayList<>();
    }

    public void addToLastSearches(@NonNull LastSearchContents lastSearch) {
        List<LastSearchContents> lastSearches = new ArrayList<>();
        lastSearches.add(lastSearch);
        // The newest search comes first, then the stored ones in their order. For example, stored
        // [A, B, C] plus D gives [D, A, B, C], which is cut to [D, A, B]. There is no duplicate
        // check, so repeating a search stores it twice.
        lastSearches.addAll(getLastSearches());

        if (lastSearches.size() > 3) {
            lastSearches = lastSearches.subList(0, 3);
        }

        // This must match the Gson setup in getLastSearches, or DateTime fields written here would
        // not parse back.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .registerTypeAdapter(DateTime.class, new DateTimeSerializer())
                .create();
        String serializedLastSearches = gson.toJson(lastSearches.toArray());

        prefs.edit().putString(LAST_SEARCHES, serializedLastSearches).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    /**
     * Gson serializer for DateTime objects.
     *
     */
    private class DateTimeSerializer implements JsonDeserializer<DateTime>,
            JsonSerializer<DateTime> {

        /**
         * ISO date-time with offset and no milliseconds, so milliseconds are dropped on saving and
         * are not restored on reading back.
         */
        private final DateTimeFormatter TIME_FORMAT = ISODateTimeFormat.dateTimeNoMillis();

        @Override
        public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException
        {
            String val = json.getAsString();

            // An empty string, which serialize writes for a null DateTime, maps back to null
            // instead of reaching the parser and failing there.
            if (val.length() == 0) {
                return null;
            }

            return TIME_FORMAT.parseDateTime(val);
        }

        @Override
        public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
            String str = (src == null ? "" : TIME_FORMAT.print(src));
            return new JsonPrimitive(str);
        }
    }
}
