/*
 * Tests the detailed quote of the booking flow's third step: the car details, pay buttons,
 * protection packs, equipment, preselected protections, cancellation terms and the move to step 4.
 * Each test reaches the quote through booking(), which searches a station, picks the first car and
 * waits until the pay-now button is visible. Prices change after each choice, so waitForText polls
 * the total until it matches, and the sums below add each extra to the 78.30 prepaid base.
 * tapIcon, alertText and vehicleDetailsEvent read the info dialog, the latest alert and the log.
 * The prepaid choice is kept in the SelectedQuote singleton.
 */
package com.belverex.europcar.ui.activity.booking.step3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.belverex.europcar.AppTest;
import com.belverex.europcar.BookingFlow;
import com.belverex.europcar.Constants;
import com.belverex.europcar.R;
import com.belverex.europcar.data.SelectedQuote;
import com.belverex.europcar.model.price.PriceOverview;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.ui.activity.booking.step4.BookYourVehicleActivity;
import com.belverex.europcar.ui.activity.down.TermsAndConditionsByCountriesActivity;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Booking step 3. */
public class ReservationBookingJobsTest extends AppTest {

    @Test
    public void detailedQuote() throws Exception {
        ReservationBookingActivity booking = booking(startApp(), "CDGT01");
        assertText("Fiat 500 or similar", booking, R.id.lbl_car_sample);
        // Only membership is checked, so the other details and their order can change.
        assertTrue(texts(booking, R.id.list_car_details).contains("4 passengers"));
        assertText("Minimum age: 18", booking, R.id.lbl_minimum_age);
        assertText("Unlimited mileage", booking, R.id.lbl_mileage_included);
        assertTrue(texts(booking, R.id.list_includes).contains("Collision damage waiver"));
        assertTrue(texts(booking, R.id.list_excludes).contains("Personal accident insurance"));
        // The total shows the prepaid price, 78.30; paying on arrival costs 87.00.
        assertText("EUR 78.30", booking, R.id.lbl_total_price_value);
        assertText("Pay now EUR 78.30", booking, R.id.btn_pay_now);
        assertText("Pay on arrival EUR 87.00", booking, R.id.btn_pay_on_arrival);
    }

    /** Also: the single pay-on-arrival button's icon opens the pay-on-arrival policy. */
    @Test
    public void payOnArrivalOnlyWithYoungDriver() throws Exception {
        FindCarActivity findCar = startApp();
        ((Spinner) findCar.findViewById(R.id.spinner_age)).setSelection(3);
        idle();
        ReservationBookingActivity booking = booking(findCar, "LHRT01");
        // With only pay on arrival offered, the pay-on-arrival button is hidden and the pay-now
        // button carries its label.
        assertEquals(View.GONE, booking.findViewById(R.id.btn_pay_on_arrival).getVisibility());
        assertText("Pay on arrival", booking, R.id.btn_pay_now);
        // the surcharge comes preselected, first in the options, and is priced
        View surcharge = ((ViewGroup) booking.findViewById(R.id.dropdown_options).findViewById(R.id.item_content)).getChildAt(0);
        assertEquals("Young driver surcharge", ((TextView) surcharge.findViewById(R.id.lbl_extra_name)).getText().toString());
        assertTrue(((CheckBox) surcharge.findViewById(R.id.cb_quantity)).isChecked());
        // 87.00 on arrival plus the 75.00 surcharge gives 162.00.
        waitForText("GBP 162.00", booking, R.id.lbl_total_price_value);
        assertText("GBP 75.00", booking, R.id.lbl_chosen_options_value);
        surcharge.findViewById(R.id.lbl_more_info).performClick();
        assertEquals("Drivers under 26 pay a young driver surcharge.", alertText());
        // The icon checked here is on the pay-now button, which holds the pay-on-arrival label.
        assertEquals("This reservation can be cancelled free of charge.", tapIcon(booking, R.id.btn_pay_now, "Terms for pay on arrival"));
    }

