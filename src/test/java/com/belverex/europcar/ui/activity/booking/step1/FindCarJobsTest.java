/*
 * Drives booking step 1 under Robolectric: the session restored at start, the search form, its
 * deep links and the dialogs it shows. Tests use helpers inherited from AppTest plus the private
 * helpers below. Screens opened for a result are not started by Robolectric. open or chooseCountry
 * records the intent in {@code sent} and starts that screen by hand. returnResult then delivers
 * its result. So one of those two must run before each returnResult. Network calls go to the
 * {@code server} that AppTest provides; login and post fetch tokens from it the way the app would.
 */
package com.belverex.europcar.ui.activity.booking.step1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belverex.europcar.AppTest;
import com.belverex.europcar.R;
import com.belverex.europcar.data.StoredReservation;
import com.belverex.europcar.data.Type;
import com.belverex.europcar.manager.Saves;
import com.belverex.europcar.model.station.StationSummary;
import com.belverex.europcar.ui.activity.AbstractLoginActivity;
import com.belverex.europcar.ui.activity.MyAccountActivity;
import com.belverex.europcar.ui.activity.MyAccountLoginActivity;
import com.belverex.europcar.ui.activity.booking.step2.SelectVehicleActivity;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import java.lang.reflect.Constructor;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The session restored at start and the search form of booking step 1. */
public class FindCarJobsTest extends AppTest {

    /** The intent of the last screen the form opened for a result. */
    private Intent sent;

    @Test
    public void storedTokenRestoresTheProfile() throws Exception {
        // A token from a real login and the logged flag are saved before the app starts, so the
        // start sees a stored session.
        Saves saves = new Saves(app());
        saves.setToken(login());
        saves.setLogged(true);
        FindCarActivity findCar = startApp();
        // The check goes through a new Saves instance, not the one written above.
        assertEquals("jane.doe@example.com", new Saves(app()).getEmail());
        assertEquals(Long.valueOf(123456), app().getReservation().getEuropcarId().get());
        // the age comes from the restored birthday (1985), capped at 26
        assertText("26 years and over", findCar, R.id.user_age);
        // INVISIBLE, not GONE: the spinner keeps its space while the age from the profile is shown
        // as text.
        assertEquals(View.INVISIBLE, findCar.findViewById(R.id.spinner_age).getVisibility());
    }

    @Test
    public void rejectedTokenLogsOut() throws Exception {
        Saves saves = new Saves(app());
        // A token the login endpoint never returned.
        saves.setToken("expired-token");
        saves.setLogged(true);
        FindCarActivity findCar = startApp();
        assertFalse(new Saves(app()).getLogged());
        // After the logout the stored token is an empty string, not null.
        assertEquals("", new Saves(app()).getToken());
        assertEquals(View.GONE, findCar.findViewById(R.id.find_my_car_logged_header).getVisibility());
    }

    @Test
    public void chooseStations() throws Exception {
        FindCarActivity findCar = startApp();
        // pickStation makes the full round trip: open the station screen, type "paris", wait for
        // row PARC01, tap it, and hand the result back.
        pickStation(findCar, R.id.btn_select_pick_up, "paris", "PARC01");
        // Return-to-same-location starts checked, so this tap unchecks it and shows the
        // return-station row.
        tap(findCar, R.id.cb_return_to_same_location);
        assertEquals(View.VISIBLE, findCar.findViewById(R.id.return_to_same_location_view).getVisibility());
        pickStation(findCar, R.id.btn_select_return, "nice", "NCET01");
        assertText("Paris Opera", findCar, R.id.btn_select_pick_up);
        assertText("Nice Cote d'Azur Airport", findCar, R.id.btn_select_return);
        assertEquals("FR", app().getReservation().getDropoffCountry().get().getCode());
        // With both stations chosen the search button uses the enabled yellow drawable; compare
        // the disabled drawable when the return station is missing.
        assertEquals(R.drawable.yellowbutton, shadowOf(findCar.findViewById(R.id.btn_search).getBackground()).getCreatedFromResId());
    }

