/*
 * Stores the signed-in customer's account data in a private SharedPreferences file, one key per
 * field, and each setter writes through apply(). String getters return "" when a key is absent,
 * except the privilege level, which returns null; number getters return 0. The password is
 * encrypted through SecurityUtils and stored as Base64. setLogged(false) is the logout path: it
 * wipes this file, the keystore and the saved photo and logs the reservation out, then records the
 * flag and broadcasts a LoggedChanged event.
 */
package com.belverex.europcar.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.belverex.europcar.EuropcarApplication;
import com.belverex.europcar.events.myaccount.LoggedChanged;
import com.belverex.europcar.model.customer.Customer;
import com.belverex.europcar.util.ECSecurityException;
import com.belverex.europcar.util.PhotoUtils;
import com.belverex.europcar.util.SecurityUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class Saves {
    /**
     * This file name differs from the one SavesPermanent uses, so clearing this file on logout
     * leaves favourite stations and last searches intact.
     */
    private static final String SHARED_PREFERENCES = "com.belverex.manager.Saves";

    private static final String PROFILE_DISLPAY_NAME = "PROFILE_DISLPAY_NAME";
    private static final String DATE_BIRTHDAY = "DATE_BIRTHDAY";
    private static final String PASSWORD = "PASSWORD";
    private static final String LOGGED = "LOGGED";
    private static final String TOKEN = "TOKEN";
    private static final String DRIVER_ID = "DRIVER_ID";
    private static final String COUNTRY_OF_RES = "COUNTRY_OF_RES";
    private static final String CREDIT_CARD_NUMBER = "CREDIT_CARD_NUMBER";
    private static final String CREDIT_CARD_TYPE = "CREDIT_CARD_TYPE";
    private static final String CONTRACT_ID = "CONTRACT_ID";
    private static final String BUSINESS_ACCOUNT_ID = "BUSINESS_ACCOUNT_ID";
    private static final String EMAIL = "EMAIL";
    private static final String PHONE = "PHONE";
    private static final String DRIVER_LAST_NAME = "DRIVER_LAST_NAME";
    private static final String DRIVER_FIRST_NAME = "DRIVER_FIRST_NAME";

    private static final String PRIVILEGE_RENTAL_DAYS = "PRIVILEGE_RENTAL_DAYS";
    private static final String PRIVILEGE_RENTALS = "PRIVILEGE_RENTALS";
    private static final String PRIVILEGE_EXPIRY_DATE = "PRIVILEGE_EXPIRY_DATE";
    private static final String PRIVILEGE_LEVEL = "PRIVILEGE_LEVEL";

    private SharedPreferences prefs;
    private Context context;

    public Saves(Context context) {
        // The file is opened from the given context, but the application context is kept for
        // SecurityUtils, PhotoUtils and the EuropcarApplication cast in setLogged, so the app's
        // Application must be that class.
        prefs = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        this.context = context.getApplicationContext();
    }

    public String getLogin() {
        return prefs.getString(PROFILE_DISLPAY_NAME, "");
    }

    public void setLogin(String login) {
        prefs.edit().putString(PROFILE_DISLPAY_NAME, login).apply();
    }

    public String getToken() {
        return prefs.getString(TOKEN, "");
    }

    public void setToken(String token) {
        prefs.edit().putString(TOKEN, token).apply();
    }

    public boolean getLogged() {
        return prefs.getBoolean(LOGGED, false);
    }

    public void setLogged(boolean logged) {
        // On logout, clear() drops every key in this file, including the token, the encrypted
        // password and the customer fields, before the flag is written again below.
        if (!logged) {
            prefs.edit().clear().apply();
            SecurityUtils.deleteKeystore(this.context);
            PhotoUtils.deleteImageBitmap(this.context);
            EuropcarApplication app = (EuropcarApplication)context;
            app.getReservation().logout();
        }

        // This runs for both login and logout, so the session contract id in ProfileManager is
        // reset either way.
        EuropcarApplication app = (EuropcarApplication)context;
        app.getProfileManager().setStoredContractId(null);

        // The flag is written after the clear, so LOGGED=false survives it. Both edits use
        // apply(), which updates the in-memory values in call order.
        prefs.edit().putBoolean(LOGGED, logged).apply();
        // The event is posted last, so subscribers that read these preferences see the new state.
        EventBus.getDefault().post(new LoggedChanged(logged));
    }

    public long getDriverId() {
        return prefs.getLong(DRIVER_ID, 0);
    }

    public void setDriverId(long driverId) {
        prefs.edit().putLong(DRIVER_ID, driverId).apply();
    }

    public String getDriverLastName() {
        return prefs.getString(DRIVER_LAST_NAME, "");
    }

    public void setDriverLastName(String driverLastName) {
        prefs.edit().putString(DRIVER_LAST_NAME, driverLastName).apply();
    }

    public String getDriverFirstName() {
        return prefs.getString(DRIVER_FIRST_NAME, "");
    }

    public void setDriverFirstName(String driverFirstName) {
        prefs.edit().putString(DRIVER_FIRST_NAME, driverFirstName).apply();
    }

    public String getCompletName() {
        return getDriverFirstName() + " " + getDriverLastName();
    }

    /**
     * Builds initials from the first two space-separated words of first plus last name. "Jane" and
     * "Doe" give "JD". A two-word first name "Mary Ann" with "Smith" gives "MA". An empty first
     * name gives " Doe", which splits to ["", "Doe"] and yields "D". Two empty names split to an
     * empty array and yield "".
     */
    public String getDisplayName() {
        String name[] = null;
        if (getCompletName() != null) {
            name = getCompletName().split(" ");
        }

        StringBuilder completeName = new StringBuilder();
        if (name != null) {
            for (int i = 0; i < 2 && i < name.length; i++) {
                String n = name[i];
                // Empty tokens, from leading or doubled spaces, add nothing but still use up one
                // of the two slots.
                completeName.append(TextUtils.isEmpty(n) ? "" : n.charAt(0));
            }
        }
        return completeName.toString().toUpperCase();
    }

    public String getPhone() {
        return prefs.getString(PHONE, "");
    }

    public void setPhone(String driverPhone) {
        prefs.edit().putString(PHONE, driverPhone).apply();
    }

    public String getEmail() {
        return prefs.getString(EMAIL, "");
    }

    public void setEmail(String email) {
        prefs.edit().putString(EMAIL, email).apply();
    }

    public String getCountryOfRes() {
        return prefs.getString(COUNTRY_OF_RES, "");
    }

    public void setCountryOfRes(String countryOfRes) {
        prefs.edit().putString(COUNTRY_OF_RES, countryOfRes).apply();
    }

    public String getPassword() throws NullPointerException, IllegalAccessException, IOException, ECSecurityException {

        // The stored value is Base64 without line breaks, matching setPassword. An absent key
        // decodes to an empty byte array, which is still passed to decrypt.
        byte[] encrypted = Base64.decode(prefs.getString(PASSWORD, ""), Base64.NO_WRAP);
        SecurityUtils securityUtils = new SecurityUtils(context);
        return securityUtils.decrypt(encrypted);
    }

    public void setPassword(String password) throws IllegalAccessException, IOException, ECSecurityException {
        SecurityUtils securityUtils = new SecurityUtils(context);
        // The encrypted bytes are Base64-encoded because preferences hold strings; getPassword
        // reverses both steps with the same NO_WRAP flag.
        byte[] encrypted = securityUtils.encrypt(password);
        prefs.edit().putString(PASSWORD, Base64.encodeToString(encrypted, Base64.NO_WRAP)).apply();
    }

    public String getCreditCardType() {
        return prefs.getString(CREDIT_CARD_TYPE, "");
    }

    public void setCreditCardType(String creditCardType) {
        prefs.edit().putString(CREDIT_CARD_TYPE, creditCardType).apply();
    }

    public String getCreditCardNumber() {
        return prefs.getString(CREDIT_CARD_NUMBER, "");
    }

    public void setCreditCardNumber(String creditCardNumber) {
        prefs.edit().putString(CREDIT_CARD_NUMBER, creditCardNumber).apply();
    }

    public String getContractId() {
        return prefs.getString(CONTRACT_ID, "");
    }

    public void setContractId(String contractId) {
        prefs.edit().putString(CONTRACT_ID, contractId).apply();
    }

    public String getBusinessAccountId() {
        return prefs.getString(BUSINESS_ACCOUNT_ID, "");
    }

    public void setBusinessAccountId(String businessAccountId) {
        prefs.edit().putString(BUSINESS_ACCOUNT_ID, businessAccountId).apply();
    }

    public String getDateBirthday() {
        return prefs.getString(DATE_BIRTHDAY, "");
    }

    public void setDateBirthday(String dateBirthday) {
        prefs.edit().putString(DATE_BIRTHDAY, dateBirthday).apply();
    }

    public String getPrivilegeLevel () {
        // Unlike the other string getters, an absent level returns null instead of "".
        return prefs.getString(PRIVILEGE_LEVEL, null);
    }

    public void setPrivilegeLevel (String privilegeLevel) {
        prefs.edit().putString(PRIVILEGE_LEVEL, privilegeLevel).apply();
    }

    public int getPrivilegeRentalDays () {
        return prefs.getInt(PRIVILEGE_RENTAL_DAYS, 0);
    }

    public void setPrivilegeRentalDays (int privilegeRentalDays) {
        prefs.edit().putInt(PRIVILEGE_RENTAL_DAYS, privilegeRentalDays).apply();
    }

    public int getPrivilegeRentals () {
        return prefs.getInt(PRIVILEGE_RENTALS, 0);
    }

    public void setPrivilegeRentals (int privilegeRentals) {
        prefs.edit().putInt(PRIVILEGE_RENTALS, privilegeRentals).apply();
    }

    public String getPrivilegeExpiryDate () {
        return prefs.getString(PRIVILEGE_EXPIRY_DATE, "");
    }

    public void setPrivilegeExpiryDate (String privilegeExpiryDate) {
        prefs.edit().putString(PRIVILEGE_EXPIRY_DATE, privilegeExpiryDate).apply();
    }

    /**
     * Copies the customer fields one setter at a time, so each value is its own apply() edit
     * rather than one batch. Login, token, password and the logged flag are not touched here.
     */
    public void setFullCustomer(Customer customer) {
        setDriverFirstName(customer.getFirstName());
        setDriverLastName(customer.getLastName());
        setContractId(customer.getContractId());
        setDriverId(customer.getDriverId());
        setBusinessAccountId(customer.getBusinessAccountId());
        setPhone(customer.getPhone());
        setEmail(customer.getEmail());
        setCountryOfRes(customer.getCountryOfRes());

        setCreditCardNumber(customer.getPaymentCardNumber());
        setCreditCardType(customer.getTypeCard());
        setEmail(customer.getEmail());
        setDateBirthday(customer.getDateBirthday());
        setPrivilegeLevel(customer.getPrivilegeLevel());
        setPrivilegeRentalDays(customer.getPrivilegeRentalDays());
        setPrivilegeRentals(customer.getPrivilegeRentals());
        setPrivilegeExpiryDate(customer.getPrivilegeExpiryDate());
    }
}