    @Test
    public void chooseProtectionPack() throws Exception {
        ReservationBookingActivity booking = booking(startApp(), "CDGT01");
        View covers = booking.findViewById(R.id.dropdown_covers);
        ViewGroup heads = (ViewGroup) covers.findViewById(R.id.cover_header_list);
        // The header is clicked first to open the covers group before a pack is chosen.
        covers.findViewById(R.id.item_group_header).performClick();
        heads.getChildAt(1).performClick();
        // The pack's own price shows one decimal, while the totals show two.
        assertEquals("EUR 66.0", ((TextView) covers.findViewById(R.id.content_view_price)).getText().toString());
        covers.findViewById(R.id.tell_me_more).performClick();
        assertEquals("Premium protection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        TextView add = (TextView) covers.findViewById(R.id.add_extra_button);
        assertEquals("Add", add.getText().toString());
        add.performClick();
        assertEquals("Remove", add.getText().toString());
        // 78.30 + 66.00 = 144.30.
        waitForText("EUR 144.30", booking, R.id.lbl_total_price_value);
        assertText("EUR 66.00", booking, R.id.lbl_chosen_covers_value);
        assertText("Pay now EUR 144.30", booking, R.id.btn_pay_now);
        // one pack at a time: adding the medium pack replaces the premium one
        heads.getChildAt(0).performClick();
        assertEquals("Add", add.getText().toString());
        add.performClick();
        waitForText("EUR 36.00", booking, R.id.lbl_chosen_covers_value);
        // 78.30 + 36.00 = 114.30.
        assertText("EUR 114.30", booking, R.id.lbl_total_price_value);
        // The button now reads Remove, so this click takes the pack off and the covers fall to
        // 0.00.
        add.performClick();
        waitForText("EUR 0.00", booking, R.id.lbl_chosen_covers_value);
    }

    @Test
    public void equipmentAndOtherProtections() throws Exception {
        ReservationBookingActivity booking = booking(startApp(), "CDGT01");
        View options = booking.findViewById(R.id.dropdown_options);
        options.findViewById(R.id.item_group_header).performClick();
        ((CheckBox) extra(options, "Navigation system").findViewById(R.id.cb_quantity)).setChecked(true);
        // 78.30 + 28.50 = 106.80.
        waitForText("EUR 106.80", booking, R.id.lbl_total_price_value);
        assertText("EUR 28.50", booking, R.id.lbl_chosen_options_value);
        View babySeat = extra(options, "Baby seat");
        babySeat.findViewById(R.id.extra_plus).performClick();
        // Lets the first quantity change be handled before the second click.
        idle();
        babySeat.findViewById(R.id.extra_plus).performClick();
        assertEquals("2", ((TextView) babySeat.findViewById(R.id.extra_quantity)).getText().toString());
        // Two baby seats add 48.00: options 28.50 + 48.00 = 76.50 and total 78.30 + 76.50 =
        // 154.80.
        waitForText("EUR 154.80", booking, R.id.lbl_total_price_value);
        assertText("EUR 76.50", booking, R.id.lbl_chosen_options_value);
        View others = booking.findViewById(R.id.dropdown_others_covers);
        ((CheckBox) extra(others, "Personal accident insurance").findViewById(R.id.cb_quantity)).setChecked(true);
        // Other protections add 18.00: 154.80 + 18.00 = 172.80.
        waitForText("EUR 172.80", booking, R.id.lbl_total_price_value);
        assertText("EUR 18.00", booking, R.id.lbl_chosen_others_protections_value);
        assertText("Pay now EUR 172.80", booking, R.id.btn_pay_now);
    }

    @Test
    public void preselectedProtectionIsPricedAndSnowChainInfo() throws Exception {
        ReservationBookingActivity booking = booking(startApp(), "NCET01");
        CheckBox accident = (CheckBox) extra(booking.findViewById(R.id.dropdown_others_covers), "Personal accident insurance")
                .findViewById(R.id.cb_quantity);
        assertTrue(accident.isChecked());
        // The checked protection is already in the price: 78.30 + 18.00 = 96.30.
        waitForText("EUR 96.30", booking, R.id.lbl_total_price_value);
        assertText("EUR 18.00", booking, R.id.lbl_chosen_others_protections_value);
        accident.setChecked(false);
        // Unchecking it returns the total to the base 78.30.
        waitForText("EUR 78.30", booking, R.id.lbl_total_price_value);
        extra(booking.findViewById(R.id.dropdown_options), "Snow chains").findViewById(R.id.lbl_more_info).performClick();
        // The shown text equals the string resource with its HTML tags removed by the regex.
        assertEquals(booking.getString(R.string.label_step3_popin_text).replaceAll("<[^>]*>", ""), alertText());
        // The message argument prints the actual text if the check fails.
        assertTrue(alertText(), alertText().contains("snow chains"));
    }

    @Test
    public void cancellationPolicy() throws Exception {
        ReservationBookingActivity booking = booking(startApp(), "CDGT01");
        final ViewGroup list = (ViewGroup) booking.findViewById(R.id.cancellation_list);
        // The policy view is added after the screen loads, so this waits for the list's first
        // child.
        WebView policy = (WebView) waitFor(new Callable<View>() {
            @Override
            public View call() {
                return list.getChildAt(0);
            }
        });
        assertTrue(shadowOf(policy).getLastLoadDataWithBaseURL().data.contains("Pay on arrival: cancel free of charge."));
        // Each pay button has its own terms label and policy; the prepaid one mentions a fee.
        assertEquals("A cancellation fee of 50 is kept from the prepaid amount.", tapIcon(booking, R.id.btn_pay_now, "Terms for prepaid rates"));
        assertEquals("This reservation can be cancelled free of charge.", tapIcon(booking, R.id.btn_pay_on_arrival, "Terms for pay on arrival"));
        // "See the terms" in the dialog opens the terms by country
        DialogFragment info = (DialogFragment) booking.getSupportFragmentManager().findFragmentByTag("TagBookingInformationFragment");
        info.getDialog().findViewById(R.id.button_terms_and_conditions).performClick();
        idle();
        // Reads the next started activity without starting it.
        assertEquals(TermsAndConditionsByCountriesActivity.class.getName(),
                shadowOf(booking).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payNowOrOnArrival() throws Exception {
        // Debug mode and app event logging let the SDK's events reach the log that
        // vehicleDetailsEvent reads.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        ReservationBookingActivity booking = booking(startApp(), "CDGT01");
        // This step ends in prepaid mode, which the next line checks.
        BookYourVehicleActivity step4 = BookingFlow.toStep4(booking, true);
        assertTrue(SelectedQuote.getInstance().isPrepaidMode());
        PriceOverview price = (PriceOverview) step4.getIntent().getSerializableExtra(Constants.PARAM_PRICE_OVERVIEW_BOOKING);
        // The prepaid price is read from the alternate total and the on-arrival price from the
        // total.
        assertEquals(78.30f, price.getAltTotalPrice(), 0.001f);
        assertTrue(vehicleDetailsEvent().contains("\"Prepaid\":\"YES\""));
        // The quote screen is still there, so the second button can be pressed after the step 4
        // move.
        click(booking, R.id.btn_pay_on_arrival);
        // Takes the intent started by the pay-on-arrival click.
        Intent payOnArrival = shadowOf(booking).getNextStartedActivity();
        assertEquals(BookYourVehicleActivity.class.getName(), payOnArrival.getComponent().getClassName());
        assertFalse(SelectedQuote.getInstance().isPrepaidMode());
        price = (PriceOverview) payOnArrival.getSerializableExtra(Constants.PARAM_PRICE_OVERVIEW_BOOKING);
        assertEquals(87f, price.getTotalPrice(), 0.001f);
        // vehicleDetailsEvent returns the last match, so this checks the event sent for the second
        // choice.
        assertTrue(vehicleDetailsEvent().contains("\"Prepaid\":\"NO\""));
    }

    /** Searches from {@code station}, picks the first car and waits for its detailed quote. */
    private static ReservationBookingActivity booking(FindCarActivity findCar, String station) throws Exception {
        final ReservationBookingActivity booking = BookingFlow.selectFirstVehicle(BookingFlow.search(findCar, station));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The pay-now button turns visible once the detailed quote is shown.
                return booking.findViewById(R.id.btn_pay_now).getVisibility() == View.VISIBLE;
            }
        });
        // Runs the work queued by the quote so lists and prices are filled before the test reads
        // them.
        idle();
        return booking;
    }

