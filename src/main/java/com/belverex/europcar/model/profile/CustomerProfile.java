/*
 * Builds a customer profile from a JSON result whose object holds a contract id and a
 * driverDetails object. The constructor reads the contract id first. It then passes driverDetails
 * to inflateDriverBasicInfo for the names, country and birth date, and passes the approachPoints
 * array of driverDetails to inflateApproachPoints for an email and a phone. Parse failures are
 * logged and swallowed, and any fields set before the failure keep their values. equals and
 * hashCode add contractId and birthDate to the inherited comparison.
 */
package com.belverex.europcar.model.profile;

import android.util.Log;

import com.belverex.europcar.logger.LogHelper;

import java.util.Date;

import org.joda.time.MutableDateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerProfile extends Profile {

    private static final String CONTRACT_ID = "contractId";
    public static final String BIRTH_DATE = "birthDate";
    private static final String YEAR = "year";
    private static final String MONTH = "month";
    private static final String DAY = "day";
    private static final String DRIVER_DETAILS = "driverDetails";
    private static final String COUNTRY_OF_RESIDENCE = "countryOfResidence";
    private static final String APPROACH_POINTS = "approachPoints";
    private static final String EMAILS = "emails";
    private static final String PHONES = "phones";
    /**
     * Key as spelled in the JSON being read; the email is found only on an exact match.
     */
    private static final String MAIL_ADDRESS = "mailAdress";

    private String contractId;
    private Date birthDate;

    public CustomerProfile() {
    }

    /**
     * driverDetails and approachPoints are mandatory, because getJSONObject and getJSONArray throw
     * when a key is missing, and the throw ends construction at that point. driverDetails is
     * fetched first, so when it is missing even contractId stays unset. When only approachPoints
     * is missing, the names, country and birth date already read are kept.
     */
    public CustomerProfile(JSONObject result) {
        try {
            JSONObject profile = getResultObject(result);
            JSONObject drivers = profile.getJSONObject(DRIVER_DETAILS);

            if (profile.has(CONTRACT_ID)) {
                contractId = profile.getString(CONTRACT_ID);
            }

            inflateDriverBasicInfo(drivers);
            inflateApproachPoints(drivers.getJSONArray(APPROACH_POINTS));

        } catch (JSONException jse) {
            LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + jse);
        } // END try
    }// END constructor

    /**
     * countryOfResidence is stored in the inherited countryCode field.
     */
    private void inflateDriverBasicInfo(JSONObject driver) throws JSONException {
        if (driver.has("firstName")) {
            this.firstName = driver.getString("firstName");
        }

        if (driver.has("lastName")) {
            this.lastName = driver.getString("lastName");
        }

        if (driver.has(COUNTRY_OF_RESIDENCE)) {
            countryCode = driver.getString(COUNTRY_OF_RESIDENCE);
        }

        // Once birthDate is present, its year, month and day keys are all required, and a missing
        // one throws a JSONException.
        if (driver.has(BIRTH_DATE)){
            JSONObject jsonDate = driver.getJSONObject(BIRTH_DATE);
            int day =  jsonDate.getInt(DAY);
            int mon =  jsonDate.getInt(MONTH);
            int year =  jsonDate.getInt(YEAR);
            // Joda months run from 1 to 12. For example, {year:1980, month:3, day:15} becomes
            // midnight on 15 March 1980 in the default time zone, then a java.util.Date.
            birthDate = new MutableDateTime(year, mon ,day,0,0,0,0).toDate();
        }
    }

    /**
     * Reads only the first approach point, and within it only the first email and the first phone.
     * The emails and phones arrays must both be present in that first point. An empty
     * approachPoints array sets nothing.
     */
    private void inflateApproachPoints(JSONArray approachPoints) throws JSONException {
        if (approachPoints != null && approachPoints.length() > 0) {
            JSONObject points = approachPoints.getJSONObject(0);
            JSONArray emailList = points.getJSONArray(EMAILS);
            JSONArray phoneList = points.getJSONArray(PHONES);
            JSONObject email0;

            if (emailList != null && emailList.length() > 0) {
                email0 = emailList.getJSONObject(0);
                if (email0.has(MAIL_ADDRESS)) {
                    this.email = email0.getString(MAIL_ADDRESS);
                }
            }

            if (phoneList != null && phoneList.length() > 0) {
                JSONObject phone0 = phoneList.getJSONObject(0);
                if (phone0.has("phoneNumber")) {
                    this.phoneNumber = phone0.getString("phoneNumber");
                }
            }
        }// END if evaluation
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CustomerProfile)) return false;
        if (!super.equals(o)) return false;

        CustomerProfile that = (CustomerProfile) o;

        if (contractId != null ? !contractId.equals(that.contractId) : that.contractId != null)
            return false;
        return !(birthDate != null ? !birthDate.equals(that.birthDate) : that.birthDate != null);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (contractId != null ? contractId.hashCode() : 0);
        result = 31 * result + (birthDate != null ? birthDate.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CustomerProfile{" +
                super.toString() +
                "  contractId='" + contractId + '\'' +
                ", birthDate=" + birthDate +
                '}';
    }
}// END class