    @Test
    public void pickupCountryAndAirportComeFromTheStation() throws Exception {
        FindCarActivity findCar = startApp();
        // The reservation is fetched once and read after each pick, so the same object must be
        // updated in place.
        StoredReservation reservation = app().getReservation();
        pickStation(findCar, R.id.btn_select_pick_up, "charles", "CDGT01");
        assertEquals("FR", reservation.getPickupCountry().get().getCode());
        assertEquals("France", reservation.getPickupCountry().get().getLabel());
        assertTrue(reservation.getPickupAirport().get());
        // A second pick-up choice replaces the first. The airport flag goes from true (CDGT01) to
        // false (BERC01), and the country from FR to DE.
        pickStation(findCar, R.id.btn_select_pick_up, "berlin", "BERC01");
        assertEquals("DE", reservation.getPickupCountry().get().getCode());
        assertFalse(reservation.getPickupAirport().get());
    }

    @Test
    public void chooseDatesAndTimes() throws Exception {
        FindCarActivity findCar = startApp();
        // Pick-up is at midnight ten days ahead, so the return chosen below is on day fourteen.
        DateTime pickup = new DateTime().withTimeAtStartOfDay().plusDays(10);
        chooseDate(findCar, R.id.btn_date_from, pickup);
        chooseDate(findCar, R.id.btn_date_to, pickup.plusDays(4));
        // Only the pick-up time is changed, to 14:30. The return time keeps its default of 10:00,
        // as the dropoff assertion shows.
        timeDialog(findCar, R.id.btn_time_from, 14, 30).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertText(pickup.toString("EEE, MMM d, yyyy"), findCar, R.id.btn_date_from);
        assertText(pickup.plusDays(4).toString("EEE, MMM d, yyyy"), findCar, R.id.btn_date_to);
        assertText("2:30 PM", findCar, R.id.btn_time_from);
        assertEquals(pickup.withTime(14, 30, 0, 0), app().getReservation().getPickupDateTime());
        assertEquals(pickup.plusDays(4).withHourOfDay(10), app().getReservation().getDropoffDateTime());
        // Reopening the return calendar shows the whole rental selected: days 10 to 14 inclusive
        // make 5 dates.
        assertEquals(5, ((CalendarPickerView) open(findCar, R.id.btn_date_to).findViewById(R.id.calendar_view)).getSelectedDates().size());
    }

    @Test
    public void laterPickupMovesTheReturnAndCancelKeepsTheTime() throws Exception {
        FindCarActivity findCar = startApp();
        // The pick-up is set two days after the current return, so the return has to move.
        DateTime pickup = app().getReservation().getDropoffDateTime().plusDays(2);
        chooseDate(findCar, R.id.btn_date_from, pickup);
        // The form shifts the return to three days after the new pick-up, so the return never
        // comes before it.
        assertText(pickup.plusDays(3).toString("EEE, MMM d, yyyy"), findCar, R.id.btn_date_to);
        // The negative button discards the 16:45 set on the picker, so the return time stays at
        // 10:00 AM.
        timeDialog(findCar, R.id.btn_time_to, 16, 45).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertText("10:00 AM", findCar, R.id.btn_time_to);
        // a pickup more than a year ahead opens the calendar on the last day it offers
        app().getReservation().setPickupDateTime(new DateTime().plusYears(2));
        CalendarPickerView far = (CalendarPickerView) open(findCar, R.id.btn_date_from).findViewById(R.id.calendar_view);
        // The expected selection is one year from today minus one day, as a local date at
        // midnight, matching the calendar's selected date.
        assertEquals(new DateTime().plusYears(1).minusDays(1).toLocalDate().toDate(), far.getSelectedDate());
    }

    @Test
    public void setDriverAge() throws Exception {
        FindCarActivity findCar = startApp();
        Spinner ages = (Spinner) findCar.findViewById(R.id.spinner_age);
        // Without a profile the age defaults to 26.
        assertEquals(Long.valueOf(26), app().getReservation().getCustomerAge().get());
        // Position 3 of the spinner's adapter is the "21 years" entry.
        ages.setSelection(3);
        // The item-selected callback is posted, so the looper must run before the reservation
        // shows the new age.
        idle();
        assertEquals("21 years", ((TextView) ages.getSelectedView().findViewById(R.id.spinner_age_item_text)).getText().toString());
        assertEquals(Long.valueOf(21), app().getReservation().getCustomerAge().get());
        // back from another screen, the chosen age stays
        controller(findCar).pause().stop().restart().resume().postResume();
        idle();
        assertEquals(Long.valueOf(21), app().getReservation().getCustomerAge().get());
        ((ViewGroup) ages.getParent()).getChildAt(2).performClick();
        assertEquals("Drivers under 26 may pay a young driver surcharge.", message());
    }

