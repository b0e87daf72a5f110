/*
 * Drives booking step 4 under Robolectric, from the filled-in driver form to the confirmation.
 * Each test reaches the screen through step4, which runs BookingFlow's search, vehicle choice and
 * step change for station CDGT01. Each test then acts on views and checks dialogs, toasts, started
 * intents and the shared SelectedReservation. Asynchronous work is awaited through waitFor with a
 * callable that checks for the expected state. Screens started for a result are answered with
 * receiveResult on the saved intent, so the calling activity handles the answer as it would on a
 * device. Helpers such as tapBook, leaveCoupon and row remember the last dialog or idle the looper
 * before they read, so where they are called matters.
 */
package com.belverex.europcar.ui.activity.booking.step4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ad4screen.sdk.A4S;
import com.belverex.europcar.AppTest;
import com.belverex.europcar.BookingFlow;
import com.belverex.europcar.R;
import com.belverex.europcar.data.SelectedReservation;
import com.belverex.europcar.manager.Saves;
import com.belverex.europcar.ui.activity.MyAccountLoginActivity;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.ui.activity.booking.step3.ReservationBookingActivity;
import com.belverex.europcar.ui.activity.booking.step5.ReservationConfirmationActivity;
import com.belverex.europcar.ui.activity.down.DataPrivacyActivity;
import com.belverex.europcar.ui.activity.down.TermsAndConditionsForSpecificCountryActivity;
import com.belverex.europcar.ui.fragment.SearchReservationByEmailFragment;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking step 4. */
public class BookYourVehicleJobsTest extends AppTest {

    @Test
    public void driverDetailsAreCheckedInOrder() throws Exception {
        // payNow false opens step 4 in pay-on-arrival mode, so no card or security code is asked
        // for in this test.
        BookYourVehicleActivity step4 = step4(startApp(), false);
        assertText("US +1", step4, R.id.dial_code_header); // country of residence
        // nothing typed: the first rule that fails is the message
        assertEquals(step4.getString(R.string.error_first_name_missing), tapBook(step4));
        // Each tapBook returns the message of the newly opened dialog. Filling one field per round
        // moves the error along the order first name, last name, e-mail, phone and then the terms
        // checkbox.
        type(step4, R.id.book_your_res_first_name, "Jane");
        assertEquals(step4.getString(R.string.error_last_name_missing), tapBook(step4));
        type(step4, R.id.book_your_res_last_name, "Doe");
        assertEquals(step4.getString(R.string.error_email_invalid), tapBook(step4));
        type(step4, R.id.book_your_res_email, "jane.doe@example");
        assertEquals(step4.getString(R.string.error_phone_number_invalid), tapBook(step4));
        // The phone is typed without a prefix and goes with the US +1 dial code shown in the
        // header.
        type(step4, R.id.phone_number_edit_text, "2025550123");
        assertEquals(step4.getString(R.string.label_mobile_termsconditions_accept), tapBook(step4));
        ((CheckBox) step4.findViewById(R.id.book_your_res_disclaimer_cb)).setChecked(true);
        // the app lets the e-mail through; the profile check refuses it
        assertEquals(step4.getString(R.string.error_email_invalid), tapBook(step4));
        // Every refusal above kept the user on step 4, so no activity was started.
        assertNull(shadowOf(step4).getNextStartedActivity());
    }

