/*
 * Robolectric tests for the booking management journeys. They find a booking by number and e-mail,
 * by e-mail and pickup date, or by number and last name, reopen the last booking made, review,
 * modify and cancel a booking, and activate online check-in with a typed card, with the booking's
 * own card, or after creating an account. Bookings are made on the test server through
 * AccountJobsTest.book, or through BookingFlow's screen steps, and are then reached from the side
 * menu by manageBooking followed by review. Content that arrives after a screen opens is awaited
 * through waitFor callables that poll view state, dialogs are read through ShadowDialog, and next
 * picks up the screen that each action started.
 */
package com.belverex.europcar.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belverex.europcar.AppTest;
import com.belverex.europcar.BookingFlow;
import com.belverex.europcar.R;
import com.belverex.europcar.data.Account;
import com.belverex.europcar.manager.checkin.ConfirmCheckinHandler;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.ui.activity.booking.step2.SelectVehicleActivity;
import com.belverex.europcar.ui.activity.booking.step4.BookYourVehicleActivity;
import com.belverex.europcar.ui.activity.booking.step4.BookYourVehicleJobsTest;
import com.belverex.europcar.ui.activity.booking.step5.ReservationConfirmationActivity;
import com.belverex.europcar.ui.fragment.SearchReservationByDateFragment;
import com.belverex.europcar.ui.fragment.SearchReservationByEmailFragment;
import com.belverex.europcar.ui.fragment.SearchReservationByNameFragment;
import com.belverex.europcar.view.CenteredProgressDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Find, re-open, review, modify and cancel a booking, and activate its online check-in. */
public class MyReservationsJobsTest extends AppTest {

    /**
     * Every search and login in this class uses this one address.
     */
    private static final String EMAIL = "jane.doe@example.com";

    @Test
    public void findABookingThreeWays() throws Exception {
        FindCarActivity findCar = startApp();
        // With null as the token, both bookings are made without a logged-in account.
        String first = AccountJobsTest.book(server.url(), null);
        String second = AccountJobsTest.book(server.url(), null);
        final FragmentActivity reservations = manageBooking(findCar);
        // by number and e-mail: without the number Find stays disabled; one match opens its review
        View byMail = page(reservations, SearchReservationByEmailFragment.class);
        ((EditText) byMail.findViewById(R.id.edt_email)).setText(EMAIL);
        // With only the e-mail filled in, the find button stays disabled; typing the number
        // enables it.
        assertFalse(byMail.findViewById(R.id.btn_find).isEnabled());
        ((EditText) byMail.findViewById(R.id.edt_reservation_no)).setText(first);
        assertTrue(byMail.findViewById(R.id.btn_find).performClick());
        Activity review = next(reservations);
        assertTrue(review instanceof ReservationReviewActivity);
        assertText(first, review, R.id.booking_details_reservations_number);
        // by e-mail and pickup date picked in the calendar: tomorrow none, the day after both bookings
        click(reservations, R.id.myreservation_date_button);
        View byDate = page(reservations, SearchReservationByDateFragment.class);
        ((EditText) byDate.findViewById(R.id.edt_email)).setText(EMAIL);
        // day is changed in place, first to today plus one and then to today plus two, so the
        // second search asks for the pickup day of both bookings.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(byDate.findViewById(R.id.btn_date), day);
        assertTrue(byDate.findViewById(R.id.btn_find).performClick());
        assertEquals("No reservation found.", AccountJobsTest.dialogMessage());
        // The "none found" dialog is dismissed so the later search starts with no leftover dialog.
        ShadowDialog.getLatestDialog().dismiss();
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(byDate.findViewById(R.id.btn_date), day);
        assertTrue(byDate.findViewById(R.id.btn_find).performClick());
        final ListView list = (ListView) reservations.findViewById(R.id.list_reservations);
        // The result list fills after the search returns; the poll ends when the adapter holds
        // exactly the two bookings.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        // populateItems makes the ListView build its child rows so getChildAt works without a real
        // layout pass.
        shadowOf(list).populateItems();
        assertEquals(second, ((TextView) list.getChildAt(1).findViewById(R.id.lbl_last_reservation)).getText().toString());
        // Each row shows the booking number and the pickup station's code.
        assertEquals("CDGT01", ((TextView) list.getChildAt(1).findViewById(R.id.lbl_last_location)).getText().toString());
        // The "last booking" title stays hidden for search results, unlike the list shown without
        // a search in reopenMyLastBooking.
        assertFalse(reservations.findViewById(R.id.lbl_last_title).isShown());
        assertTrue(list.getChildAt(1).performClick());
        assertText(second, next(reservations), R.id.booking_details_reservations_number);
        // by number and last name
        click(reservations, R.id.myreservation_name_button);
        View byName = page(reservations, SearchReservationByNameFragment.class);
        ((EditText) byName.findViewById(R.id.edt_reservation_no)).setText(first);
        ((EditText) byName.findViewById(R.id.edt_lastname)).setText("Doe");
        assertTrue(byName.findViewById(R.id.btn_find).performClick());
        assertText(first, next(reservations), R.id.booking_details_reservations_number);
    }

