/*
 * Copies the contact details of the currently selected reservation's customer into the
 * "UserPreferences" store. It then moves the phone number and dial code held for the session, and
 * any stored contract id, out of the application's profile manager. `saveUserData` builds a single
 * editor, fills it from both sources and applies it once, so `getFromApp` writes only take effect
 * when its caller applies the editor.
 */
package com.belverex.europcar.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.belverex.europcar.EuropcarApplication;
import com.belverex.europcar.data.SelectedReservation;
import com.belverex.europcar.model.profile.ReservationProfile;
import com.belverex.europcar.model.reservation.Reservation;

public class SaveDataUtils {

    private SaveDataUtils() {
    }

    /**
     * Save user data into userprefs
     *
     * @param activity    Activity
     * @param application EuropcarApplication
     */
    public static void saveUserData(Activity activity, EuropcarApplication application) {

        Reservation reservation = SelectedReservation.getInstance().getReservation();
        SharedPreferences.Editor editor = activity.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE).edit();

        // With no selected reservation, nothing is written and `getFromApp` is not run, so the
        // session values stay in place.
        if (reservation == null) {
            return;
        }

        ReservationProfile reservationProfile = reservation.getCustomer();
        // Null fields are skipped, so the previously saved preference values for them are kept.
        if (reservationProfile.getFirstName() != null) {
            editor.putString("firstName", reservationProfile.getFirstName());
        }
        if (reservationProfile.getLastName() != null) {
            editor.putString("lastName", reservationProfile.getLastName());
        }
        if (reservationProfile.getEmail() != null) {
            editor.putString("email", reservationProfile.getEmail());
        }
        if (reservationProfile.getPhoneNumber() != null) {
            editor.putString("cellPhone", reservationProfile.getPhoneNumber());
        }
        // This runs after the customer fields, so a session phone number replaces the "cellPhone"
        // value taken from the reservation.
        getFromApp(application, editor);
        editor.apply();
    }

    public static void getFromApp(EuropcarApplication application, SharedPreferences.Editor editor) {
        // Each session value is written or moved, then cleared to null, so a second call finds
        // nothing left to transfer.
        if (application.getProfileManager().hasContractId() && application.getProfileManager().hasStoredContractId()) {
            application.getReservation().getContractId().set(application.getProfileManager().getStoredContractId());
            application.getProfileManager().setStoredContractId(null);
        }
        if (application.getProfileManager().getSessionPhoneNumber() != null) {
            editor.putString("cellPhone", application.getProfileManager().getSessionPhoneNumber());
            application.getProfileManager().setSessionPhoneNumber(null);
        }
        if (application.getProfileManager().getSessionDialCode() != null) {
            editor.putString("dialCode", application.getProfileManager().getSessionDialCode());
            application.getProfileManager().setSessionDialCode(null);
        }
    }
}