    private static void waitForText(final String expected, final Activity activity, final int id) throws Exception {
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return expected.equals(((TextView) activity.findViewById(id)).getText().toString());
                }
            });
        } catch (AssertionError e) {
            // When polling ends with an AssertionError, the check is run once more so the failure
            // shows the expected text.
            assertText(expected, activity, id);
        }
    }

    /** The texts of a list's bullet points. */
    private static List<String> texts(Activity activity, int listId) {
        ViewGroup list = (ViewGroup) activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each bullet row must hold a bullet_point_content text view, or this fails.
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.bullet_point_content)).getText().toString());
        }
        return texts;
    }

    /** The row of an extras dropdown that shows {@code name}. */
    private static View extra(View dropdown, String name) {
        ViewGroup rows = (ViewGroup) dropdown.findViewById(R.id.item_content);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Returns the first row whose name matches; names are compared exactly.
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.lbl_extra_name)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        // An unknown name fails the test here instead of returning null.
        throw new AssertionError("no extra " + name);
    }

    private static String alertText() {
        // Throws a NullPointerException if no dialog has been shown.
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.lbl_code_info_text)).getText().toString();
    }

    /** Taps the info icon at the right end of a pay button; returns the policy shown, after checking the terms button. */
    private static String tapIcon(ReservationBookingActivity booking, int buttonId, String termsLabel) {
        View button = booking.findViewById(buttonId);
        long now = SystemClock.uptimeMillis();
        // The touch lands one pixel from the right end and one from the top, where the icon is.
        float x = button.getWidth() - 1;
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        // Down and up share one timestamp and one spot, so the button takes them as a tap.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
        idle();
        // The info dialog is found by its fragment tag, the same one cancellationPolicy uses.
        DialogFragment info = (DialogFragment) booking.getSupportFragmentManager().findFragmentByTag("TagBookingInformationFragment");
        Dialog dialog = info.getDialog();
        assertEquals(termsLabel, ((TextView) dialog.findViewById(R.id.button_terms_and_conditions)).getText().toString());
        String html = shadowOf((WebView) dialog.findViewById(R.id.label_information)).getLastLoadDataWithBaseURL().data;
        // HTML tags are stripped with a regex, so only the text is compared.
        return html.replaceAll("<[^>]*>", "");
    }

    /** The parameters of the last Facebook "Vehicle Details" event. */
    private static String vehicleDetailsEvent() {
        String event = null;
        // The loop keeps overwriting event, so the last matching log line wins; lines without a
        // message are skipped.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains("\"_eventName\":\"Vehicle Details\"")) {
                event = item.msg;
            }
        }
        // Fails if no log line had the event name.
        assertTrue("Vehicle Details event sent", event != null);
        return event;
    }
}