    @Test
    public void reopenMyLastBooking() throws Exception {
        // BookYourVehicleJobsTest.step4 reaches booking step 4 through the screens, and
        // BookingFlow.book completes it, ending on the confirmation screen.
        ReservationConfirmationActivity done = BookingFlow.book(BookYourVehicleJobsTest.step4(startApp(), false));
        String number = ((TextView) done.findViewById(R.id.booking_details_reservations_number)).getText().toString();
        // Earlier starts are cleared so that next(done) returns the screen opened by the action
        // bar OK button.
        shadowOf(done).clearNextStartedActivities();
        done.getActionBarLayout().findViewById(R.id.extra_action_bar_ok).performClick();
        // My reservations lists the booking just made under "last booking", without a search
        FragmentActivity reservations = manageBooking(next(done));
        final ListView list = (ListView) reservations.findViewById(R.id.list_reservations);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly one row is expected: the booking just made, listed with no search typed.
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        assertTrue(reservations.findViewById(R.id.lbl_last_title).isShown());
        shadowOf(list).populateItems();
        assertEquals(number, ((TextView) list.getChildAt(0).findViewById(R.id.lbl_last_reservation)).getText().toString());
        assertTrue(list.getChildAt(0).performClick());
        assertText(number, next(reservations), R.id.booking_details_reservations_number);
    }

