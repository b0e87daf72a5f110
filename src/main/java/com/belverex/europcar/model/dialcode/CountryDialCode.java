/*
 * Holds one country's name, dial code and code, built empty, from three strings, or from a JSON
 * object whose "code", "dialCode" and "name" keys fill the matching fields. Equality and hashing
 * compare all three fields null-safely. toString renders the upper-cased name followed by the dial
 * code.
 */
package com.belverex.europcar.model.dialcode;

import android.util.Log;

import com.belverex.europcar.logger.LogHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryDialCode {

    private static final String CODE = "code";
    private static final String DIAL_CODE = "dialCode";
    private static final String NAME = "name";

    private String name;
    private String dialCode;
    private String code;

    public CountryDialCode(){}

    /**
     * Each key is read only if present, so a missing key leaves its field null. Reads run in the
     * order code, dialCode, name. If one throws, the exception is logged and swallowed, so fields
     * read earlier keep their values and later ones stay null.
     */
    public CountryDialCode(JSONObject json) {
        try {
            if (json.has(CODE)) {
                code = json.getString(CODE);
            }
            if (json.has(DIAL_CODE)) {
                dialCode = json.getString(DIAL_CODE);
            }
            if (json.has(NAME)) {
                name = json.getString(NAME);
            }
        } catch (JSONException e) {
            LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + e);
        }
    }

    public CountryDialCode(String name, String dialCode, String code){
        this.name = name;
        this.dialCode = dialCode;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDialCode() {
        return dialCode;
    }

    public void setDialCode(String dialCode) {
        this.dialCode = dialCode;
    }

    @Override
    public String toString() {
        // Requires a non-null name. Upper-casing uses the device's default locale, so name "Spain"
        // with dial code "+34" gives "SPAIN +34".
        return getName().toUpperCase(Locale.getDefault()) + " " + getDialCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain CountryDialCode.
        if (o == null || getClass() != o.getClass()) return false;

        CountryDialCode that = (CountryDialCode) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (dialCode != null ? !dialCode.equals(that.dialCode) : that.dialCode != null)
            return false;
        return code != null ? code.equals(that.code) : that.code == null;

    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (dialCode != null ? dialCode.hashCode() : 0);
        result = 31 * result + (code != null ? code.hashCode() : 0);
        return result;
    }
}