    @Test
    public void loggedInDriverIsPrefilledAndPaysWithTheStoredCard() throws Exception {
        // Logging in before step 4 is built makes the step open with the customer's profile, not
        // the empty form.
        FindCarActivity findCar = startApp();
        logIn(findCar);
        BookYourVehicleActivity step4 = step4(findCar, true);
        // The logged-in block stands in for the name inputs: first name is hidden, but the last
        // name and phone fields still hold the profile values.
        assertTrue(step4.findViewById(R.id.book_your_res_logged_block).isShown());
        assertText("Jane Doe", step4, R.id.book_your_res_logged_name);
        assertFalse(step4.findViewById(R.id.book_your_res_first_name).isShown());
        assertText("Doe", step4, R.id.book_your_res_last_name);
        assertText("+33612345678", step4, R.id.phone_number_edit_text);
        // the stored card is offered, selected, and asks for its security code in prepaid mode
        assertEquals("XXXXXXXXXXXXX111", rowText(step4, R.id.credit_card_info_txt));
        assertText(step4.getString(R.string.label_mobile_other_payment), step4, R.id.book_your_res_other_payment);
        ((CheckBox) step4.findViewById(R.id.book_your_res_disclaimer_cb)).setChecked(true);
        // With the terms accepted, the only rule left is the stored card's security code, because
        // step4 was opened with payNow true.
        assertEquals(step4.getString(R.string.label_required_securitycode_app), tapBook(step4));
        ((EditText) row(step4).findViewById(R.id.book_your_res_secret_code)).setText("123");
        // Once the code is typed, a single tap books and starts step 5.
        click(step4, R.id.book_your_res_button_booknow);
        ReservationConfirmationActivity done = (ReservationConfirmationActivity) next(step4);
        // The card type recorded on the reservation is the stored card's, which shows that the
        // booking used that card.
        assertEquals("VISA", SelectedReservation.getInstance().getReservation().getUsedCreditCardType());
        assertTrue(done.findViewById(R.id.booking_details_confirmation_block).isShown());
    }

