package com.belverex.europcar.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belverex.europcar.data.StoredReservation;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.model.accountcreation.CountryRequirement;
import com.belverex.europcar.model.datetime.Date;
import com.belverex.europcar.model.datetime.Time;
import com.belverex.europcar.model.dialcode.CountryDialCode;
import com.belverex.europcar.model.reservation.ReservationQuote;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to deal with Json file read/write
 * and transform Java objects/lists into Json objects/Arrays
 */
public class JsonUtils {

    private static final String DEBUG_TAG = "JsonFileReader";

    /**
     * Asset read by readDialCodes; it must hold a top-level JSON array.
     */
    private static final String DIAL_CODES_FILE_NAME = "dialCodes.json";

    // Hide constructor to prevent instantiation of this util class.
    private JsonUtils() {}

    /**
     * Read a Json file located in assets and create a JsonArray from it
     * Only to be used for Json files starting with '['
     *
     * @param pFileName the name of the Json file to use
     * @return the JSONArray
     */
    private static JSONArray readArrayFile(Context pCtx, String pFileName) {

        // Returns null when the asset is missing or its content is not a valid array; the error is
        // only logged.
        JSONArray result = null;

        try {
            StringBuilder buf = new StringBuilder();
            InputStream json = pCtx.getAssets().open(pFileName);
            // Assets are decoded as UTF-8 whatever the platform default charset is.
            BufferedReader in = new BufferedReader(new InputStreamReader(json, "UTF-8"));
            String str;

            // readLine strips line breaks and the lines are joined with nothing between them.
            // Valid JSON still parses, because raw line breaks only ever sit between tokens.
            while ((str = in.readLine()) != null) {
                buf.append(str);
            }

            in.close();

            result = new JSONArray(buf.toString());
        }
        catch (IOException | JSONException e) {
            LogHelper.log(Log.ERROR, DEBUG_TAG, "New exception : " + e);
        }

        return result;
    }

    /**
     * Read a Json file located in assets and create a JsonObject from it
     * Only to be used for Json files ONLY starting with '{'
     *
     * @param pFileName the name of the Json file to use
     * @return the JSONObject
     */
    public static JSONObject readObjectFile(Context pCtx, String pFileName) {

        // Reads the same way as readArrayFile but parses an object; returns null on a missing
        // asset or invalid JSON.
        JSONObject result = null;

        try {
            StringBuilder buf = new StringBuilder();
            InputStream json = pCtx.getAssets().open(pFileName);
            BufferedReader in = new BufferedReader(new InputStreamReader(json, "UTF-8"));
            String str;

            while ((str = in.readLine()) != null) {
                buf.append(str);
            }

            in.close();

            result = new JSONObject(buf.toString());
        }
        catch (IOException | JSONException e) {
            LogHelper.log(Log.ERROR, DEBUG_TAG, "New exception : " + e);
        }

        return result;
    }

    /**
     * Read dialCodes.json file located in assets and create a List of CountryDialCode
     *
     * @return the List of CountryDialCode
     */
    public static List<CountryDialCode> readDialCodes(Context pCtx) throws JSONException {

        // An asset that fails to load yields an empty list. An element that is not an object
        // throws JSONException to the caller.
        List<CountryDialCode> result = new ArrayList<>();

        JSONArray jsonArray = readArrayFile(pCtx, DIAL_CODES_FILE_NAME);
        if (jsonArray != null) {
            // iteration
            for (int i = 0; i < jsonArray.length(); i++) {
                result.add(new CountryDialCode(jsonArray.getJSONObject(i)));
            }
        }

        return result;
    }

    /**
     * Find a specific CountryDialCode by its code
     *
     * @param code the CountryDialCode to look for
     * @return the CountryDialCode if found, else null
     */
    public static CountryDialCode findDialCode(Context pCtx, String code) {
        try {
            // The whole asset is read and parsed again on every lookup. Returns the first entry
            // with an equal code, or null when none matches or parsing fails.
            List<CountryDialCode> countryDialCodes = readDialCodes(pCtx);
            if (countryDialCodes != null) {
                for (CountryDialCode each: countryDialCodes) {
                    if (each.getCode().equals(code)) {
                        return each;
                    }
                }
            }
        }
        catch (JSONException e) {
            LogHelper.log(Log.ERROR, DEBUG_TAG, "New exception : " + e);
        }

        return null;
    }

