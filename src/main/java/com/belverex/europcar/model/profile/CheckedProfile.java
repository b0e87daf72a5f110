/*
 * Builds a profile from a JSON result and turns it back into JSON. The JSON constructor takes an
 * object from the result through the inherited getResultObject. It copies each key it finds into
 * the inherited fields and into the two fields declared here, and it logs parse errors instead of
 * rethrowing them. toJSON writes a smaller and different key set than the constructor reads, so
 * parsing and then calling toJSON does not carry the prefix or the national number across.
 */
package com.belverex.europcar.model.profile;

import android.util.Log;

import com.belverex.europcar.logger.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckedProfile extends Profile {

    private static final String EMAIL = "email";
    private static final String COUNTRY_CODE = "countryCode";
    private static final String COUNTRY_PREFIX = "countryPrefix";
    private static final String E164_PHONE_NUMBER = "e164PhoneNumber";
    private static final String NATIONAL_PHONE_NUMBER = "nationalPhoneNumber";

    private String countryPrefix;
    private String nationalPhoneNumber;


    public CheckedProfile() {
    }

    /**
     * Each key is optional because of its has check, so an absent key leaves its field null. If a
     * JSONException is thrown, fields assigned before it keep their values, later ones stay null,
     * and the object is still built.
     */
    public CheckedProfile(JSONObject result) {
        try {
            JSONObject profile = getResultObject(result);
            if (profile.has("firstName")) {
                this.firstName = profile.getString("firstName");
            }

            if (profile.has("lastName")) {
                this.lastName = profile.getString("lastName");
            }

            if (profile.has(COUNTRY_CODE)) {
                countryCode = profile.getString(COUNTRY_CODE);
            }

            if (profile.has(COUNTRY_PREFIX)) {
                countryPrefix = profile.getString(COUNTRY_PREFIX);
            }

            // The E.164 form goes into the inherited phoneNumber field, while the national form is
            // kept in its own field.
            if (profile.has(E164_PHONE_NUMBER)) {
                phoneNumber = profile.getString(E164_PHONE_NUMBER);
            }

            if (profile.has(NATIONAL_PHONE_NUMBER)) {
                nationalPhoneNumber = profile.getString(NATIONAL_PHONE_NUMBER);
            }

            if (profile.has(EMAIL)) {
                email = profile.getString(EMAIL);
            }
        } catch (JSONException jse) {
            LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + jse);
        }
    }

    public String getCountryPrefix() {
        return countryPrefix;
    }

    public void setCountryPrefix(String countryPrefix) {
        this.countryPrefix = countryPrefix;
    }

    public String getNationalPhoneNumber() {
        return nationalPhoneNumber;
    }

    public void setNationalPhoneNumber(String nationalPhoneNumber) {
        this.nationalPhoneNumber = nationalPhoneNumber;
    }

    /**
     * Writes five keys. The phoneNumber key carries the phoneNumber field, which after JSON
     * parsing holds the e164PhoneNumber value. countryPrefix and nationalPhoneNumber are not
     * written.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject profile = new JSONObject();
        profile.put("firstName", firstName);
        profile.put("lastName", lastName);
        profile.put(COUNTRY_CODE, countryCode);
        profile.put("phoneNumber", phoneNumber);
        profile.put(EMAIL, email);
        return profile;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than getClass, so a subclass instance can compare equal when the
        // inherited check and both local fields match.
        if (!(o instanceof CheckedProfile)) return false;
        if (!super.equals(o)) return false;

        CheckedProfile that = (CheckedProfile) o;

        if (countryPrefix != null ? !countryPrefix.equals(that.countryPrefix) : that.countryPrefix != null)
            return false;
        return !(nationalPhoneNumber != null ? !nationalPhoneNumber.equals(that.nationalPhoneNumber) : that.nationalPhoneNumber != null);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds with the usual 31 multiplier over the inherited hash. Null fields add 0, which
        // keeps the hash consistent with equals.
        result = 31 * result + (countryPrefix != null ? countryPrefix.hashCode() : 0);
        result = 31 * result + (nationalPhoneNumber != null ? nationalPhoneNumber.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CheckedProfile{" +
                super.toString() +
                "  countryPrefix='" + countryPrefix + '\'' +
                ", nationalPhoneNumber='" + nationalPhoneNumber + '\'' +
                '}';
    }


}
