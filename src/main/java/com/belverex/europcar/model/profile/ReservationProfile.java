/*
 * Builds a reservation profile from a JSON result. It reads the names, phone, email and two
 * newsletter flags, each only when its key is present. Parse failures are logged, and fields set
 * before the failure keep their values. driverId is set only through its setter and is left out of
 * equals, hashCode and toString.
 */
package com.belverex.europcar.model.profile;

import android.util.Log;

import com.belverex.europcar.logger.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservationProfile extends Profile {

    private static final String NEWS_MAIL = "newsMail";
    private static final String NEWS_SMS = "newsSms";

    /**
     * Defaults to false, so an absent newsMail or newsSms key reads as not opted in.
     */
    private boolean newsEmail;
    private boolean newsSms;
    private long driverId;

    public ReservationProfile() {
        super();
    }

    public ReservationProfile(JSONObject result) {
        try {
            JSONObject profile = getResultObject(result);
            if (profile.has("firstName")) {
                this.firstName = profile.getString("firstName");
            }

            if (profile.has("lastName")) {
                this.lastName = profile.getString("lastName");
            }

            if (profile.has("phoneNumber")) {
                this.phoneNumber = profile.getString("phoneNumber");
            }

            if (profile.has("email")) {
                this.email = profile.getString("email");
            }

            // The newsMail key fills the field named newsEmail.
            if (profile.has(NEWS_MAIL)){
                newsEmail = profile.getBoolean(NEWS_MAIL);
            }

            if (profile.has(NEWS_SMS)){
                newsSms = profile.getBoolean(NEWS_SMS);
            }
        } catch (JSONException jse) {
            LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + jse);
        }// END try
    }// END constructor

    public boolean isNewsEmail() {
        return newsEmail;
    }

    public void setNewsEmail(boolean newsEmail) {
        this.newsEmail = newsEmail;
    }

    public boolean isNewsSms() {
        return newsSms;
    }

    public void setNewsSms(boolean newsSms) {
        this.newsSms = newsSms;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass match means a subclass instance never equals an instance of this class.
        // Only the two flags are compared, so two profiles with different names but the same flags
        // are equal.
        if (o == null || getClass() != o.getClass()) return false;

        ReservationProfile that = (ReservationProfile) o;

        if (newsEmail != that.newsEmail) return false;
        return newsSms == that.newsSms;

    }

    @Override
    public int hashCode() {
        // Each flag counts as 0 or 1. Both true gives 31*1+1 = 32, and both false gives 0.
        int result = (newsEmail ? 1 : 0);
        result = 31 * result + (newsSms ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ReservationProfile{" +
                super.toString() +
                "  lastName='" + lastName + '\'' +
                ", firstName='" + firstName + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", email='" + email + '\'' +
                "newsEmail=" + newsEmail +
                ", newsSms=" + newsSms +
                '}';
    }

    public long getDriverId() {
        return driverId;
    }

    public void setDriverId(long driverId) {
        this.driverId = driverId;
    }
}// END class