    @Test
    public void reviewABooking() throws Exception {
        FindCarActivity findCar = startApp();
        String number = AccountJobsTest.book(server.url(), null);
        final Activity review = review(findCar, number);
        assertText(number, review, R.id.booking_details_reservations_number);
        assertText("Peugeot 308", review, R.id.booking_details_res_details_car_name);
        assertText("EUR 42", review, R.id.booking_details_total_price);
        // the stations' names come with their details, the included items with the detailed quote, then the
        // pay-on-arrival cancellation policy
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All four must hold together because the station names, the included items, the
                // enabled Modify button and the cancellation header arrive at different times.
                return station(review, R.id.booking_details_res_details_dropoff).startsWith("Paris Charles")
                        && ((ViewGroup) review.findViewById(R.id.list_includes)).getChildCount() > 0
                        && review.findViewById(R.id.booking_details_btn_modify).isEnabled()
                        && ((TextView) review.findViewById(R.id.lbl_cancellation_header)).getText().length() > 0;
            }
        });
        assertEquals("Paris Charles de Gaulle Airport", station(review, R.id.booking_details_res_details_pickup));
        assertText("Pay on arrival: free cancellation", review, R.id.lbl_cancellation_header);
        // policy reads the HTML loaded into the list's first child, so the policy must sit in that
        // one web view.
        assertTrue(policy((ViewGroup) review.findViewById(R.id.cancellation_list)).contains("You pay at the counter"));
        // it may be modified, cancelled and checked in online
        assertTrue(review.findViewById(R.id.booking_details_btn_modify).isShown());
        assertTrue(review.findViewById(R.id.booking_details_btn_cancel).isShown());
        assertFalse(review.findViewById(R.id.booking_details_not_cancellable).isShown());
        // A visible check-in button means online check-in is offered for this booking.
        assertTrue(review.findViewById(R.id.checkin_ok).isShown());
    }

    @Test
    public void modifyABooking() throws Exception {
        FindCarActivity findCar = startApp();
        String number = AccountJobsTest.book(server.url(), null);
        final Activity review = review(findCar, number);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return review.findViewById(R.id.booking_details_btn_modify).isEnabled();
            }
        });
        click(review, R.id.booking_details_btn_modify);
        // Modify is started for a result, so the test launches that intent itself as a new
        // FindCarActivity; no result is sent back to the review.
        FindCarActivity modify = (FindCarActivity) start(shadowOf(review).getNextStartedActivityForResult().intent);
        assertText("Modify your reservation " + number, modify, R.id.find_my_car_modify_header);
        // The modify screen opens with the reservation number in its header and the booking's
        // pickup station already chosen.
        assertText("Paris Charles de Gaulle Airport", modify, R.id.btn_select_pick_up);
        // returned in Nice instead, through steps 2 to 4: the same reservation is changed
        ((CheckBox) modify.findViewById(R.id.cb_return_to_same_location)).setChecked(false);
        // idle lets the screen react to the unchecked box before the return station is picked.
        idle();
        BookingFlow.pickStation(modify, R.id.btn_select_return, "NCET01");
        click(modify, R.id.btn_search);
        SelectVehicleActivity vehicles = (SelectVehicleActivity) next(modify);
        // a pay-on-arrival booking keeps its rate: step 3's one button
        Activity done = BookingFlow.book(BookingFlow.toStep4(BookingFlow.selectFirstVehicle(vehicles), true));
        // The confirmation carries the original number, so the change updated the booking instead
        // of making a new one.
        assertText(number, done, R.id.booking_details_reservations_number);
        // The booking is looked up again from a fresh home screen; the wait passes once its
        // drop-off reads the Nice station picked above.
        final Activity again = review(start(new Intent(app(), FindCarActivity.class)), number);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return station(again, R.id.booking_details_res_details_dropoff).equals("Nice Cote d'Azur Airport");
            }
        });
    }

    @Test
    public void cancelABooking() throws Exception {
        FindCarActivity findCar = startApp();
        String number = AccountJobsTest.book(server.url(), null);
        final Activity found = review(findCar, number);
        // the policy's labels come after the screen: until then the dialog shows none, and is asked again
        AlertDialog dialog = waitFor(new Callable<AlertDialog>() {
            @Override
            public AlertDialog call() {
                // The click happens inside the poll so that each try opens a fresh dialog, which
                // getLatestDialog returns; a dialog without the free-cancellation text is
                // dismissed and null asks for another try.
                click(found, R.id.booking_details_btn_cancel);
                AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
                if (policy((ViewGroup) shown.findViewById(R.id.cancellation_list)).contains("cancelled free of charge")) {
                    return shown;
                }
                shown.dismiss();
                return null;
            }
        });
        assertEquals("Do you want to cancel this reservation?", ((TextView) dialog.findViewById(R.id.lbl_cancellation_header)).getText().toString());
        // The positive button confirms the cancellation and opens CancelReservationActivity.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        final Activity cancel = next(found);
        assertTrue(cancel instanceof CancelReservationActivity);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The cancellation number fills in when the cancel request answers; an empty label
                // means it has not yet done so.
                return ((TextView) cancel.findViewById(R.id.lbl_reservation_cancelled_number)).getText().length() > 0;
            }
        });
        assertText("Your reservation " + number + " has been cancelled.", cancel, R.id.lbl_reservation_cancelled);
        // The cancellation number is the reservation number with the letter C in front.
        assertText("Cancellation number: C" + number, cancel, R.id.lbl_reservation_cancelled_number);
        click(cancel, R.id.extra_action_bar_ok);
        Activity home = next(cancel);
        assertTrue(home instanceof FindCarActivity);
        // found again, it may no longer be modified, cancelled or checked in
        Activity review = review(home, number);
        // After cancelling, the Modify and Cancel buttons are replaced by their "not possible"
        // labels and the fast check-in block is hidden.
        assertFalse(review.findViewById(R.id.booking_details_btn_modify).isShown());
        assertTrue(review.findViewById(R.id.booking_details_not_modifiable).isShown());
        assertText("This reservation cannot be modified.", review, R.id.booking_details_not_modifiable);
        assertFalse(review.findViewById(R.id.booking_details_btn_cancel).isShown());
        assertTrue(review.findViewById(R.id.booking_details_not_cancellable).isShown());
        assertFalse(review.findViewById(R.id.booking_details_fast_checkin).isShown());
    }

    @Test
    public void cancelRefusedWhenAlreadyCancelledElsewhere() throws Exception {
        FindCarActivity findCar = startApp();
        // The extra arguments make a booking that the review labels as prepaid, as the header
        // check below shows.
        String number = AccountJobsTest.book(server.url(), null, 2, true);
        final Activity review = review(findCar, number);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) review.findViewById(R.id.lbl_cancellation_header)).getText().length() > 0;
            }
        });
        assertText("Prepaid: cancellation conditions", review, R.id.lbl_cancellation_header);
        // meanwhile cancelled through another channel
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "europcar-maps/rest/booking/cancelReservation").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"reservationNumber\":\"" + number + "\"}").getBytes("UTF-8"));
        }
        // A 200 response shows the server accepted the cancellation before the screen tries to
        // cancel again.
        assertEquals(200, c.getResponseCode());
        click(review, R.id.booking_details_btn_cancel);
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        Activity cancel = next(review);
        // The cancel screen still opens, but it shows the refusal dialog and leaves the
        // cancellation number empty.
        assertEquals("This reservation cannot be cancelled.", AccountJobsTest.dialogMessage());
        assertText("", cancel, R.id.lbl_reservation_cancelled_number);
        // its OK closes the screen
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button).performClick());
        assertTrue(cancel.isFinishing());
    }

    @Test
    public void onlineCheckinAfterLoggingIn() throws Exception {
        FindCarActivity findCar = startApp();
        String number = AccountJobsTest.book(server.url(), null);
        Activity review = review(findCar, number);
        click(review, R.id.checkin_ok);
        // Logged out, the check-in button leads to the login screen, and logIn returns the
        // check-in confirmation reached after login.
        Activity checkin = AccountJobsTest.logIn(next(review), EMAIL, "Rental2024");
        assertTrue(checkin instanceof ReservationOnlineCheckinConfirmationActivity);
        // the driver id, not the typed e-mail, is handed on
        assertEquals("123456", checkin.getIntent().getStringExtra("driverID"));
        assertText(number, checkin, R.id.coc_reservation_number);
        assertText("I agree that a deposit of 800.00 EUR is blocked on my card.", checkin, R.id.coc_lbl_info_1);
        assertText("Show booking details", checkin, R.id.coc_reservation_show_hide_txt);
        View validate = checkin.findViewById(R.id.coc_checkin_validate_button);
        // Validate stays disabled until the card form is filled and a box is ticked.
        assertFalse(validate.isEnabled());
        typeCard(checkin, "4111111111111112");
        // only the second box ticked: the first one's message, nothing sent
        click(checkin, R.id.coc_ckeckin_tc_block_cb);
        // The terms box alone enables Validate, but pressing it then shows the information error.
        assertTrue(validate.isEnabled());
        click(checkin, R.id.coc_checkin_validate_button);
        assertTrue(checkin.findViewById(R.id.coc_information_error).isShown());
        click(checkin, R.id.coc_ckeckin_information_block_cb);
        click(checkin, R.id.coc_checkin_validate_button);
        // With both boxes ticked the error hides and the check-in is sent with the card typed
        // first.
        assertFalse(checkin.findViewById(R.id.coc_information_error).isShown());
        // a mistyped card number is refused, the right one accepted
        assertEquals("The card authorization failed.", AccountJobsTest.dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) checkin.findViewById(R.id.cc_number)).setText("4111111111111111");
        click(checkin, R.id.coc_checkin_validate_button);
        assertEquals("Your online check-in is activated.", AccountJobsTest.dialogMessage());
        // the spinner shown while the check-in was sent is gone
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof CenteredProgressDialog && shown.isShowing());
        }
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button).performClick());
        // The success dialog's OK leads back to the home screen.
        assertTrue(next(checkin) instanceof FindCarActivity);
    }

    @Test
    public void onlineCheckinWhenLoggedInWithTheBookingCard() throws Exception {
        FindCarActivity findCar = startApp();
        // Logging in before booking lets step 4 and the check-in use the account.
        click(findCar, R.id.actionbar_login);
        AccountJobsTest.logIn(next(findCar), EMAIL, "Rental2024");
        BookYourVehicleActivity step4 = BookYourVehicleJobsTest.step4(findCar, false);
        // another card than the stored one, typed for this booking
        click(step4, R.id.book_your_res_other_payment);
        // The payment screen is started for a result, so the test launches its intent, adds a
        // card, and hands the payment screen's result code and intent back to step 4 through
        // receiveResult.
        ShadowActivity.IntentForResult add = shadowOf(step4).getNextStartedActivityForResult();
        Activity payment = start(add.intent);
        typeCard(payment, "5555555555554444");
        click(payment, R.id.payment_method_add_credit_card);
        shadowOf(step4).receiveResult(add.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        // idle lets step 4 apply the returned card before the booking is completed.
        idle();
        Activity done = BookingFlow.book(step4);
        click(done, R.id.checkin_ok);
        Activity checkin = next(done);
        assertTrue(checkin instanceof ReservationOnlineCheckinConfirmationActivity);
        // The driver ID comes from the logged-in account, not from anything typed.
        assertEquals("123456", checkin.getIntent().getStringExtra("driverID"));
        // the booking's card is used: no card form, Validate at once
        assertFalse(checkin.findViewById(R.id.coc_credit_card_block).isShown());
        // With no card form to fill, Validate is enabled before any box is ticked.
        assertTrue(checkin.findViewById(R.id.coc_checkin_validate_button).isEnabled());
        click(checkin, R.id.coc_ckeckin_information_block_cb);
        click(checkin, R.id.coc_ckeckin_tc_block_cb);
        click(checkin, R.id.coc_checkin_validate_button);
        assertEquals("Your online check-in is activated.", AccountJobsTest.dialogMessage());
        // a booking paid with the account's stored card: its masked number stands for that card
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button).performClick());
        // The home screen reached from the dialog's OK starts a second booking that keeps the
        // account's stored card.
        done = BookingFlow.book(BookYourVehicleJobsTest.step4((FindCarActivity) next(checkin), false));
        click(done, R.id.checkin_ok);
        checkin = next(done);
        assertFalse(checkin.findViewById(R.id.coc_credit_card_block).isShown());
        click(checkin, R.id.coc_ckeckin_information_block_cb);
        click(checkin, R.id.coc_ckeckin_tc_block_cb);
        click(checkin, R.id.coc_checkin_validate_button);
        assertEquals("Your online check-in is activated.", AccountJobsTest.dialogMessage());
    }

    @Test
    public void onlineCheckinWithANewAccount() throws Exception {
        FindCarActivity findCar = startApp();
        String number = AccountJobsTest.book(server.url(), null);
        Activity review = review(findCar, number);
        click(review, R.id.checkin_ok);
        Activity login = next(review);
        click(login, R.id.btn_create_new_account);
        // createAccount ends on the screen reached after account creation, here the check-in
        // confirmation.
        Activity checkin = createAccount(next(login));
        assertTrue(checkin instanceof ReservationOnlineCheckinConfirmationActivity);
        click(checkin, R.id.coc_ckeckin_information_block_cb);
        click(checkin, R.id.coc_ckeckin_tc_block_cb);
        typeCard(checkin, "5555555555554444"); // the expiry picked last
        assertTrue(checkin.findViewById(R.id.coc_checkin_validate_button).isEnabled());
        click(checkin, R.id.coc_checkin_validate_button);
        // The message joins the check-in confirmation and the new account's driver ID.
        assertEquals("Your online check-in is activated.\n \nYour account has been created. Your driver ID is 123457.",
                AccountJobsTest.dialogMessage());
        // the account's data, as creation stored it, goes with the check-in: the title's gender too
        JSONObject sent = new ConfirmCheckinHandler(checkin, number).generateJSON(Account.getInstance(), new JSONObject(), number);
        // "M" follows from the Mr title. pickDate(..., 1990, 2, 3) is sent with month 03, so
        // pickDate's month argument counts from zero.
        assertEquals("M", sent.getJSONObject("driver").getString("sex"));
        assertEquals("1990-03-03", sent.getJSONObject("driver").getString("dateOfBirth"));
    }

    /** Fills the three account creation steps for John Smith (Mr) and returns the screen it leads to. */
    private static Activity createAccount(final Activity create) throws Exception {
        AccountJobsTest.step1(create, "john.smith@example.com");
        AccountJobsTest.step2(create);
        // Picks the country at position 1 of the list.
        AccountJobsTest.select(create, R.id.profile_settings_countries, 1);
        AccountJobsTest.type(create, R.id.profile_settings_city, "Paris");
        AccountJobsTest.type(create, R.id.profile_settings_driver_licence_number, "123456789");
        AccountJobsTest.pickDate(create, R.id.profile_settings_driver_licence_issue, 2010, 5, 1);
        AccountJobsTest.pickDate(create, R.id.profile_settings_driver_birth, 1990, 2, 3);
        ((CheckBox) create.findViewById(R.id.profile_settings_terms_and_conditions_checkbox)).setChecked(true);
        click(create, R.id.btn_continue);
        return next(create);
    }

    /**
     * Opens the button's date picker and sets Calendar's own year, zero-based month and day, which
     * updateDate takes unchanged; idle runs before the dialog is read and after it is confirmed,
     * so the fragment has the date before Find.
     */
    private static void pickDate(View button, Calendar day) {
        assertTrue(button.performClick());
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        assertTrue(picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        idle();
    }

    /** Opens "Manage booking" and finds the booking by its number and Jane's e-mail: its review. */
    private static Activity review(Activity home, String number) throws Exception {
        FragmentActivity reservations = manageBooking(home);
        View byMail = page(reservations, SearchReservationByEmailFragment.class);
        ((EditText) byMail.findViewById(R.id.edt_email)).setText(EMAIL);
        ((EditText) byMail.findViewById(R.id.edt_reservation_no)).setText(number);
        // Find is pressed with both number and e-mail filled in, so a single match opens the
        // review directly.
        assertTrue(byMail.findViewById(R.id.btn_find).performClick());
        Activity review = next(reservations);
        assertTrue(review instanceof ReservationReviewActivity);
        return review;
    }

    /** Types the card number and picks next year's current month as its expiry. */
    private static void typeCard(Activity screen, String number) {
        ((EditText) screen.findViewById(R.id.cc_number)).setText(number);
        click(screen, R.id.cc_expiry_date);
        NumberPicker years = (NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberpicker_year);
        // Raising the year by one from the picker's initial value keeps the expiry in the future;
        // the month is left as it is.
        years.setValue(years.getValue() + 1);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick());
    }

    private static String station(Activity review, int side) {
        // side is the pickup or drop-off block, and each holds its own station label under the
        // same id.
        return ((TextView) review.findViewById(side).findViewById(R.id.pickup_dropoff_info_station)).getText().toString();
    }

    /** The HTML of a cancellation policy shown in a web view. */
    private static String policy(ViewGroup list) {
        return shadowOf((WebView) list.getChildAt(0)).getLastLoadDataWithBaseURL().data;
    }

    /** Confirms the first start's country dialog and opens "Manage booking" from the side menu. */
    private static FragmentActivity manageBooking(Activity home) throws Exception {
        // A country dialog still open on the first start is confirmed before the drawer is used;
        // it is identified by its country button, and dialogs already closed are skipped.
        for (Dialog country : ShadowDialog.getShownDialogs()) {
            if (country.isShowing() && country.findViewById(R.id.btn_select_country_of_residence) != null) {
                country.findViewById(R.id.btn_ok).performClick();
            }
        }
        AccountJobsTest.drawer(home, R.id.drawer_manage_booking);
        FragmentActivity reservations = (FragmentActivity) next(home);
        // The Manage booking entry must open MyReservationsActivity.
        assertTrue(reservations instanceof MyReservationsActivity);
        return reservations;
    }

    /** The view of the search page of that class. */
    private static View page(FragmentActivity reservations, Class<? extends Fragment> type) {
        // idle attaches the tab's fragments. Unlike the account tests' page helper, this one does
        // not poll and may return a null view, and a missing fragment fails with its class name.
        idle();
        for (Fragment f : reservations.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }
}