    @Test
    public void scanAddEditAndDeleteACard() throws Exception {
        BookYourVehicleActivity step4 = step4(startApp(), true);
        // Other payment opens PaymentMethodActivity for a result, and the IntentForResult is kept
        // so its answer can be returned to step 4 later.
        click(step4, R.id.book_your_res_other_payment);
        ShadowActivity.IntentForResult add = shadowOf(step4).getNextStartedActivityForResult();
        PaymentMethodActivity payment = (PaymentMethodActivity) start(add.intent);
        // A new card has nothing to delete, so the delete button is hidden.
        assertFalse(payment.findViewById(R.id.payment_method_delete_credit_card).isShown());
        // the camera once refused: the app asks for it, and scans once it is granted
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        click(payment, R.id.cc_scan);
        start(shadowOf(app()).getNextStartedActivity()); // Dexter's permission screen
        // The camera request recorded on the activity is answered by the test itself: the
        // permission is granted in the app and onRequestPermissionsResult is called with the
        // recorded request code.
        String[] camera = shadowOf(payment).getLastRequestedPermission().requestedPermissions;
        shadowOf(app()).grantPermissions(camera);
        payment.onRequestPermissionsResult(shadowOf(payment).getLastRequestedPermission().requestCode, camera,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // card.io is started for a result only after the grant.
        ShadowActivity.IntentForResult scan = shadowOf(payment).getNextStartedActivityForResult();
        assertEquals(CardIOActivity.class.getName(), scan.intent.getComponent().getClassName());
        // A cancelled scan leaves the form empty and shows the cancel toast.
        shadowOf(payment).receiveResult(scan.intent, CardIOActivity.RESULT_ENTRY_CANCELED, new Intent());
        assertEquals(payment.getString(R.string.scan_credit_card_cancel), ShadowToast.getTextOfLatestToast());
        // granted now: straight to card.io, asking for the CVV in prepaid mode
        click(payment, R.id.cc_scan);
        start(shadowOf(app()).getNextStartedActivity()); // Dexter's permission screen
        scan = shadowOf(payment).getNextStartedActivityForResult();
        assertTrue(scan.intent.getBooleanExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false));
        // An expiry two years ahead keeps the scanned card valid, and month 9 is shown zero-padded
        // as 09.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 2;
        shadowOf(payment).receiveResult(scan.intent, CardIOActivity.RESULT_CARD_INFO, new Intent()
                .putExtra(CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard("5555555555554444", 9, year, "737", null, null)));
        // The scanned number is shown in groups of four.
        assertText("5555 5555 5555 4444", payment, R.id.cc_number);
        assertText("09 / " + year, payment, R.id.cc_expiry_date);
        click(payment, R.id.payment_method_add_credit_card);
        // The add button finishes the form with a result, which is handed to step 4 through the
        // saved add intent.
        shadowOf(step4).receiveResult(add.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        // The row masks all but the last three digits and keeps the length: 16 digits become 13 X
        // plus 444.
        assertEquals("XXXXXXXXXXXXX444", rowText(step4, R.id.credit_card_info_txt));
        // The card type comes from the number, and a number starting with 55 is typed as
        // MASTER_CARD.
        assertEquals("MASTER_CARD", SelectedReservation.getInstance().getCc().getCcType());
        // edit it: the form comes prefilled, then delete it
        assertTrue(row(step4).findViewById(R.id.credit_card_edit).performClick());
        ShadowActivity.IntentForResult edit = shadowOf(step4).getNextStartedActivityForResult();
        payment = (PaymentMethodActivity) start(edit.intent);
        assertText("5555 5555 5555 4444", payment, R.id.cc_number);
        // In edit mode the add button reads as update, and the delete button becomes usable.
        assertText(payment.getString(R.string.label_mobile_payment_update), payment, R.id.payment_method_add_credit_card);
        click(payment, R.id.payment_method_delete_credit_card);
        // Deleting asks for confirmation in a dialog, and its button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button).performClick();
        shadowOf(step4).receiveResult(edit.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        // Idling lets the list adapter apply the removal before it is counted.
        idle();
        assertEquals(0, ((RecyclerView) step4.findViewById(R.id.book_your_res_payment_method_list)).getAdapter().getItemCount());
        assertNull(SelectedReservation.getInstance().getCc());
    }

    @Test
    public void typedCardPaysThePrepaidBooking() throws Exception {
        BookYourVehicleActivity step4 = step4(startApp(), true);
        click(step4, R.id.book_your_res_other_payment);
        ShadowActivity.IntentForResult add = shadowOf(step4).getNextStartedActivityForResult();
        PaymentMethodActivity payment = (PaymentMethodActivity) start(add.intent);
        EditText number = (EditText) payment.findViewById(R.id.cc_number);
        // Typing one digit at a time passes every step through the formatter, which regroups the
        // number as 4-4-4-4.
        for (char c : "4111111111111111".toCharArray()) {
            number.append(String.valueOf(c));
        }
        assertEquals("4111 1111 1111 1111", number.getText().toString());
        // A 15-digit number starting with 37 is grouped 4-6-5 instead.
        number.setText("378282246310005"); // pasted
        assertEquals("3782 822463 10005", number.getText().toString());
        View addButton = payment.findViewById(R.id.payment_method_add_credit_card);
        // Add stays disabled while the expiry is empty.
        assertFalse(addButton.isEnabled());
        click(payment, R.id.cc_expiry_date);
        NumberPicker years = (NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberpicker_year);
        // The year picker is moved one year past its initial value, and OK closes the dialog.
        years.setValue(years.getValue() + 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        assertFalse(addButton.isEnabled()); // the CVC is still missing in prepaid mode
        // The 15-digit card takes a four-digit code.
        type(payment, R.id.cc_cvc, "1234");
        click(payment, R.id.payment_method_add_credit_card);
        shadowOf(step4).receiveResult(add.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        // The 15-digit number is masked as 12 X plus its last three digits 005.
        assertEquals("XXXXXXXXXXXX005", rowText(step4, R.id.credit_card_info_txt));
        // The driver's details still have to be filled before Book can succeed.
        BookingFlow.fillDriver(step4);
        shadowOf(step4).clearNextStartedActivities(); // the card screen's intent is still queued
        click(step4, R.id.book_your_res_button_booknow);
        assertTrue(next(step4) instanceof ReservationConfirmationActivity);
        assertEquals("AMERICAN_EXPRESS", SelectedReservation.getInstance().getReservation().getUsedCreditCardType());
        // Booking in prepaid mode leaves a prepaid quote on the reservation.
        assertTrue(SelectedReservation.getInstance().getReservation().getReservation().hasPrepaidQuote());
    }

    @Test
    public void couponRejectedThenAccepted() throws Exception {
        BookYourVehicleActivity step4 = step4(startApp(), false);
        // Leaving the field triggers validation, and a refused code raises an alert naming the
        // code.
        leaveCoupon(step4, "NOPE10");
        assertEquals("The coupon NOPE10 is not valid.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A refused code is not stored on the reservation.
        assertNull(app().getReservation().getCouponCode());
        leaveCoupon(step4, "WELCOME10");
        assertEquals("WELCOME10", app().getReservation().getCouponCode());
        assertText("10% off your rental", step4, R.id.coupon_hightlights);
        // The same discounted total, EUR 78.30 (87.00 less 10%), appears both in the price summary
        // and on the Book button.
        assertText("EUR 78.30", step4, R.id.lbl_total_price_value);
        assertText("EUR 78.30", step4, R.id.book_your_res_book_price);
    }

    @Test
    public void unvalidatedCouponIsCheckedBeforeBooking() throws Exception {
        BookYourVehicleActivity step4 = step4(startApp(), false);
        BookingFlow.fillDriver(step4);
        // The code is typed but the field is never left, so it is not validated yet.
        type(step4, R.id.book_your_res_coupon_code, "WELCOME10");
        // the first tap checks the profile, then the coupon, and stops
        click(step4, R.id.book_your_res_button_booknow);
        // The first tap validates the coupon, and the test waits until the accepted code is
        // stored.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app().getReservation().getCouponCode() != null;
            }
        });
        // That first tap does not book.
        assertNull(shadowOf(step4).getNextStartedActivity());
        assertText("02025550123", step4, R.id.phone_number_edit_text); // the profile check's national number
        // The second tap books with the coupon already accepted.
        click(step4, R.id.book_your_res_button_booknow);
        assertText("EUR 78.30", next(step4), R.id.booking_details_total_price); // booked with the discount
    }

    @Test
    public void termsLinksOpenTheirPages() throws Exception {
        BookYourVehicleActivity step4 = step4(startApp(), false);
        TextView terms = (TextView) step4.findViewById(R.id.book_your_res_disclaimer_cb);
        // The terms checkbox text carries three clickable links, in the order tested below.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        assertEquals(3, links.length);
        // The first link opens a list dialog: item 2 is the legal entry, and item 1 opens data
        // privacy.
        links[0].onClick(terms);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(step4.getString(R.string.lbl_legal), menu.getListView().getAdapter().getItem(2));
        shadowOf(menu).clickOnItem(1);
        assertStarted(step4, DataPrivacyActivity.class);
        links[1].onClick(terms);
        // The second link opens the country's terms, and the third opens data privacy directly.
        assertStarted(step4, TermsAndConditionsForSpecificCountryActivity.class);
        links[2].onClick(terms);
        assertStarted(step4, DataPrivacyActivity.class);
    }

    @Test
    public void cancellationPolicyFollowsThePaymentMode() throws Exception {
        // The step 3 screen is kept so step 4 can be entered from it twice, once in each payment
        // mode.
        ReservationBookingActivity step3 = BookingFlow.selectFirstVehicle(BookingFlow.search(startApp(), "CDGT01"));
        BookYourVehicleActivity onArrival = BookingFlow.toStep4(step3, false);
        // In pay-on-arrival mode the header and the first policy page show the free-cancellation
        // texts.
        assertPolicy(onArrival, "Free cancellation up to pickup", "Free cancellation up to the pickup time.");
        // again in prepaid mode, from the cached texts
        assertPolicy(BookingFlow.toStep4(step3, true), "Cancellation fee of 50 for prepaid rentals", "a cancellation fee of 50 applies");
    }

    @Test
    public void bookAndFindTheReservationAgain() throws Exception {
        ReservationConfirmationActivity done = BookingFlow.book(step4(startApp(), false));
        // The number shown on step 5 is the one recorded on the selected reservation.
        String number = SelectedReservation.getInstance().getReservation().getReservationNumber();
        assertText(number, done, R.id.booking_details_reservations_number);
        // the stand-in stored it: Manage my booking finds it by number and e-mail
        FindCarActivity home = (FindCarActivity) start(new Intent(app(), FindCarActivity.class));
        // Manage my booking looks the reservation up by this number and the driver's e-mail.
        Activity review = findReservation(home, number, "jane.doe@example.com");
        assertText(number, review, R.id.booking_details_reservations_number);
    }

    @Test
    public void rejectedTokenAsksToLogInAgain() throws Exception {
        FindCarActivity findCar = startApp();
        logIn(findCar);
        BookYourVehicleActivity step4 = step4(findCar, false);
        // The saved token is replaced, so the next server call made with it is refused.
        new Saves(app()).setToken("expired-token");
        ((CheckBox) step4.findViewById(R.id.book_your_res_disclaimer_cb)).setChecked(true);
        click(step4, R.id.book_your_res_button_booknow);
        final ShadowActivity shadow = shadowOf(step4);
        // The refusal surfaces as a login screen started for a result, which is awaited because
        // the booking call runs in the background.
        ShadowActivity.IntentForResult login = waitFor(new Callable<ShadowActivity.IntentForResult>() {
            @Override
            public ShadowActivity.IntentForResult call() {
                return shadow.getNextStartedActivityForResult();
            }
        });
        assertEquals("com.belverex.europcar.login_request", login.intent.getAction());
        // The intent is implicit: the login_request action resolves to MyAccountLoginActivity.
        assertEquals(MyAccountLoginActivity.class.getName(),
                app().getPackageManager().resolveActivity(login.intent, 0).activityInfo.name);
        // there, in request mode: the driver id is filled in and no account is offered
        Activity relogin = Robolectric.buildActivity(MyAccountLoginActivity.class, new Intent(login.intent)).setup().get();
        assertText("123456", relogin, R.id.my_account_login_ed_login);
        assertFalse(relogin.findViewById(R.id.create_account_container).isShown());
        // the user gives up: logged out, back to a new search
        shadow.receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        // Cancelling the login logs the user out.
        assertFalse(new Saves(app()).getLogged());
        Intent home = shadow.getNextStartedActivity();
        assertEquals(FindCarActivity.class.getName(), home.getComponent().getClassName());
        // The search screen is started with CLEAR_TOP; masking the flags checks that bit alone.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void backLeavesStep4AndCancelsTheCart() throws Exception {
        BookYourVehicleActivity step4 = step4(startApp(), false);
        // The event count is read first, so the event at that index is the one the back press
        // adds.
        int events = A4S.get(app()).events.size();
        step4.onBackPressed();
        assertTrue(step4.isFinishing());
        assertEquals("1001 TrackEvent", A4S.get(app()).events.get(events));
    }

    /** Manage my booking, from the home screen's menu: finds a reservation by number and e-mail. */
    private static Activity findReservation(FindCarActivity home, String number, String email) throws Exception {
        // The drawer is opened and closed without animation, so the menu action runs
        // synchronously.
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(((NavigationView) home.findViewById(R.id.left_drawer)).getMenu().performIdentifierAction(R.id.drawer_manage_booking, 0));
        drawer.closeDrawer(GravityCompat.START, false);
        FragmentActivity reservations = (FragmentActivity) next(home);
        View search = null;
        // The view of the last SearchReservationByEmailFragment found is used, and search stays
        // null if there is none.
        for (Fragment f : reservations.getSupportFragmentManager().getFragments()) {
            search = f instanceof SearchReservationByEmailFragment ? f.getView() : search;
        }
        ((EditText) search.findViewById(R.id.edt_reservation_no)).setText(number);
        ((EditText) search.findViewById(R.id.edt_email)).setText(email);
        assertTrue(search.findViewById(R.id.btn_find).performClick());
        return next(reservations);
    }

    /**
     * Public so the step 5 tests can reach the same screen; payNow chooses prepaid or
     * pay-on-arrival mode.
     */
    public static BookYourVehicleActivity step4(FindCarActivity findCar, boolean payNow) throws Exception {
        BookYourVehicleActivity step4 = BookingFlow.toStep4(BookingFlow.selectFirstVehicle(BookingFlow.search(findCar, "CDGT01")), payNow);
        shadowOf(step4).clearNextStartedActivities(); // the station screen's intent is still queued
        return step4;
    }

    /** Logs in as the stand-in's customer from the home screen's login button. */
    private static void logIn(FindCarActivity findCar) throws Exception {
        // The login button opens the login screen, where the customer's e-mail and password are
        // entered.
        click(findCar, R.id.actionbar_login);
        Activity login = next(findCar);
        type(login, R.id.my_account_login_ed_login, "jane.doe@example.com");
        type(login, R.id.my_account_login_ed_password, "Rental2024");
        click(login, R.id.my_account_login_btn_login);
        // This waits for the screen that follows the login, so later steps see the logged-in
        // state.
        next(login);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps Book and returns the message of the dialog it opens. */
    private static String tapBook(final Activity step4) throws Exception {
        // The dialog showing before the tap is remembered, so an older dialog's message is never
        // returned.
        final Object before = ShadowDialog.getLatestDialog();
        click(step4, R.id.book_your_res_button_booknow);
        return waitFor(new Callable<String>() {
            @Override
            public String call() {
                // This returns null until a different dialog with a dialog_message view is the
                // latest one.
                TextView message = ShadowDialog.getLatestDialog() == before ? null
                        : (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
                return message == null ? null : message.getText().toString();
            }
        });
    }

    /** Types a coupon, then moves the focus on, as leaving the field does. */
    private static void leaveCoupon(Activity step4, String code) throws Exception {
        // The previous alert is remembered, so only an alert raised by this code counts.
        final Object before = ShadowAlertDialog.getLatestAlertDialog();
        EditText coupon = (EditText) step4.findViewById(R.id.book_your_res_coupon_code);
        coupon.requestFocus();
        coupon.setText(code);
        // Moving the focus to the first-name field is what triggers the coupon check, as leaving
        // the field does.
        step4.findViewById(R.id.book_your_res_first_name).requestFocus();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This stops on a new alert (refused) or on a stored code (accepted).
                return ShadowAlertDialog.getLatestAlertDialog() != before || app().getReservation().getCouponCode() != null;
            }
        });
    }

    private static String rowText(Activity step4, int id) {
        return ((TextView) row(step4).findViewById(id)).getText().toString();
    }

    private static View row(Activity step4) {
        // Idling first lets the RecyclerView lay out its rows; without it position 0 could still
        // be null.
        idle();
        return ((RecyclerView) step4.findViewById(R.id.book_your_res_payment_method_list)).getLayoutManager().findViewByPosition(0);
    }

    private static void assertStarted(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The default true makes a missing extra_show_menu fail, so pages opened from the terms
        // must hide their menu.
        assertFalse(intent.getBooleanExtra("extra_show_menu", true));
    }

    private static void assertPolicy(final Activity step4, String header, String text) throws Exception {
        // The policy pages load in the background, so this waits for the first child before
        // reading the header.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((LinearLayout) step4.findViewById(R.id.cancellation_list)).getChildCount() > 0;
            }
        });
        assertText(header, step4, R.id.lbl_cancellation_header);
        WebView policy = (WebView) ((LinearLayout) step4.findViewById(R.id.cancellation_list)).getChildAt(0);
        // The policy HTML is loaded into the first WebView, and the test checks its data for the
        // text.
        assertTrue(shadowOf(policy).getLastLoadDataWithBaseURL().data.contains(text));
    }
}
