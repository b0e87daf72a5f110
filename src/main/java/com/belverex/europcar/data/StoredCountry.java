/*
 * Stores one country in SharedPreferences under three keys built from a base key plus fixed
 * suffixes, and reads it back. The isCheckout entry matters only for its presence. get returns a
 * country only when all three keys exist, and fills just the code and label.
 */
package com.belverex.europcar.data;

import android.content.SharedPreferences;
import android.util.Log;

import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.model.country.Country;

public class StoredCountry {
    // Key suffixes
    private final static String KEY_SUFFIX_CODE = "_code";
    private final static String KEY_SUFFIX_NAME = "_name";
    private final static String KEY_SUFFIX_IS_CHECKOUT = "_isCheckout";

    private final SharedPreferences prefs;
    private final String keyCode;
    private final String keyName;
    private final String keyIsCheckout;

    public StoredCountry(SharedPreferences prefs, String baseKey){
        this.prefs = prefs;
        // For a base key "x", the keys are "x_code", "x_name" and "x_isCheckout".
        this.keyCode = baseKey + KEY_SUFFIX_CODE;
        this.keyName = baseKey + KEY_SUFFIX_NAME;
        this.keyIsCheckout = baseKey + KEY_SUFFIX_IS_CHECKOUT;
    }

    public void set(Country country) {
        if (country == null) {
            // Null removes all three keys, so a later get returns its default; commit writes
            // synchronously, whereas the three-argument set uses apply, which writes in the
            // background.
            prefs.edit().remove(keyCode).remove(keyName).remove(keyIsCheckout).commit();
        } else {
            // This path always stores isCheckout as true.
            prefs.edit().putString(keyCode, country.getCode()).putString(keyName, country.getLabel()).putBoolean(keyIsCheckout, true).commit();
        }
    }

    public void set(String code, String name, boolean isCheckout){
        prefs.edit().putString(keyCode, code).putString(keyName, name).putBoolean(keyIsCheckout, isCheckout).apply();
    }

    public Country get() {
        return get(null);
    }

    public Country get(Country defaultValue) {
        // Missing any one of the three keys gives the default.
        if(prefs.contains(keyCode) && prefs.contains(keyName) && prefs.contains(keyIsCheckout)){
            try{
                Country country = new Country();
                country.setCode(prefs.getString(keyCode, ""));
                country.setLabel(prefs.getString(keyName, ""));
                return country;
            } catch(final Exception exception){
                LogHelper.log(Log.ERROR, this.getClass().getCanonicalName(), "Country Exception : " + exception);
                return defaultValue;
            }
        }
        return defaultValue;
    }
}
