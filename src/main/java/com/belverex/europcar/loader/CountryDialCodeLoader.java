/*
 * Loads the country dial code list in the background by reading it through JsonUtils.readDialCodes
 * with the loader's context, and hands the list back as the load result.
 */
package com.belverex.europcar.loader;

import android.content.Context;

import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.model.dialcode.CountryDialCode;
import com.belverex.europcar.util.JsonUtils;

import java.util.List;

import org.json.JSONException;

/**
 * Loader to obtain dialCodes.json
 *
 */
public class CountryDialCodeLoader extends AbstractLoader<List<CountryDialCode>> {

    /**
     * Fixed ID for this loader, distinct from the country requirement loader's ID.
     */
    public static final int LOADER_ID = 1316;

    /**
     * Constructor with context.
     *
     * @param context Local context
     */
    public CountryDialCodeLoader(Context context) {
        super(context);
    }

    @Override
    public List<CountryDialCode> loadInBackground() {
        // Stays null when parsing fails, so callers receive null rather than an empty list on a
        // JSON error.
        List<CountryDialCode> data = null;
        try {
            data = JsonUtils.readDialCodes(getContext());
        } catch (JSONException exception) {
            // The exception is only logged and not rethrown.
            LogHelper.logException("CountryDialCodeLoader", "[loadInBackground] Error while reading dialCodes.json", exception);
        }
        return data;
    }

}
