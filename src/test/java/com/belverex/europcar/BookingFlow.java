package com.belverex.europcar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belverex.europcar.model.station.StationSummary;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.ui.activity.booking.step2.SelectVehicleActivity;
import com.belverex.europcar.ui.activity.booking.step3.ReservationBookingActivity;
import com.belverex.europcar.ui.activity.booking.step4.BookYourVehicleActivity;
import com.belverex.europcar.ui.activity.booking.step5.ReservationConfirmationActivity;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Drives booking steps 1 to 3 as a user does: shared by the job tests. */
public final class BookingFlow {

    private BookingFlow() {
    }

    /** Confirms the first-run country of residence dialog, picks the pickup station, then presses Search. */
    public static SelectVehicleActivity search(FindCarActivity findCar, String pickupStationCode) throws Exception {
        for (Dialog country : ShadowDialog.getShownDialogs()) {
            if (country.isShowing() && country.findViewById(R.id.btn_select_country_of_residence) != null) {
                country.findViewById(R.id.btn_ok).performClick();
            }
        }
        pickStation(findCar, R.id.btn_select_pick_up, pickupStationCode);
        AppTest.click(findCar, R.id.btn_search);
        return (SelectVehicleActivity) AppTest.next(findCar);
    }

    /** Taps {@code buttonId} (pickup or return), types the code in the station screen, taps its row and hands the result back. */
    public static void pickStation(Activity findCar, int buttonId, final String code) throws Exception {
        AppTest.click(findCar, buttonId);
        ShadowActivity.IntentForResult sent = shadowOf(findCar).getNextStartedActivityForResult();
        Activity select = AppTest.start(sent.intent);
        ((EditText) select.findViewById(R.id.station_search_autocomplete_text_view)).setText(code);
        final ListView list = (ListView) select.findViewById(R.id.select_station_list);
        int row = AppTest.waitFor(new Callable<Integer>() {
            @Override
            public Integer call() {
                ListAdapter adapter = list.getAdapter();
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                    if (code.equals(((StationSummary) adapter.getItem(i)).getCode())) {
                        return i;
                    }
                }
                return null;
            }
        });
        list.performItemClick(null, row, row);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        shadowOf(findCar).receiveResult(sent.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        AppTest.idle();
    }

    /** Waits until the quotes have arrived and the vehicle list shows them; returns the list. */
    public static ListView listed(SelectVehicleActivity vehicles) throws Exception {
        final ListView list = (ListView) vehicles.findViewById(R.id.select_vehicle_list);
        AppTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        return list;
    }

    /** Waits for the vehicle list and taps its first row. */
    public static ReservationBookingActivity selectFirstVehicle(SelectVehicleActivity vehicles) throws Exception {
        ListView list = listed(vehicles);
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.select_vehicle_list_item_layout).performClick();
        return (ReservationBookingActivity) AppTest.next(vehicles);
    }

    /** Waits for the detailed quote, then presses Pay now or Pay on arrival (without prepaid rates the one button, "Pay on arrival", is btn_pay_now: pass true). */
    public static BookYourVehicleActivity toStep4(final ReservationBookingActivity booking, boolean payNow) throws Exception {
        final int id = payNow ? R.id.btn_pay_now : R.id.btn_pay_on_arrival;
        AppTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return booking.findViewById(id).isShown();
            }
        });
        AppTest.click(booking, id);
        return (BookYourVehicleActivity) AppTest.next(booking);
    }

    /** Types the guest driver Jane Doe (jane.doe@example.com) into step 4 and accepts the terms. */
    public static void fillDriver(Activity step4) {
        ((EditText) step4.findViewById(R.id.book_your_res_first_name)).setText("Jane");
        ((EditText) step4.findViewById(R.id.book_your_res_last_name)).setText("Doe");
        ((EditText) step4.findViewById(R.id.book_your_res_email)).setText("jane.doe@example.com");
        ((EditText) step4.findViewById(R.id.phone_number_edit_text)).setText("2025550123");
        ((CheckBox) step4.findViewById(R.id.book_your_res_disclaimer_cb)).setChecked(true);
    }

    /** Books from a pay-on-arrival step 4 as that guest and returns the confirmation screen. */
    public static ReservationConfirmationActivity book(BookYourVehicleActivity step4) throws Exception {
        fillDriver(step4);
        shadowOf(step4).clearNextStartedActivities(); // earlier screens' intents may still be queued
        AppTest.click(step4, R.id.book_your_res_button_booknow);
        return (ReservationConfirmationActivity) AppTest.next(step4);
    }
}
