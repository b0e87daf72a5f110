/*
 * Builds the JSON body for a customer account creation call from the data held in the shared
 * Account singleton, and gives the relative URL that the ServiceHandler base uses. The body is one
 * request object holding the locale, a fixed application id and a driver object. The driver object
 * nests security, contact and licence objects. Legal-condition codes are added only under Italian
 * default locales, and getErrorsMap adds no error mapping.
 */
package com.belverex.europcar.manager.accountcreation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belverex.europcar.data.Account;
import com.belverex.europcar.manager.ServiceHandler;

import java.util.Locale;
import java.util.Map;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateAccountHandler extends ServiceHandler {

    /**
     * Relative path, returned as-is by getUrl.
     */
    public static final String SERVICE_URL = "ecomm-front/v1/customers";
    public final static String DATE_FORMAT = "yyyy-MM-dd";

    public CreateAccountHandler(Context appContext) {
        super(appContext);
    }

    /**
     * Reads every value from Account.getInstance() at call time, so the account fields must be
     * filled in before this is called. The optional contract id is added only when given.
     */
    public JSONObject generateJSON(@Nullable String contractId) throws JSONException {

        final Account user = Account.getInstance();

        DateTimeFormatter dateFormat = DateTimeFormat.forPattern(DATE_FORMAT);

        JSONObject request = new JSONObject();
        // Uses the device default locale's string form, for example "it_IT" or "fr".
        request.put("locale", Locale.getDefault().toString());
        request.put("applicationId", "ANDROID");

        JSONObject driver = new JSONObject();
        driver.put("sex", user.getGender());
        driver.put("title", user.getTitle());
        driver.put("firstName", user.getFirstName());
        driver.put("lastName", user.getLastName());
        driver.put("emailAddress", user.getEmail());
        // Dates are written in the yyyy-MM-dd form, for example 1980-03-07.
        driver.put("dateOfBirth", dateFormat.print(user.getBirthDate()));

        if (contractId != null) {
            driver.put("contractId", contractId);
        }

        JSONObject security = new JSONObject();
        security.put("password", user.getPassword());
        security.put("secretQuestion", user.getSecretQuestion());
        security.put("answerToSecretQuestion", user.getAnswer());

        JSONObject contact = new JSONObject();
        contact.put("mainStreet", user.getAddress1());
        contact.put("complementaryAddress", user.getAddress2());
        contact.put("zipCode", user.getPostalCode());
        contact.put("city", user.getCity());
        // Sends the code taken from the account's country dial-code object, not a free country
        // name.
        contact.put("country", user.getCountryDialCode().getCode());
        contact.put("phoneNumber", user.getPhoneNumber());

        JSONObject licence = new JSONObject();
        licence.put("issueCountry", user.getIssueCountry());
        licence.put("issueCity", user.getIssueCity());
        licence.put("number", user.getDriverLicenceNumber());
        // The licence issue and expiry dates are optional; each key is left out entirely when its
        // date is null.
        if (user.getLicenceIssueDate() != null)
            licence.put("issueDate", dateFormat.print(user.getLicenceIssueDate()));
        if (user.getLicenceExpiryDate() != null)
            licence.put("expiryDate", dateFormat.print(user.getLicenceExpiryDate()));

        // The sub-objects are attached only after they are fully filled, so the driver object ends
        // with security, contact and licence nested under those keys.
        driver.put("security", security);
        driver.put("contact", contact);
        driver.put("licence", licence);

        // Matches only the exact locales it_IT (Locale.ITALY) or language-only it
        // (Locale.ITALIAN); for example, it_CH gets no legal codes.
        if (Locale.getDefault().equals(Locale.ITALY) || Locale.getDefault().equals(Locale.ITALIAN)) {
            JSONArray legalConditionsCodes = new JSONArray();
            JSONObject legalCodeFL1 = new JSONObject();
            JSONObject legalCodeFL2 = new JSONObject();
            JSONObject legalCodeFL3 = new JSONObject();
            JSONObject legalCodeFL4 = new JSONObject();

            // Each entry pairs a fixed code FL1 to FL4 with the matching account value, in that
            // order in the array.
            legalCodeFL1.put("code", "FL1");
            legalCodeFL1.put("value", user.getLegalConditionsCodeOne());

            legalCodeFL2.put("code", "FL2");
            legalCodeFL2.put("value", user.getLegalConditionsCodeTwo());

            legalCodeFL3.put("code", "FL3");
            legalCodeFL3.put("value", user.getLegalConditionsCodeThree());

            legalCodeFL4.put("code", "FL4");
            legalCodeFL4.put("value", user.getLegalConditionsCodeFour());

            legalConditionsCodes.put(legalCodeFL1);
            legalConditionsCodes.put(legalCodeFL2);
            legalConditionsCodes.put(legalCodeFL3);
            legalConditionsCodes.put(legalCodeFL4);

            driver.put("legalConditionsCodes", legalConditionsCodes);
        }
        request.put("driver", driver);

        return request;
    }

    /**
     * Returns null, so this handler supplies no service-specific error mapping.
     */
    @Override
    protected Map<Integer, Integer> getErrorsMap() {
        return null;
    }

    @NonNull
    @Override
    public String getUrl() {
        return SERVICE_URL;
    }
}