    /**
     * Converts a DateTime object to a Json object
     *
     * @param date the date to convert
     * @return the Json object
     * @throws JSONException
     */
    public static JSONObject getDate(DateTime date) throws JSONException {
        // Months use Joda's monthOfYear, 1 to 12, so March is written as 3.
        JSONObject jDate = new JSONObject();
        jDate.put("year", date.getYear());
        jDate.put("month", date.getMonthOfYear());
        jDate.put("day", date.getDayOfMonth());
        return jDate;
    }

    /**
     * Converts a Date object to a Json object
     *
     * @param date the date to convert
     * @return the Json object
     * @throws JSONException
     */
    public static JSONObject getDate(Date date) throws JSONException {
        // Year, month and day are copied as stored in Date, without conversion.
        JSONObject jDate = new JSONObject();
        jDate.put("year", date.getYear());
        jDate.put("month", date.getMonth());
        jDate.put("day", date.getDay());
        return jDate;
    }

    /**
     * Converts a DateTime object to a Json object
     *
     * @param time the time to convert
     * @return the Json object
     * @throws JSONException
     */
    public static JSONObject getTime(DateTime time) throws JSONException {
        // Only hour and minute are written; seconds and milliseconds are dropped.
        JSONObject jTime = new JSONObject();
        jTime.put("hour", time.getHourOfDay());
        jTime.put("minute", time.getMinuteOfHour());
        return jTime;
    }

    /**
     * Converts a Time object to a Json object
     *
     * @param time the time to convert
     * @return the Json object
     * @throws JSONException
     */
    public static JSONObject getTime(Time time) throws JSONException {
        JSONObject jTime = new JSONObject();
        jTime.put("hour", time.getHour());
        jTime.put("minute", time.getMinute());
        return jTime;
    }

    /**
     * Converts a place and date into a Json object
     *
     * @param code the station code
     * @param dt the datetime of the reservation
     * @return the Json object
     * @throws JSONException
     */
    public static JSONObject getQuote(String code, DateTime dt) throws JSONException {
        // Produces {"date":{year,month,day},"time":{hour,minute},"stationCode":code}, the same
        // keys as the ReservationQuote overload.
        JSONObject json = new JSONObject();

        // Dates
        json.put("date", getDate(dt));
        json.put("time", getTime(dt));
        json.put("stationCode", code);

        return json;
    }

    /**
     * Converts a place and date into a Json object
     *
     * @param reservationQuote the reservationQuote object
     * @return the Json object
     * @throws JSONException
     */
    public static JSONObject getQuote(ReservationQuote reservationQuote) throws JSONException {
        JSONObject json = new JSONObject();

        // Dates
        json.put("date", getDate(reservationQuote.getDate()));
        json.put("time", getTime(reservationQuote.getTime()));
        json.put("stationCode", reservationQuote.getStationCode());

        return json;
    }

    /**
     * Converts a contract ID and a europcar ID in a single Json Object
     *
     * @param rsv the reservation
     * @return the Json object
     * @throws JSONException
     */
    public static JSONObject getDiscountInformation(StoredReservation rsv) throws JSONException {
        // Each ID is added only when its value, turned into a string, is not empty; the result may
        // therefore be an empty object.
        JSONObject json = new JSONObject();

        // Europcar ID
        if (!TextUtils.isEmpty(rsv.getEuropcarId().get() + "")) {
            json.put("europcarId", rsv.getEuropcarId().get());
        }

        // Contract ID
        if (!TextUtils.isEmpty(rsv.getContractId().get() + "")) {
            json.put("contractId", rsv.getContractId().get());
        }

        return json;
    }

    /**
     * Read countryLicenses.json
     * @return list of CountryRequirement from json string
     */
    public static List<CountryRequirement> readCountryRequirements(Context context) throws JSONException {
        // A missing or unreadable asset gives an empty list. Gson reports malformed content with
        // unchecked exceptions, which are not caught here.
        Gson gson = new GsonBuilder().create();
        // put string to CountryRequirement objects
        try {
            InputStream is = context.getAssets().open("countryLicenses.json");
            Reader reader = new InputStreamReader(is, "UTF-8");
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // CountryRequirement objects rather than maps.
            return gson.fromJson(reader, new TypeToken<ArrayList<CountryRequirement>>() {}.getType());
        } catch (IOException e) {
            LogHelper.logException("JsonUtils", "readCountryRequirements", e);
            return new ArrayList<>();
        }
    }
}