    @Test
    public void youngDriverAgeComesFromTheProfile() throws Exception {
        // Twenty-one years ago plus ten days: the 21st birthday is still ten days away, so the
        // driver is 20.
        String born = new DateTime().minusYears(21).plusDays(10).toString("yyyy-MM-dd");
        Saves saves = new Saves(app());
        // Creates a customer through the customers endpoint. Its reply carries the token stored as
        // the session.
        saves.setToken(post("ecomm-front/v1/customers", new JSONObject().put("driver", new JSONObject().put("emailAddress", "young@example.com")
                .put("firstName", "Sam").put("lastName", "Young").put("dateOfBirth", born).put("security", new JSONObject().put("password", "x")))));
        saves.setLogged(true);
        FindCarActivity findCar = startApp();
        assertText("20 years", findCar, R.id.user_age);
        assertEquals(Long.valueOf(20), app().getReservation().getCustomerAge().get());
    }

    @Test
    public void truckSearchListsTruckStationsOnly() throws Exception {
        FindCarActivity findCar = startApp();
        click(findCar, R.id.relative_select_truck);
        assertEquals(View.VISIBLE, findCar.findViewById(R.id.divider_truck).getVisibility());
        assertEquals(View.GONE, findCar.findViewById(R.id.divider_car).getVisibility());
        assertEquals(Type.CAR_TYPE.TRUCK, app().getReservation().getCarType());
        Activity select = open(findCar, R.id.btn_select_pick_up);
        // Searching "paris" and waiting for PARC01 ensures the truck station list has loaded
        // before the absence check.
        ListView list = stations(select, "paris", "PARC01");
        // row returns -1 when no row has the code, so PGLR01 is not offered in a truck search.
        assertEquals(-1, row(list, "PGLR01"));
    }

    @Test
    public void enterContractCode() throws Exception {
        FindCarActivity findCar = startApp();
        tap(findCar, R.id.cb_promotion_code);
        assertEquals(View.VISIBLE, findCar.findViewById(R.id.vw_promotion_code).getVisibility());
        EditText code = (EditText) findCar.findViewById(R.id.inp_promotion_code);
        // Focus is given to the field before typing, as when a user taps into it.
        focus(findCar, code);
        code.setText(" 12345678 ");
        // The spaces around the typed code are removed in the field itself, not only in the stored
        // contract id.
        assertEquals("12345678", code.getText().toString());
        assertEquals("12345678", app().getReservation().getContractId().get());
        assertTrue(app().getReservation().getHasEuropcarOrContractId().get());
    }

