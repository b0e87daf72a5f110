/*
 * Drives the station finder end to end in Robolectric. Each test starts the app and reaches a
 * station list from the search form's pick-up button, the drawer or a direct intent. It then types
 * searches, taps rows and icons, and checks the list, the map, the details screen and the intents
 * started. The server answers on other threads, so most checks of rows, dialogs and details poll
 * through waitFor instead of reading the screen once. Location comes from a fix simulated on the
 * shadow LocationManager, followed by the permission screens Dexter starts. The list is read by
 * rebuilding every adapter row, so section headers and stations come out as one list of titles.
 */
package com.belverex.europcar.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belverex.europcar.AppTest;
import com.belverex.europcar.R;
import com.belverex.europcar.manager.SavesPermanent;
import com.belverex.europcar.model.station.StationSummary;
import com.belverex.europcar.ui.activity.base.AbstractStationListActivity;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.ui.activity.booking.step2.SelectVehicleActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The station finder, from the search form's station button, the drawer and the info icons. */
public class StationFinderJobsTest extends AppTest {

    @Test
    public void searchStationsByText() throws Exception {
        // The picker comes from the search form's pick-up button, and the test only types into its
        // search field.
        SelectStationActivity select = openPicker(startApp());
        // Two characters stay under the three-character threshold, so the next line can check the
        // hidden list at once, without polling.
        type(select, "pa");
        // fewer than 3 characters: no search, the list is hidden
        assertEquals(View.GONE, list(select).getVisibility());
        // Each search result is grouped under a section header row, so headers and stations
        // alternate in the expected list.
        type(select, "paris");
        assertRows(Arrays.asList("Airports", "PARIS CHARLES DE GAULLE AIRPORT", "Railway stations", "PARIS GARE DE LYON",
                "Other stations", "PARIS OPERA"), select);
        // Row 1 is the first station under the "Airports" header, and bold() returns only the bold
        // part of its title, here the typed "PARIS".
        assertEquals("PARIS", bold(title(list(select), 1)));
        // a match at the end of a name is bold too
        type(select, "lyon");
        assertRows(Arrays.asList("Railway stations", "PARIS GARE DE LYON"), select);
        // Row 1 is "PARIS GARE DE LYON" under its "Railway stations" header, and the bold part is
        // the trailing "LYON".
        assertEquals("LYON", bold(title(list(select), 1)));
    }

    @Test
    public void browseACountry() throws Exception {
        SelectStationActivity select = openPicker(startApp());
        // A partial country name matches a country row instead of stations.
        type(select, "germ");
        assertRows(Arrays.asList("Countries", "GERMANY"), select);
        // Position 0 is the "Countries" header, so position 1 is the GERMANY row. Tapping it
        // replaces the list with that country's stations, grouped the same way.
        shadowOf(list(select)).performItemClick(1);
        assertRows(Arrays.asList("Airports", "Berlin Brandenburg Airport", "Railway stations", "Muenchen Hauptbahnhof",
                "Other stations", "Berlin Alexanderplatz"), select);
    }

    @Test
    public void stationsNearMe() throws Exception {
        // Near-me results carry no section headers; the rows are the stations alone.
        SelectStationActivity select = openPicker(startApp());
        // The fix is simulated before the icon is tapped, so the scan finds it at once.
        locate(48.8566, 2.3522);
        nearMe(select);
        // The expected order rises with distance from the fix: row 0 at 2.05 km, row 2 at 22.26
        // km.
        assertRows(Arrays.asList("Paris Gare de Lyon", "Paris Opera", "Paris Charles de Gaulle Airport"), select);
        // The location icon stays selected while the list shows near-me results.
        assertTrue(locationIcon(select).isSelected());
        // The distance is read from each row's subtitle view and formatted with two decimals and "
        // km".
        assertEquals("2.05 km", ((TextView) row(list(select), 0).findViewById(R.id.list_subtitle)).getText().toString());
        assertEquals("22.26 km", ((TextView) row(list(select), 2).findViewById(R.id.list_subtitle)).getText().toString());
    }

