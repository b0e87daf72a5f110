/*
 * Tests the vehicle list of the booking flow's second step, run in Robolectric: rows and their
 * prices, error dialogs, sorting by price, the filters screen and picking a car. Each test
 * searches a station through BookingFlow, and the helpers below read the list, answer dialogs and
 * drive the filters screen. The filters screen is opened and answered by hand: openFilters starts
 * it from the queued intent, and applyFilters hands its result back to the list. The filter state
 * and a Robolectric system property are shared by every test in the process, so they are reset
 * before each test and after it.
 */
package com.belverex.europcar.ui.activity.booking.step2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.belverex.europcar.AppTest;
import com.belverex.europcar.BookingFlow;
import com.belverex.europcar.R;
import com.belverex.europcar.data.StoredSegmentFilter;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.ui.activity.booking.step3.ReservationBookingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Booking step 2. */
public class SelectVehicleJobsTest extends AppTest {

    /**
     * Categories of the CDGT01 search in the order the list first shows them; sortByPrice expects
     * this order reversed after one tap and restored after a second.
     */
    private static final List<String> CARS = Arrays.asList("Mini", "Economy", "Compact", "Intermediate automatic", "Standard estate");

    @Before
    public void clearFilter() {
        // the filter state is a process-wide singleton: start each test from its first state
        StoredSegmentFilter.getInstance().saveFilterState(0, true, true, true, 0, 0, 0, 0, false, null);
        // spinners report a selection on layout, as on a device, not inside setSelection
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * System properties outlive a test, so the spinner setting is removed and later test classes
     * get Robolectric's default spinner handling.
     */
    @After
    public void fakeSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void listVehicles() throws Exception {
        SelectVehicleActivity vehicles = BookingFlow.search(startApp(), "CDGT01");
        // names waits until the list has an adapter, so the search result has arrived before any
        // row is read.
        assertEquals(CARS, names(vehicles));
        View mini = row(vehicles, 0);
        // At this station the prepaid price is shown and the pay-on-arrival label is hidden, the
        // opposite of the LHRT01 case below.
        assertEquals("EUR 78.30", text(mini, R.id.lbl_pay_now_amount));
        assertEquals(View.GONE, mini.findViewById(R.id.lbl_pay_on_arrival_amount).getVisibility());
        assertEquals("Unlimited mileage", text(mini, R.id.lbl_mileage));
        assertEquals("Manual", text(mini, R.id.lbl_geartype));
        // The model-choice banner is hidden on the first row (Mini) and shown on the second
        // (Economy).
        assertEquals(View.GONE, mini.findViewById(R.id.model_choice_banner).getVisibility());
        assertEquals(View.VISIBLE, row(vehicles, 1).findViewById(R.id.model_choice_banner).getVisibility());
        // With the default age choice no young driver label is shown.
        assertEquals(View.GONE, mini.findViewById(R.id.lbl_young_driver).getVisibility());
    }

    @Test
    public void payOnArrivalAndYoungDriver() throws Exception {
        // The age choice at index 3 is what makes the young driver surcharge mandatory in this
        // test.
        FindCarActivity findCar = startApp();
        ((Spinner) findCar.findViewById(R.id.spinner_age)).setSelection(3);
        // With the real spinner selection, the choice is reported only after layout, so the queued
        // work must run before the search reads the age.
        idle();
        SelectVehicleActivity vehicles = BookingFlow.search(findCar, "LHRT01");
        View mini = row(vehicles, 0);
        // no prepaid rates in GB: the price at pickup is shown
        assertEquals("GBP 87.00", text(mini, R.id.lbl_pay_on_arrival_amount));
        assertEquals(View.GONE, mini.findViewById(R.id.lbl_pay_now_amount).getVisibility());
        assertEquals(View.VISIBLE, mini.findViewById(R.id.lbl_young_driver).getVisibility());
        // The application's reservation records the mandatory surcharge and its code, not only the
        // row's label.
        assertTrue(app().getReservation().isYoungDriverMandatory());
        assertEquals("YDS", app().getReservation().getYoungDriverCode().get());
        // The info label opens an alert whose text view is the one alertText reads in the step 3
        // tests.
        mini.findViewById(R.id.lbl_young_driver_info).performClick();
        assertEquals("Drivers under 26 pay a young driver surcharge.",
                ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.lbl_code_info_text)).getText().toString());
    }

    @Test
    public void errorAndNoOfferCloseTheList() throws Exception {
        FindCarActivity findCar = startApp();
        // a one-way rental into another country
        ((CheckBox) findCar.findViewById(R.id.cb_return_to_same_location)).setChecked(false);
        // The return station is set to LHRT01, while the search itself uses CDGT01.
        BookingFlow.pickStation(findCar, R.id.btn_select_return, "LHRT01");
        SelectVehicleActivity vehicles = BookingFlow.search(findCar, "CDGT01");
        // okDialog also asserts that pressing OK finishes the vehicle screen.
        assertEquals("One-way rentals are not allowed.", okDialog(vehicles));
        // a truck at a station without trucks: no offer
        ((CheckBox) findCar.findViewById(R.id.cb_return_to_same_location)).setChecked(true);
        // The find screen keeps the station from the previous search, so only the truck choice
        // changes.
        click(findCar, R.id.relative_select_truck);
        click(findCar, R.id.btn_search);
        // Here the dialog is on the next screen started from the find screen, not on the list from
        // the first search.
        assertEquals("No offers found for this search.", okDialog((Activity) next(findCar)));
    }

    @Test
    public void sortByPrice() throws Exception {
        SelectVehicleActivity vehicles = BookingFlow.search(startApp(), "CDGT01");
        // Called only so the list is loaded and laid out before the sort button is pressed.
        names(vehicles);
        click(vehicles, R.id.filter_by_price_bt);
        List<String> reversed = new ArrayList<>(CARS);
        Collections.reverse(reversed);
        assertEquals(reversed, names(vehicles));
        // A second tap goes back to ascending price, so the button toggles.
        click(vehicles, R.id.filter_by_price_bt);
        assertEquals(CARS, names(vehicles));
    }

    @Test
    public void filterVehicles() throws Exception {
        SelectVehicleActivity vehicles = BookingFlow.search(startApp(), "CDGT01");
        names(vehicles);
        Activity filters = openFilters(vehicles);
        // with no price chosen, the thumb stands at the highest price
        SeekBar price = (SeekBar) filters.findViewById(R.id.filters_activity_price_seek_bar);
        // getMax equals getProgress here, so the slider starts at its top.
        assertEquals(price.getMax(), price.getProgress());
        // slide(…, 5, 5) sets progress 5 - 5 = 0; doors and then automatic transmission leave one
        // car.
        slide(filters, R.id.filters_activity_door_block, 5, 5);
        slide(filters, R.id.filters_activity_transmission_block, 2, 2);
        applyFilters(vehicles, filters);
        assertEquals(Arrays.asList("Intermediate automatic"), names(vehicles));
        // the filters come back as they were left; more luggage than any automatic holds: no result
        filters = openFilters(vehicles);
        // The door and transmission choices are still set here, so asking for the most luggage as
        // well leaves no car.
        slide(filters, R.id.filters_activity_luggages_block, 5, 5);
        applyFilters(vehicles, filters);
        assertEquals(View.VISIBLE, vehicles.findViewById(R.id.select_vehicle_activity_no_result_block).getVisibility());
        // The no-result button hides the block and lists all five cars again.
        click(vehicles, R.id.select_vehicle_activity_no_result_bt);
        assertEquals(View.GONE, vehicles.findViewById(R.id.select_vehicle_activity_no_result_block).getVisibility());
        assertEquals(CARS, names(vehicles));
    }

    @Test
    public void airConditioningPriceAndTruckSize() throws Exception {
        FindCarActivity findCar = startApp();
        // Switching to trucks makes the search return vans instead of cars.
        click(findCar, R.id.relative_select_truck);
        SelectVehicleActivity vehicles = BookingFlow.search(findCar, "PARC01");
        assertEquals(Arrays.asList("Small van 3 m3", "Medium van 6 m3", "Large van 12 m3", "Truck 20 m3"), names(vehicles));
        Activity filters = openFilters(vehicles);
        // For trucks the filters screen hides the vehicle category block.
        assertEquals(View.GONE, filters.findViewById(R.id.filters_activity_vehicle_categorie).getVisibility());
        // Turning air conditioning on drops the small van.
        click(filters, R.id.filters_activity_climatisation_button);
        applyFilters(vehicles, filters);
        assertEquals(Arrays.asList("Medium van 6 m3", "Large van 12 m3", "Truck 20 m3"), names(vehicles));
        // the price slider at its lowest keeps the cheapest van with air conditioning
        filters = openFilters(vehicles);
        ((SeekBar) filters.findViewById(R.id.filters_activity_price_seek_bar)).setProgress(0);
        applyFilters(vehicles, filters);
        // At progress 0 only the cheapest remaining van, the medium one, is kept.
        assertEquals(Arrays.asList("Medium van 6 m3"), names(vehicles));
        filters = openFilters(vehicles);
        // A second click turns air conditioning off again.
        click(filters, R.id.filters_activity_climatisation_button);
        ((Spinner) filters.findViewById(R.id.spinner_truck_size)).setSelection(3);
        // As on the find screen, the spinner's choice is reported only after the queued work runs.
        idle();
        SeekBar price = (SeekBar) filters.findViewById(R.id.filters_activity_price_seek_bar);
        // Progress at getMax keeps every van up to the highest price; only the size choice at
        // index 3 narrows the list, to the large van.
        price.setProgress(price.getMax());
        applyFilters(vehicles, filters);
        assertEquals(Arrays.asList("Large van 12 m3"), names(vehicles));
        // back to all sizes, the chosen price (the large van's) is kept: the truck costs more
        filters = openFilters(vehicles);
        ((Spinner) filters.findViewById(R.id.spinner_truck_size)).setSelection(0);
        idle();
        applyFilters(vehicles, filters);
        assertEquals(Arrays.asList("Small van 3 m3", "Medium van 6 m3", "Large van 12 m3"), names(vehicles));
        // no automatic van: after the no-result button, the filters show the vans again
        filters = openFilters(vehicles);
        // Automatic transmission matches no van, so the no-result block appears.
        slide(filters, R.id.filters_activity_transmission_block, 2, 2);
        applyFilters(vehicles, filters);
        click(vehicles, R.id.select_vehicle_activity_no_result_bt);
        // Opening and applying the filters without changes after the no-result button gives all
        // four vans, so the button also cleared the stored filters.
        applyFilters(vehicles, openFilters(vehicles));
        assertEquals(Arrays.asList("Small van 3 m3", "Medium van 6 m3", "Large van 12 m3", "Truck 20 m3"), names(vehicles));
    }

    @Test
    public void selectVehicle() throws Exception {
        SelectVehicleActivity vehicles = BookingFlow.search(startApp(), "CDGT01");
        // Called so the list has real child views; getChildAt(1) below needs them.
        names(vehicles);
        ListView list = (ListView) vehicles.findViewById(R.id.select_vehicle_list);
        // The click goes to the row's inner layout (the Economy row), not to the ListView item.
        list.getChildAt(1).findViewById(R.id.select_vehicle_list_item_layout).performClick();
        // The booking screen shows the chosen category's guaranteed model.
        ReservationBookingActivity booking = (ReservationBookingActivity) next(vehicles);
        assertText("Renault Clio Guaranteed model", booking, R.id.lbl_car_sample);
    }

    /** The car names of the listed rows, once the list is there. */
    private static List<String> names(SelectVehicleActivity vehicles) throws Exception {
        final ListView list = (ListView) vehicles.findViewById(R.id.select_vehicle_list);
        // The adapter is set once the search result is there; until then the list is empty.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // Lays out the rows so getChildAt works for callers that click them.
        shadowOf(list).populateItems();
        List<String> names = new ArrayList<>();
        // Counts the adapter's items, not the visible children, so rows outside the list's height
        // are included.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(row(vehicles, i), R.id.lbl_car_category));
        }
        return names;
    }

    private static View row(SelectVehicleActivity vehicles, int position) throws Exception {
        // getView with a null convert view inflates a new row on each call, so each row is
        // separate from the list's own children.
        ListView list = BookingFlow.listed(vehicles);
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    private static String text(View parent, int id) {
        // Fails with a ClassCastException if the view is not a TextView, and with a
        // NullPointerException if the id is absent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The message of the dialog the screen shows; pressing OK closes the screen. */
    private static String okDialog(final Activity activity) throws Exception {
        // Polls the latest dialog and answers null until it is showing and has a message view, so
        // a dialog without one is skipped.
        Dialog dialog = waitFor(new Callable<Dialog>() {
            @Override
            public Dialog call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.dialog_message) != null ? d : null;
            }
        });
        String message = ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
        // The OK button is expected to finish the screen; idle lets that click be handled before
        // the check.
        dialog.findViewById(R.id.dialog_button).performClick();
        idle();
        assertTrue(activity.isFinishing());
        return message;
    }

    private static Activity openFilters(SelectVehicleActivity vehicles) throws Exception {
        click(vehicles, R.id.open_filter_bt);
        // peek leaves the intent queued; applyFilters takes it later, so each openFilters must be
        // followed by one applyFilters.
        Activity filters = start(shadowOf(vehicles).peekNextStartedActivityForResult().intent);
        idle();
        return filters;
    }

    /** Presses OK in the filters and hands their result back to the list, as Android does. */
    private static void applyFilters(SelectVehicleActivity vehicles, Activity filters) {
        // OK sets the filters' result code and data, which are read from the shadow below.
        click(filters, R.id.extra_action_bar_ok);
        ShadowActivity.IntentForResult sent = shadowOf(vehicles).getNextStartedActivityForResult();
        // The original request intent is passed so the list gets the result for the request it
        // made.
        shadowOf(vehicles).receiveResult(sent.intent, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        idle();
    }

    /** Drags a filter's slider to {@code value} (of {@code max}) and lets it go. */
    private static void slide(Activity filters, int blockId, int value, int max) {
        // Each filter block holds its own seek bar under the same id, so the block id selects
        // which one.
        SeekBar bar = (SeekBar) filters.findViewById(blockId).findViewById(R.id.filter_view_seek_bar);
        // The bar runs the other way: value 2 of max 2 gives progress 0, and value 0 of max 2
        // would give 2.
        bar.setProgress(max - value);
        // setProgress alone does not call onStopTrackingTouch, and the filter is applied only when
        // the bar is released.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }
}