    @Test
    public void uncheckingClearsTheCodeAndInfoExplainsIt() throws Exception {
        FindCarActivity findCar = startApp();
        tap(findCar, R.id.cb_promotion_code);
        EditText code = (EditText) findCar.findViewById(R.id.inp_promotion_code);
        focus(findCar, code);
        code.setText("12345678");
        // A second tap unchecks the box. That empties the field, hides it and clears the contract
        // id.
        tap(findCar, R.id.cb_promotion_code);
        assertEquals("", code.getText().toString());
        assertEquals(View.GONE, findCar.findViewById(R.id.vw_promotion_code).getVisibility());
        assertNull(app().getReservation().getContractId().get());
        ((ViewGroup) findCar.findViewById(R.id.cb_promotion_code).getParent()).getChildAt(1).performClick();
        TextView info = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lbl_code_info_text);
        assertEquals("A promotion code gives you a discount or special conditions on your rental.", info.getText().toString());
    }

    @Test
    public void chooseCountryOfResidence() throws Exception {
        FindCarActivity findCar = startApp();
        // On first start the country-of-residence dialog is already showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's button starts the country screen. chooseCountry picks up that started
        // intent.
        dialog.findViewById(R.id.btn_select_country_of_residence).performClick();
        // Typing "germ" filters the list so its first row is Germany.
        chooseCountry(findCar, "germ");
        assertEquals("Germany", ((TextView) dialog.findViewById(R.id.btn_select_country_of_residence)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("DE", app().getReservation().getCountryOfResidence().get().getCode());
    }

    @Test
    public void countryOfResidenceFromTheDrawer() throws Exception {
        FindCarActivity findCar = startApp();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is closed first, so that reopening it from the drawer can be seen.
        dialog.findViewById(R.id.btn_ok).performClick();
        drawerItem(findCar, R.id.drawer_country_of_residence);
        chooseCountry(findCar, "ital");
        // Coming back from the country screen shows the same dialog again, now holding the new
        // choice.
        assertTrue(dialog.isShowing());
        assertEquals("Italy", ((TextView) dialog.findViewById(R.id.btn_select_country_of_residence)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("IT", app().getReservation().getCountryOfResidence().get().getCode());
        openDrawer(findCar);
        NavigationView drawer = (NavigationView) findCar.findViewById(R.id.left_drawer);
        // The drawer item's title is updated with the chosen country.
        assertEquals("Country of residence: Italy", drawer.getMenu().findItem(R.id.drawer_country_of_residence).getTitle().toString());
    }

    @Test
    public void promotionBanner() throws Exception {
        final FindCarActivity findCar = startApp();
        // The banner shows only once its content has loaded in the background, so the test waits
        // for it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findCar.findViewById(R.id.promotion_banner).getVisibility() == View.VISIBLE;
            }
        });
        assertText("10% off your first rental: code WELCOME10", findCar, R.id.promotion_banner_label);
        touch(findCar, R.id.promotion_banner_icon);
        Activity terms = next(findCar);
        final ListView list = (ListView) terms.findViewById(R.id.terms_and_conditions_for_promotion_list_view);
        // The terms list gets its adapter only after loading, so the test waits for a non-null
        // adapter.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        assertTrue(String.valueOf(list.getAdapter().getItem(1)).contains("Valid for any rental of one day or more."));
    }

    @Test
    public void searchVehicles() throws Exception {
        FindCarActivity findCar = startApp();
        // Closes the first-start residence dialog before searching.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        click(findCar, R.id.btn_search);
        // With no pick-up station the search stops with a message dialog instead of opening the
        // vehicle list.
        assertEquals("Please select a pick-up station.", message());
        pickStation(findCar, R.id.btn_select_pick_up, "charles", "CDGT01");
        click(findCar, R.id.btn_search);
        vehiclesListed((SelectVehicleActivity) next(findCar));
    }

    @Test
    public void searchNeedsAReturnStationAndTheNetwork() throws Exception {
        FindCarActivity findCar = startApp();
        pickStation(findCar, R.id.btn_select_pick_up, "charles", "CDGT01");
        tap(findCar, R.id.cb_return_to_same_location);
        // Without a return station the button shows the disabled drawable, yet it can still be
        // clicked to show the reason.
        assertEquals(R.drawable.yellowbutton_disabled, shadowOf(findCar.findViewById(R.id.btn_search).getBackground()).getCreatedFromResId());
        click(findCar, R.id.btn_search);
        assertEquals("Please select a return station.", message());
        tap(findCar, R.id.cb_return_to_same_location);
        // No active network: the next search fails its connectivity check.
        shadowOf((ConnectivityManager) app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(findCar, R.id.btn_search);
        assertEquals("No network connection.", message());
        // None of the failed searches started the vehicle list.
        assertNull(shadowOf(findCar).getNextStartedActivity());
    }

    @Test
    public void rerunRecentSearch() throws Exception {
        FindCarActivity findCar = startApp();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        pickStation(findCar, R.id.btn_select_pick_up, "charles", "CDGT01");
        // The pick-up hour is set to 15 so the rerun below can be checked against it.
        timeDialog(findCar, R.id.btn_time_from, 15, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(findCar, R.id.btn_search);
        // next takes the started vehicle-list screen, completing the search that is then offered
        // as recent.
        next(findCar);
        // the next start of the app shows a fresh form; the search is offered in the station list
        FindCarActivity again = (FindCarActivity) next(launch());
        assertText("Select a pick-up station", again, R.id.btn_select_pick_up);
        Activity select = open(again, R.id.btn_select_pick_up);
        final ListView list = (ListView) select.findViewById(R.id.select_station_list);
        // The callable yields null until a last-search row is in the adapter, then that row's
        // index.
        int last = waitFor(new Callable<Integer>() {
            @Override
            public Integer call() {
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    if (((StationSummary) list.getAdapter().getItem(i)).isLastSearch()) {
                        return i;
                    }
                }
                return null;
            }
        });
        list.performItemClick(null, last, last);
        // Tapping the recent search finishes the station screen. Its result is handed back, and
        // the form goes straight on to search.
        returnResult(again, select);
        vehiclesListed((SelectVehicleActivity) next(again));
        assertEquals("CDGT01", app().getReservation().getPickupStationCode().get());
        // The rerun restores the pick-up station and the hour 15 from the saved search.
        assertEquals(15, app().getReservation().getPickupDateTime().getHourOfDay());
    }

    @Test
    public void theThreeNewestSearchesAreOffered() throws Exception {
        FindCarActivity findCar = startApp();
        // Four searches in a row; each code is also typed as the search text.
        for (String code : new String[] {"CDGT01", "PARC01", "BERT01", "LHRT01"}) {
            pickStation(findCar, R.id.btn_select_pick_up, code, code);
            click(findCar, R.id.btn_search);
            // getNextStartedActivity also removes the intent, so each loop checks the screen its
            // own search started.
            assertEquals(SelectVehicleActivity.class.getName(), shadowOf(findCar).getNextStartedActivity().getComponent().getClassName());
        }
        Activity select = open(findCar, R.id.btn_select_pick_up);
        ListView list = (ListView) select.findViewById(R.id.select_station_list);
        StringBuilder offered = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StationSummary row = (StationSummary) list.getAdapter().getItem(i);
            offered.append(row.isLastSearch() ? row.getCode() + " " : "");
        }
        // Only three searches are offered, newest first; the oldest, CDGT01, drops out.
        assertEquals("LHRT01 BERT01 PARC01 ", offered.toString());
    }

    @Test
    public void deepLinkOpensAPrefilledSearch() throws Exception {
        startApp();
        // Pick-up three days ahead at 10:00; link sets the return three days later.
        DateTime from = new DateTime().withTimeAtStartOfDay().plusDays(3).withHourOfDay(10);
        Intent link = link(from, "CDGT01", "NCET01", "&CNTRY=DE&FNAME=Jane&CTRCT=12345678");
        ResolveInfo target = app().getPackageManager().resolveActivity(link, 0);
        assertEquals(FindCarActivity.class.getName(), target.activityInfo.name);
        // A valid link skips the form and opens the vehicle list directly.
        Activity findCar = start(link.setClassName(app(), target.activityInfo.name));
        vehiclesListed((SelectVehicleActivity) next(findCar));
        StoredReservation reservation = app().getReservation();
        assertEquals("Paris Charles de Gaulle Airport", reservation.getPickupStationName().get());
        assertEquals("Nice Cote d'Azur Airport", reservation.getDropoffStationName().get());
        // The link names different stations, so return-to-same-location ends up unchecked.
        assertFalse(reservation.getReturnToSameLocation().get());
        assertEquals(from, reservation.getPickupDateTime());
        assertEquals("DE", reservation.getCountryOfResidence().get().getCode());
        assertEquals("Jane", reservation.getFirstName().get());
        assertEquals("12345678", reservation.getContractId().get());
    }

    @Test
    public void badLinksStartNoSearch() throws Exception {
        startApp();
        DateTime from = new DateTime().withTimeAtStartOfDay().plusDays(3).withHourOfDay(10);
        // Pick-up is five days before {@code from}, which is two days ago; the return falls one
        // day from now. The past pick-up makes the link fail its check.
        FindCarActivity past = (FindCarActivity) start(link(from.minusDays(5), "CDGT01", "NCET01", "").setClassName(app(), FindCarActivity.class.getName()));
        idle();
        assertNull(shadowOf(past).getNextStartedActivity());
        // A rejected link leaves the reservation without a pick-up station.
        assertNull(app().getReservation().getPickupStationCode().get());
        // A station code no station matches: the search ends in the general error toast, not the
        // vehicle list.
        FindCarActivity unknown = (FindCarActivity) start(link(from, "XXXX01", "NCET01", "").setClassName(app(), FindCarActivity.class.getName()));
        // The toast appears only after the station lookup answers, so the test waits for it.
        waitFor(new Callable<String>() {
            @Override
            public String call() {
                return ShadowToast.getTextOfLatestToast();
            }
        });
        assertEquals(unknown.getString(R.string.error_general), ShadowToast.getTextOfLatestToast());
        idle();
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    @Test
    public void bookFromStationDetails() throws Exception {
        FindCarActivity findCar = startApp();
        FindCarActivity booked = bookFromDetails(findCar, R.id.btn_select_pick_up, "BERC01");
        assertText("Berlin Alexanderplatz", booked, R.id.btn_select_pick_up);
        assertEquals("DE", app().getReservation().getPickupCountry().get().getCode());
    }

    @Test
    public void stationForTheReturnGoesToTheReturn() throws Exception {
        FindCarActivity findCar = startApp();
        tap(findCar, R.id.cb_return_to_same_location);
        // With return-to-same unchecked, booking a station from the return list fills only the
        // return. The pick-up keeps its prompt.
        FindCarActivity booked = bookFromDetails(findCar, R.id.btn_select_return, "BERC01");
        assertText("Berlin Alexanderplatz", booked, R.id.btn_select_return);
        assertText("Select a pick-up station", booked, R.id.btn_select_pick_up);
        assertEquals("BERC01", app().getReservation().getDropoffStationCode().get());
    }

    @Test
    public void greetingAndLoginButton() throws Exception {
        FindCarActivity guest = startApp();
        assertEquals(View.GONE, guest.findViewById(R.id.find_my_car_logged_header).getVisibility());
        // loginButton reports which screen the action bar's login button opened: the login screen
        // for a guest, the account screen for a member.
        assertEquals(MyAccountLoginActivity.class.getName(), loginButton(guest));
        Saves saves = new Saves(app());
        saves.setToken(login());
        saves.setLogged(true);
        // The session is saved after the first start, so a new launch is needed to restore it.
        FindCarActivity member = (FindCarActivity) next(launch());
        assertText("Hello Jane Doe", member, R.id.find_my_car_logged_header);
        assertEquals(MyAccountActivity.class.getName(), loginButton(member));
        // logging out from the drawer hides the greeting at once
        drawerItem(member, R.id.drawer_logout);
        assertEquals(View.GONE, member.findViewById(R.id.find_my_car_logged_header).getVisibility());
    }

    @Test
    public void accountCreatedMessage() throws Exception {
        startApp();
        // These extras make the form show a welcome built from the full name and the e-mail.
        Intent created = new Intent(app(), FindCarActivity.class)
                .putExtra(AbstractLoginActivity.PARAM_ACCOUNT_CREATED, true)
                .putExtra(AbstractLoginActivity.PARAM_ACCOUNT_FULLNAME, "Jane Doe")
                .putExtra(AbstractLoginActivity.PARAM_ACCOUNT_EMAIL, "jane.doe@example.com");
        assertText("Welcome Jane Doe!\nA confirmation e-mail has been sent to jane.doe@example.com.", start(created),
                R.id.account_created_text_view);
    }

    @Test
    public void rateTheApp() throws Exception {
        // Six earlier launches, the first four days ago: with these counts the rating prompt shows
        // on this start.
        launchedBefore(6);
        FindCarActivity findCar = startApp();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you like the app? Please rate it.", shadowOf(rate).getMessage().toString());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.belverex.europcar", shadowOf(findCar).getNextStartedActivity().getDataString());
    }

    // ------------------------------------------------------------------------------------------ helpers

    /** Taps a button of {@code from} that opens a screen for a result, and starts that screen. */
    private Activity open(Activity from, int button) throws Exception {
        // The button starts a screen for a result. Robolectric only records the intent, which is
        // kept in {@code sent} for returnResult.
        click(from, button);
        sent = shadowOf(from).getNextStartedActivity();
        return start(sent);
    }

    /** Hands the finished screen's result back as Android does: the caller restarts, gets the result, then resumes. */
    private void returnResult(Activity caller, Activity callee) throws Exception {
        // The callee must already have finished with its result. A screen that did not call finish
        // fails here.
        assertTrue(callee.isFinishing());
        ActivityController<Activity> controller = controller(caller);
        // The caller is paused, stopped and restarted before the result arrives, then resumed,
        // matching the order Android uses around onActivityResult.
        controller.pause().stop().restart();
        // receiveResult matches the result to its request through the intent recorded in {@code
        // sent}, so open or chooseCountry must run first.
        shadowOf(caller).receiveResult(sent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        controller.resume().postResume();
        idle();
    }

    /** A lifecycle controller for an activity that is already running. */
    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> controller(Activity activity) throws Exception {
        // The controller is built by reflection around the running activity and its own intent, so
        // more lifecycle steps can be run on that same instance.
        Constructor<?> constructor = ActivityController.class.getDeclaredConstructor(Activity.class, Intent.class);
        constructor.setAccessible(true);
        return (ActivityController<Activity>) constructor.newInstance(activity, activity.getIntent());
    }

    /** Types into the station screen and waits for the row of the station {@code code}. */
    private static ListView stations(Activity select, String typed, final String code) throws Exception {
        ((EditText) select.findViewById(R.id.station_search_autocomplete_text_view)).setText(typed);
        final ListView list = (ListView) select.findViewById(R.id.select_station_list);
        // Waits until the list, filtered by the typed text, holds the row for {@code code}.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, code) >= 0;
            }
        });
        return list;
    }

    private static int row(ListView list, String code) {
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter yet gives -1 instead of throwing, so row can be used inside a
        // wait.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (code.equals(((StationSummary) adapter.getItem(i)).getCode())) {
                return i;
            }
        }
        return -1;
    }

    private void pickStation(FindCarActivity findCar, int button, String typed, String code) throws Exception {
        Activity select = open(findCar, button);
        ListView list = stations(select, typed, code);
        // The row index serves as both position and id; no row view is passed.
        list.performItemClick(null, row(list, code), row(list, code));
        returnResult(findCar, select);
    }

    /** Opens the station list from {@code button}, the station's details from its row, and presses Book now. */
    private FindCarActivity bookFromDetails(FindCarActivity findCar, int button, String code) throws Exception {
        Activity select = open(findCar, button);
        // The first three characters of the code are typed, for example "BER" for BERC01.
        ListView list = stations(select, code.substring(0, 3), code);
        // The row's view is built straight from the adapter. Tapping its info control starts the
        // station details screen.
        list.getAdapter().getView(row(list, code), null, list).findViewById(R.id.list_info).performClick();
        final Activity details = next(select);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Book now gets its click listener only after the details load, so the test waits
                // for it.
                return details.findViewById(R.id.btn_book_now).hasOnClickListeners();
            }
        });
        click(details, R.id.btn_book_now);
        // Book now starts a new find-car screen, which is returned in place of the old one.
        return (FindCarActivity) next(details);
    }

    /** Picks {@code date} in the calendar opened by {@code button}. */
    private void chooseDate(FindCarActivity findCar, int button, DateTime date) throws Exception {
        Activity calendar = open(findCar, button);
        CalendarPickerView months = (CalendarPickerView) calendar.findViewById(R.id.calendar_view);
        // Yesterday's month is taken as the calendar's first month.
        DateTime first = new DateTime().minusDays(1);
        // The month index counts calendar months between the two. For example, first in month 11
        // of one year and the date in month 2 of the next gives 12 + 2 - 11 = 3.
        int month = (date.getYear() - first.getYear()) * 12 + date.getMonthOfYear() - first.getMonthOfYear();
        // The month's view is built from the adapter, and the cell showing the date's day number
        // is tapped.
        dayCell(months.getAdapter().getView(month, null, months), date.getDayOfMonth()).performClick();
        returnResult(findCar, calendar);
    }

    private static View dayCell(View view, int day) {
        // isCurrentMonth skips cells of neighbouring months that show the same number, such as a
        // 30 in the first row.
        if (view instanceof CalendarCellView && ((CalendarCellView) view).isCurrentMonth()
                && ((CalendarCellView) view).getDayOfMonthTextView().getText().toString().equals(String.valueOf(day))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View cell = dayCell(((ViewGroup) view).getChildAt(i), day);
            if (cell != null) {
                return cell;
            }
        }
        return null;
    }

    /** Opens the time picker of {@code button} and turns it to hour:minute. */
    @SuppressWarnings("deprecation")
    private static AlertDialog timeDialog(FindCarActivity findCar, int button, int hour, int minute) {
        click(findCar, button);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The platform's TimePicker id is looked up by the name "timePicker" in the android
        // package.
        TimePicker picker = (TimePicker) dialog.findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"));
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        return dialog;
    }

    /** In the country screen the form opened, types {@code typed} and taps the first country left. */
    private void chooseCountry(FindCarActivity findCar, String typed) throws Exception {
        // The form has already started the country screen, from the dialog button or the drawer
        // item. Its intent is kept in {@code sent} for returnResult.
        sent = shadowOf(findCar).getNextStartedActivity();
        Activity countries = start(sent);
        final ListView list = (ListView) countries.findViewById(R.id.select_country_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        ((EditText) countries.findViewById(R.id.list_input_pos1)).setText(typed);
        // After the filter, row 0 is the first country that matches the typed text.
        list.performItemClick(null, 0, 0);
        returnResult(findCar, countries);
    }

    /** Opens the drawer and taps an item; the drawer closes and the item does its work. */
    private static void drawerItem(FindCarActivity activity, int item) {
        openDrawer(activity);
        ((NavigationView) activity.findViewById(R.id.left_drawer)).getMenu().performIdentifierAction(item, 0);
        frames(activity);
    }

    /** Taps the action bar's menu button and lets the drawer slide open. */
    private static void openDrawer(FindCarActivity activity) {
        activity.getActionBarLayout().findViewById(R.id.actionbar_menu).performClick();
        frames(activity);
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    /** Runs the drawer's slide frame by frame: Robolectric draws no frames, so nothing else calls computeScroll. */
    private static void frames(FindCarActivity activity) {
        // Sixty steps of 16 ms advance the main looper by about one second in all.
        for (int i = 0; i < 60; i++) {
            // computeScroll moves the drawer one step along its slide.
            activity.findViewById(R.id.drawer_layout).computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
        }
    }

    /** Taps a check box (it has no click listener of its own, so AppTest.click does not fit). */
    private static void tap(Activity activity, int id) {
        // Runs the looper afterwards so posted work from the check change finishes before the
        // asserts.
        activity.findViewById(id).performClick();
        idle();
    }

    /** The user taps into a field (Robolectric's activity reports the focus it is told). */
    private static void focus(Activity activity, View field) {
        field.requestFocus();
        // Robolectric's activity reports only the focus it is told, so the shadow is set as well
        // as the view.
        shadowOf(activity).setCurrentFocus(field);
    }

    private static String loginButton(FindCarActivity findCar) {
        findCar.getActionBarLayout().findViewById(R.id.actionbar_login).performClick();
        // Takes the intent the tap started and gives its class name.
        return shadowOf(findCar).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Waits until the vehicle list has an adapter with at least one row.
     */
    private static void vehiclesListed(SelectVehicleActivity vehicles) throws Exception {
        final ListView list = (ListView) vehicles.findViewById(R.id.select_vehicle_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
    }

    /** The text of the message dialog on screen. */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    private static Intent link(DateTime from, String pickup, String dropoff, String more) {
        // The return date is three days after {@code from}. {@code more} is appended as given, so
        // it must start with "&" or be empty.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("carrental://search?DATECO=" + from.toString("yyyyMMddHHmm")
                + "&DATECI=" + from.plusDays(3).toString("yyyyMMddHHmm") + "&STATIONCO=" + pickup + "&STATIONCI=" + dropoff + more));
    }

    /** The rating prompt's record of earlier launches: {@code count} launches, the first four days ago. */
    private static void launchedBefore(long count) {
        // Writes launch_count and date_firstlaunch into the "apprater" preferences before the app
        // starts.
        app().getSharedPreferences("apprater", 0).edit().putLong("launch_count", count)
                .putLong("date_firstlaunch", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)).apply();
    }

    /** Logs Jane Doe in at the stand-in server, as the login screen does, and returns her token. */
    private String login() throws Exception {
        // Authenticates the test account against the authentication endpoint and returns the token
        // from the reply.
        return post("token-api/v1/authenticate", new JSONObject().put("user", "jane.doe@example.com").put("password", "Rental2024"));
    }

    /** Posts to the stand-in server as the app's REST client does and returns the token it answers. */
    private String post(String path, JSONObject body) throws Exception {
        Request request = new Request.Builder().url(server.url() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        // A new client makes a blocking call. A reply without a "token" field makes getString
        // throw a JSONException.
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getString("token");
    }
}
