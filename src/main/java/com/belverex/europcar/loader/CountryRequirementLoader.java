/*
 * Loads the country requirement list in the background through JsonUtils.readCountryRequirements
 * with the loader's context, and returns it as the load result, or null when the JSON cannot be
 * read.
 */
package com.belverex.europcar.loader;

import android.content.Context;

import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.model.accountcreation.CountryRequirement;
import com.belverex.europcar.util.JsonUtils;

import java.util.List;

import org.json.JSONException;

/**
 * Loader to obtain the country requirements.
 *
 */

public class CountryRequirementLoader extends AbstractLoader<List<CountryRequirement>> {

    public static final int LOADER_ID = 1317;

    /**
     * Constructor with context.
     *
     * @param context Local context
     */
    public CountryRequirementLoader(Context context) {
        super(context);
    }

    @Override
    public List<CountryRequirement> loadInBackground() {
        // Starts as null, so a failed read completes the load with null instead of an empty list.
        List<CountryRequirement> data = null;
        try {
            data = JsonUtils.readCountryRequirements(getContext());
        } catch (JSONException exception) {
            // JSON errors are logged and swallowed here.
            LogHelper.logException("CountryDialCodeLoader", "[loadInBackground] Error while reading dialCodes.json", exception);
        }
        return data;
    }

}
