/*
 * Builds the online check-in activation request for one reservation. The constructor formats the
 * reservation number into the path template once and sets a generic card-authorization message as
 * defaultErrorMessage, so getUrl just returns the stored path. Two generateJSON overloads build
 * the body. One sends the full driver profile from an Account, and the other sends only a driver
 * id and password. Both nest the given card JSON under booking.payment, and getErrorsMap maps
 * error code 1 to one message resource.
 */
package com.belverex.europcar.manager.checkin;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belverex.europcar.R;
import com.belverex.europcar.data.Account;
import com.belverex.europcar.manager.ServiceHandler;
import com.belverex.europcar.model.dialcode.CountryDialCode;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmCheckinHandler extends ServiceHandler {
    public static final String SERVICE_URL = "ecomm-front/v1/reservations/%s/activateOnlineCheckin";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String MALE = "M";
    private static final String FEMALE = "F";

    private final String confirmCheckinURL;

    public ConfirmCheckinHandler(Context context, String reservationNumber) {
        super(context);

        defaultErrorMessage = context.getResources().getString(R.string.label_mobile_eready_cardauthorization_generic_error);

        // Built once here. For example, reservation number "AB1" gives
        // "ecomm-front/v1/reservations/AB1/activateOnlineCheckin".
        confirmCheckinURL = String.format(SERVICE_URL, reservationNumber);
    }

    @Override
    @NonNull
    public String getUrl() {
        return confirmCheckinURL;
    }

    /**
     * Produces {driver: {sex, firstName, lastName, emailAddress, dateOfBirth, security, contact,
     * licence}, booking: {number, payment}}. The reservationNumber given here goes only into the
     * body; the path keeps the one passed to the constructor.
     */
    public JSONObject generateJSON(Account account, JSONObject jsonCard, String reservationNumber) throws JSONException {
        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern(DATE_FORMAT);

        JSONObject json = new JSONObject();
        JSONObject driver = new JSONObject();

        // Gender holds "M" or "F", as account creation stores it. Any other value leaves sex null,
        // and org.json then omits "sex".
        String gender = account.getGender();
        String sex = null;
        if (MALE.equals(gender)) {
            sex = MALE;
        } else if (FEMALE.equals(gender)) {
            sex = FEMALE;
        }
        driver.put("sex", sex);
        driver.put("firstName", account.getFirstName());
        driver.put("lastName", account.getLastName());
        driver.put("emailAddress", account.getEmail());
        // Printed with the yyyy-MM-dd pattern, e.g. 7 March 1980 becomes "1980-03-07".
        driver.put("dateOfBirth", dateTimeFormatter.print(account.getBirthDate()));

        JSONObject security = new JSONObject();
        security.put("password", account.getPassword());
        security.put("secretQuestion", account.getSecretQuestion());
        security.put("answerToSecretQuestion", account.getAnswer());
        driver.put("security", security);

        JSONObject contact = new JSONObject();
        contact.put("mainStreet", account.getAddress1());
        contact.put("complementaryAddress", account.getAddress2());
        contact.put("zipCode", account.getPostalCode());
        contact.put("city", account.getCity());
        CountryDialCode countryDialCode = account.getCountryDialCode();
        // Country is added only when both the dial-code object and its code are present; otherwise
        // the key is absent.
        if (countryDialCode != null && countryDialCode.getCode() != null) {
            contact.put("country", countryDialCode.getCode());
        }
        contact.put("phoneNumber", account.getPhoneNumber());
        driver.put("contact", contact);

        JSONObject licence = new JSONObject();
        licence.put("issueCountry", account.getIssueCountry());
        licence.put("issueCity", account.getIssueCity());
        licence.put("number", account.getDriverLicenceNumber());
        // Each licence date is added only when set, so a missing date leaves its key out instead
        // of being formatted.
        if (account.getLicenceIssueDate() != null) {
            licence.put("issueDate", dateTimeFormatter.print(account.getLicenceIssueDate()));
        }
        if (account.getLicenceExpiryDate() != null) {
            licence.put("expiryDate", dateTimeFormatter.print(account.getLicenceExpiryDate()));
        }
        driver.put("licence", licence);

        JSONObject booking = new JSONObject();
        booking.put("number", reservationNumber);
        // jsonCard is nested as given; its content comes entirely from the caller.
        booking.put("payment", jsonCard);

        json.put("driver", driver);
        json.put("booking", booking);

        return json;
    }

    /**
     * Short form for a driver known by id: the driver object holds only id and security.password,
     * with the same booking block as the profile form.
     */
    public JSONObject generateJSON(String driverId, String password, JSONObject jsonCard, String reservationNumber) throws JSONException {
        JSONObject json = new JSONObject();

        JSONObject security = new JSONObject();
        security.put("password", password);

        JSONObject driver = new JSONObject();
        driver.put("id", driverId);
        driver.put("security", security);

        json.put("driver", driver);

        JSONObject booking = new JSONObject();
        booking.put("number", reservationNumber);
        booking.put("payment", jsonCard);

        json.put("booking", booking);

        return json;
    }

    protected Map<Integer, Integer> getErrorsMap() {
        Map<Integer, Integer> errorsMap = new HashMap<>();

        // Only error code 1 gets an entry; other codes have no mapping here.
        errorsMap.put(1, R.string.coc_error_01);
        return errorsMap;
    }

}