    @Test
    public void stationsOnTheMap() throws Exception {
        SelectStationActivity select = openPicker(startApp());
        // The map button shows the current search results as markers, so a search has to fill the
        // list first.
        type(select, "paris");
        assertRows(Arrays.asList("Airports", "PARIS CHARLES DE GAULLE AIRPORT", "Railway stations", "PARIS GARE DE LYON",
                "Other stations", "PARIS OPERA"), select);
        // Switching to the map page; the map is then fetched from its MapView through getMapAsync.
        click(select, R.id.stationfinder_map_button);
        GoogleMap map = map((MapView) select.findViewById(R.id.stationfinder_map));
        List<String> titles = new ArrayList<>();
        // Marker titles use the station's own casing, not the upper case of the list rows, and
        // keep the list's order.
        for (Marker marker : map.markers) {
            titles.add(marker.getTitle());
        }
        assertEquals(Arrays.asList("Paris Charles de Gaulle Airport", "Paris Gare de Lyon", "Paris Opera"), titles);
        // The camera was moved to bounds that fit the markers rather than to a single point.
        assertNotNull(map.camera.bounds);
        // Marker 2 is Paris Opera. An info-window tap starts the details screen with that
        // station's code and nothing else.
        map.onInfoWindowClickListener.onInfoWindowClick(map.markers.get(2));
        Intent details = shadowOf(select).getNextStartedActivity();
        assertEquals(StationDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("PARC01", details.getStringExtra(StationDetailsActivity.PARAM_STATION_CODE));
    }

    @Test
    public void favouritesAndRecentSearches() throws Exception {
        // The same FindCarActivity is kept so the test can return to it and search from it.
        FindCarActivity findCar = startApp();
        SelectStationActivity select = openPicker(findCar);
        // With no favourite saved, the Favourites section shows a placeholder row instead of a
        // station.
        assertRows(Arrays.asList("Favourites", "No favourite stations yet"), select);
        type(select, "opera");
        assertRows(Arrays.asList("Other stations", "PARIS OPERA"), select);
        // Row 1 is the Paris Opera station row, and its star view adds the station to the
        // favourites.
        row(list(select), 1).findViewById(R.id.list_favorite).performClick();
        // the search form's search keeps this station as a recent search
        shadowOf(list(select)).performItemClick(1);
        // Selecting the row finished the picker with a result, which returnTo hands back to the
        // search form.
        returnTo(findCar, select);
        click(findCar, R.id.btn_search);
        // The search only starts the vehicle step; that activity is never created, but the recent
        // search is already stored.
        assertEquals(SelectVehicleActivity.class.getName(), shadowOf(findCar).getNextStartedActivity().getComponent().getClassName());
        // A fresh picker with an empty search shows the saved favourite and the last searches.
        select = openPicker(findCar);
        List<String> rows = rows(list(select));
        assertEquals(Arrays.asList("Favourites", "Paris Opera", "Last searches"), rows.subList(0, 3));
        // A last-search row shows the station followed by a pickup and return period, which the
        // regex checks only loosely.
        assertTrue(rows.get(3), rows.get(3).matches("Paris Opera, .+ to .+"));
        // a station row bound into a recycled last-search row shows its favourite icon again
        View recycled = list(select).getAdapter().getView(1, row(list(select), 3), list(select));
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.list_favorite).getVisibility());
        // the trash icon drops the favourite
        row(list(select), 1).findViewById(R.id.list_favorite).performClick();
        // Removing the only favourite leaves the Favourites section with no rows, and the
        // placeholder is not shown again before "Last searches".
        assertEquals(Arrays.asList("Favourites", "Last searches"), rows(list(select)).subList(0, 2));
        // The removal also reaches the stored favourites, not only the list on screen.
        assertTrue(new SavesPermanent(app()).getFavoriteStations().isEmpty());
    }

    @Test
    public void pickAStationForTheBooking() throws Exception {
        FindCarActivity findCar = startApp();
        SelectStationActivity select = openPicker(findCar);
        type(select, "opera");
        assertRows(Arrays.asList("Other stations", "PARIS OPERA"), select);
        // Position 1 is the Paris Opera row under its header.
        shadowOf(list(select)).performItemClick(1);
        // Choosing a station finishes the picker at once with its result.
        assertTrue(select.isFinishing());
        // The result reaches the search form only through the callback order returnTo replays.
        returnTo(findCar, select);
        assertText("Paris Opera", findCar, R.id.btn_select_pick_up);
        // Both the station code and the station's country are written into the reservation, not
        // only the button label.
        assertEquals("PARC01", app().getReservation().getPickupStationCode().get());
        assertEquals("FR", app().getReservation().getPickupCountry().get().getCode());
    }

    @Test
    public void branchLocatorFromTheDrawer() throws Exception {
        FindCarActivity findCar = startApp();
        // The menu icon opens the navigation drawer, and the drawer's slide only progresses while
        // the screen is drawn, hence animate.
        click(findCar, R.id.actionbar_menu);
        animate(findCar);
        ((NavigationView) findCar.findViewById(R.id.left_drawer)).getMenu().performIdentifierAction(R.id.drawer_branch_locator, 0);
        // Closing the drawer is animated too, and the branch locator starts once it has run.
        animate(findCar);
        StationFinderActivity finder = (StationFinderActivity) next(findCar);
        type(finder, "berlin");
        assertRows(Arrays.asList("Airports", "BERLIN BRANDENBURG AIRPORT", "Other stations", "BERLIN ALEXANDERPLATZ"), finder);
        // Position 3 is BERLIN ALEXANDERPLATZ: 0 and 2 are section headers and 1 is the airport.
        shadowOf(list(finder)).performItemClick(3);
        StationDetailsActivity details = (StationDetailsActivity) next(finder);
        waitForDetails(details);
        // Book now starts a new search form carrying the whole station summary, not just its code.
        click(details, R.id.btn_book_now);
        Intent book = shadowOf(details).getNextStartedActivity();
        assertEquals(FindCarActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("BERC01", ((StationSummary) book.getSerializableExtra(StationDetailsActivity.PARAM_STATION)).getCode());
        // Starting that intent shows that the search form reads the station extra into its pick-up
        // button.
        assertText("Berlin Alexanderplatz", start(book), R.id.btn_select_pick_up);
    }

    @Test
    public void stationDetails() throws Exception {
        // openDetails runs the "opera" search and waits until the details screen shows the station
        // name.
        StationDetailsActivity details = openDetails(openPicker(startApp()));
        assertText("Paris Opera", details, R.id.lbl_station_name);
        // The address is laid out as street, postcode with city, and country on three lines.
        assertText("12 Rue Auber\n75009 Paris\nFrance", details, R.id.lbl_station_address);
        assertText("+33 1 42 66 10 10", details, R.id.lbl_station_phone);
        assertText("+33 1 42 66 10 11", details, R.id.lbl_station_fax);
        // The opening-hours table is filled with seven child rows.
        assertEquals(7, ((ViewGroup) details.findViewById(R.id.table_opening_hours)).getChildCount());
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_book_now).getVisibility());
        // The details map lives in a SupportMapFragment, unlike the finder's MapView.
        GoogleMap map = map((SupportMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.map));
        assertEquals("Paris Opera", map.markers.get(0).getTitle());
        // a tap on the map enlarges it and opens the marker's window; the close icon shrinks it
        map.onMapClickListener.onMapClick(map.markers.get(0).options.position);
        // Enlarging the map runs on the main looper, so idle() lets it finish before the checks.
        idle();
        // While the map is enlarged, the station texts are hidden.
        assertEquals(View.GONE, details.findViewById(R.id.lbl_station_name).getVisibility());
        assertTrue(map.markers.get(0).infoWindowShown);
        click(details, R.id.actionbar_mapClose);
        assertEquals(View.VISIBLE, details.findViewById(R.id.lbl_station_name).getVisibility());
        click(details, R.id.btn_directions);
        Intent directions = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The directions intent is a maps URL whose destination is the percent-encoded address,
        // with spaces as %20.
        assertTrue(directions.getDataString(), directions.getDataString().startsWith("http://maps.google.com/maps?f=d&daddr=12%20Rue%20Auber"));
    }

    // a truck search keeps only the stations with trucks; a search without a match says so
    @Test
    public void truckSearchAndNoMatch() throws Exception {
        FindCarActivity findCar = startApp();
        // The truck choice is made on the search form before the picker opens, and the picker
        // filters by it.
        click(findCar, R.id.relative_select_truck);
        final SelectStationActivity select = openPicker(findCar);
        type(select, "paris");
        // Of the three Paris stations only Paris Opera has trucks, so a single section is left.
        assertRows(Arrays.asList("Other stations", "PARIS OPERA"), select);
        // A search with no match shows the no-result text; the wait polls for it because the
        // answer comes from another thread.
        type(select, "zzz");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return select.findViewById(R.id.no_result).getVisibility() == View.VISIBLE;
            }
        });
        assertText("No station found", select, R.id.no_result);
        // The list itself is hidden rather than shown empty.
        assertEquals(View.GONE, list(select).getVisibility());
    }

    // location error path: the device's location is off, the dialog offers the settings
    @Test
    public void noLocationOffersTheSettings() throws Exception {
        SelectStationActivity select = openPicker(startApp());
        // With location switched off on the device, the icon tap leads to the alert instead of a
        // scan.
        shadowOf(locationManager()).setLocationEnabled(false);
        nearMe(select);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(select.getString(R.string.label_location_unavailable), shadowOf(dialog).getMessage().toString());
        // The positive button opens the system settings screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(select).getNextStartedActivity().getAction());
        // After the alert the icon falls back to unselected, so the list is not left in near-me
        // mode.
        assertFalse(locationIcon(select).isSelected());
    }

    // location error path: the location comes later from the device, and no station is near it
    @Test
    public void lateLocationWithoutStationNear() throws Exception {
        SelectStationActivity select = openPicker(startApp());
        // The network provider is on but no fix has been simulated yet, so the scan waits with the
        // icon selected.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        nearMe(select);
        assertTrue(locationIcon(select).isSelected());
        // A fix arriving only after the tap still reaches the waiting scan. No station is near
        // these coordinates, so the scan ends in the dialog.
        locate(45.0, -30.0);
        // Tapping the dialog's button closes it and leaves near-me mode.
        waitForDialog().findViewById(R.id.dialog_button).performClick();
        idle();
        assertFalse(locationIcon(select).isSelected());
    }

    // location after an earlier refusal: Dexter hands over to the screen, which asks Android itself
    @Test
    public void askedAgainAfterARefusal() throws Exception {
        SelectStationActivity select = openPicker(startApp());
        locate(48.8566, 2.3522);
        // With a rationale due for fine location, Dexter does not ask Android itself, and the
        // screen asks instead.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        locationIcon(select).performClick();
        // Dexter's screen is started but no permission is granted through it.
        start(dexterIntent());
        idle();
        // The permission request now comes from the picker activity, not from Dexter's screen.
        ShadowActivity.PermissionsRequest request = shadowOf(select).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The granted result is delivered straight to the picker, which then runs the near-me
        // scan.
        select.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertRows(Arrays.asList("Paris Gare de Lyon", "Paris Opera", "Paris Charles de Gaulle Airport"), select);
    }

    // on the map page: the location icon moves the camera to the device and marks the stations near it
    @Test
    public void nearMeOnTheMap() throws Exception {
        SelectStationActivity select = openPicker(startApp());
        // The fix is near the Berlin stations, so exactly two markers are expected.
        locate(52.52, 13.40);
        click(select, R.id.stationfinder_map_button);
        final GoogleMap map = map((MapView) select.findViewById(R.id.stationfinder_map));
        locationIcon(select).performClick();
        // The first allowance enables the map's my-location layer and moves the camera to the fix;
        // the latitude is compared within 0.001.
        allowLocation();
        assertTrue(map.myLocationEnabled);
        assertEquals(52.52, map.camera.target.latitude, 0.001);
        // The second allowance lets the scan run, and only then are the near stations added as
        // markers.
        allowLocation();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.markers.size() == 2;
            }
        });
        assertEquals("Berlin Alexanderplatz", map.markers.get(0).getTitle());
    }

    // station details: details opened again within the hour come from the cache before the map is ready, and still get their marker
    @Test
    public void detailsFromTheCacheGetTheirMarker() throws Exception {
        SelectStationActivity select = openPicker(startApp());
        // The first details screen loads the station and is closed at once, so the next visit can
        // find it cached.
        openDetails(select).finish();
        // The picker still shows the "opera" search, so row 1 is again Paris Opera.
        row(list(select), 1).findViewById(R.id.list_info).performClick();
        StationDetailsActivity details = (StationDetailsActivity) next(select);
        waitForDetails(details);
        GoogleMap map = map((SupportMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.map));
        // Details taken from the cache before the map was ready still get exactly one marker once
        // the map comes.
        assertEquals(1, map.markers.size());
        // The cached details fill the opening-hours table as fully as a fresh load does.
        assertEquals(7, ((ViewGroup) details.findViewById(R.id.table_opening_hours)).getChildCount());
    }

    // station details error path: a station the server does not know gives the error, and OK closes the screen
    @Test
    public void unknownStation() throws Exception {
        startApp();
        // The details screen is started directly with a code that matches no station.
        StationDetailsActivity details = (StationDetailsActivity) start(new Intent(app(), StationDetailsActivity.class)
                .putExtra(StationDetailsActivity.PARAM_STATION_CODE, "ZZZZ01"));
        Dialog error = waitForDialog();
        assertEquals(details.getString(R.string.error_server), ((TextView) error.findViewById(R.id.dialog_message)).getText().toString());
        error.findViewById(R.id.dialog_button).performClick();
        // The dialog's button finishes the screen instead of leaving it empty.
        assertTrue(details.isFinishing());
    }

    private SelectStationActivity openPicker(FindCarActivity findCar) throws Exception {
        // The pick-up button opens the picker, and next returns the activity it started.
        click(findCar, R.id.btn_select_pick_up);
        return (SelectStationActivity) next(findCar);
    }

    /** Searches "opera" and taps the row's info icon. */
    private static StationDetailsActivity openDetails(SelectStationActivity select) throws Exception {
        // The opera search gives one section with one station, so row 1 is always that station.
        type(select, "opera");
        assertRows(Arrays.asList("Other stations", "PARIS OPERA"), select);
        // The info icon on a station row opens its details instead of choosing the station.
        row(list(select), 1).findViewById(R.id.list_info).performClick();
        StationDetailsActivity details = (StationDetailsActivity) next(select);
        waitForDetails(details);
        return details;
    }

    private static View locationIcon(AbstractStationListActivity activity) {
        // The location icon sits in the custom action bar layout, not in the activity's content
        // view.
        return activity.getActionBarLayout().findViewById(R.id.actionbar_stationfinder);
    }

    /** Taps the location icon and allows the location. */
    private static void nearMe(AbstractStationListActivity activity) throws Exception {
        // The first allowance answers the permission check made when the icon is tapped.
        locationIcon(activity).performClick();
        allowLocation();
        // the scan asks Dexter once more
        allowLocation();
    }

    private static LocationManager locationManager() {
        // The shadow of this same service is where fixes are simulated and providers switched on
        // or off.
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    private static Dialog waitForDialog() throws Exception {
        return waitFor(new Callable<Dialog>() {
            @Override
            public Dialog call() {
                // The dialog must be showing and have the app's own button, so older or unrelated
                // dialogs are ignored.
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Returns null until such a dialog is up.
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_button) != null ? dialog : null;
            }
        });
    }

    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.station_search_autocomplete_text_view)).setText(text);
        // Idling runs the work the change posted to the main looper, such as the threshold check
        // that hides the list.
        idle();
    }

    /** Android's way back: the caller stops, gets the result, and starts and resumes again. */
    private static void returnTo(Activity caller, Activity callee) {
        // The caller gets the same callbacks as on a real return, so code in onActivityResult and
        // onResume both run.
        Instrumentation ins = InstrumentationRegistry.getInstrumentation();
        // Pausing and stopping first puts the caller in the stopped state from which a real return
        // starts.
        ins.callActivityOnPause(caller);
        ins.callActivityOnStop(caller);
        ShadowActivity shadow = shadowOf(callee);
        // The result code and data are whatever the callee set before finishing, matched to the
        // intent that started it.
        shadowOf(caller).receiveResult(callee.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        ins.callActivityOnRestart(caller);
        ins.callActivityOnStart(caller);
        ins.callActivityOnResume(caller);
        // Idle lets work posted during onResume finish before the test checks the screen.
        idle();
    }

    private static void locate(double latitude, double longitude) {
        // The fix is built for the GPS provider and stamped with the current time, so it counts as
        // fresh.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // An accuracy of 10 metres marks the fix as a precise one.
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        // The simulated fix becomes the LocationManager's latest location for its provider.
        shadowOf(locationManager()).simulateLocation(location);
    }

    /** Starts the permission screen Dexter asked for; when it asks Android, the user allows the location. */
    private static void allowLocation() throws Exception {
        // Dexter opens its own activity to ask for permissions, and the test starts it by hand
        // from the recorded intent.
        Activity dexter = start(dexterIntent());
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        // A null request means the permission was already granted and Dexter asked Android
        // nothing.
        if (request != null) {
            shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            // The grant is set on the application first, so a later permission check passes as
            // well as this result.
            dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // Idle lets the listener Dexter calls run before the test goes on.
        idle();
    }

    private static Intent dexterIntent() throws Exception {
        return waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                // Returns null until some activity has been started, which keeps waitFor polling.
                return shadowOf(app()).getNextStartedActivity();
            }
        });
    }

    private static GoogleMap map(MapView view) {
        // A one-element array lets the anonymous callback hand the map out of its scope.
        final GoogleMap[] map = new GoogleMap[1];
        view.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // Idle runs the main looper so the async callback fires; if it never does, the result
        // stays null.
        idle();
        return map[0];
    }

    /**
     * Same as the MapView version, for the map inside a SupportMapFragment.
     */
    private static GoogleMap map(SupportMapFragment fragment) {
        final GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        idle();
        return map[0];
    }

    /** Waits until the list shows these rows (the server answers on other threads), then checks them. */
    private static void assertRows(final List<String> expected, Activity activity) throws Exception {
        // The list view is looked up once and read again on every poll.
        final ListView list = list(activity);
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Every poll rebuilds all rows, so the condition holds only once the whole
                    // list equals the expected one, order included.
                    return rows(list).equals(expected);
                }
            });
        } finally {
            // The finally block still compares the lists however waitFor ends, so a mismatch is
            // reported as the expected and actual rows.
            assertEquals(expected, rows(list));
        }
    }

    /** Draws the screen frame by frame, as Android does while a view (the drawer) slides. */
    private static void animate(Activity activity) {
        // A 1 by 1 bitmap is enough because the frames are drawn only to advance the animation,
        // not to be looked at.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Thirty steps of 20 ms move the looper clock 600 ms ahead, with a draw after each step.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private static void waitForDetails(final Activity details) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The station name is the first text the details screen fills after loading.
                return ((TextView) details.findViewById(R.id.lbl_station_name)).getText().length() > 0;
            }
        });
    }

    private static ListView list(Activity activity) {
        // The station finder and the picker share this list id, so these helpers work on both
        // screens.
        return (ListView) activity.findViewById(R.id.select_station_list);
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, so reading a row never touches
        // the views on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static TextView title(ListView list, int position) {
        View row = row(list, position);
        TextView title = (TextView) row.findViewById(R.id.list_title);
        // Station rows carry list_title and section headers carry list_section_title, so either
        // kind yields a title.
        return title != null ? title : (TextView) row.findViewById(R.id.list_section_title);
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each position is built again through row(), so a long list costs one new view per
            // row on every poll.
            rows.add(title(list, i).getText().toString());
        }
        return rows;
    }

    private static String bold(TextView view) {
        // The cast assumes the title was set as styled text. A plain String would fail here.
        Spanned text = (Spanned) view.getText();
        StringBuilder bold = new StringBuilder();
        // For "PARIS GARE DE LYON" with "LYON" in bold, the one bold span gives "LYON". Several
        // bold spans are joined in the order getSpans returns them.
        for (StyleSpan span : text.getSpans(0, text.length(), StyleSpan.class)) {
            if (span.getStyle() == Typeface.BOLD) {
                bold.append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)));
            }
        }
        return bold.toString();
    }
}
