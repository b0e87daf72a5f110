/*
 * Robolectric tests drive the app's shared services the way its screens do, then check what
 * reaches the listeners or the UI. REST calls go through callJsonService with a Config that
 * carries the request, handler, token and three listeners. Answer and Labels record each callback
 * and, as Callables, yield themselves only once a callback has fired, so a wait can stop on the
 * first result. fakeMaps builds a local HTTP endpoint that completes the MAPS login and
 * authentication, then answers with a status read from a shared array under that array's lock, so
 * a test holding the lock keeps the answer back. The @Before method clears GPSUtils' static state
 * so each location test starts from a new singleton.
 */
package com.belverex.europcar.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belverex.europcar.AppTest;
import com.belverex.europcar.R;
import com.belverex.europcar.functions.auth.LogoutFunction;
import com.belverex.europcar.listener.OnLocationListener;
import com.belverex.europcar.listener.connectivity.OnConnectivityErrorListener;
import com.belverex.europcar.listener.service.OnLabelsReceivedListener;
import com.belverex.europcar.listener.service.OnServiceFailureListener;
import com.belverex.europcar.listener.service.OnServiceSuccessListener;
import com.belverex.europcar.manager.authentification.AuthentificateTokenApiHandler;
import com.belverex.europcar.manager.label.LabelServiceHandler;
import com.belverex.europcar.manager.profile.CheckCustomerProfileHandler;
import com.belverex.europcar.manager.profile.ViewCustomerProfileHandler;
import com.belverex.europcar.manager.searchreservation.SearchReservationByNumberAndEmailHandler;
import com.belverex.europcar.manager.stationfinder.GetStationDetailsHandler;
import com.belverex.europcar.model.common.Config;
import com.belverex.europcar.model.country.Country;
import com.belverex.europcar.ui.activity.MyReservationsActivity;
import com.belverex.europcar.ui.activity.SelectCountryActivity;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.ui.activity.booking.step4.PaymentMethodActivity;
import com.belverex.europcar.ui.fragment.SearchReservationByEmailFragment;
import com.belverex.europcar.util.ECSecurityException;
import com.belverex.europcar.util.GPSUtils;
import com.belverex.europcar.util.JsonUtils;
import com.belverex.maps.protobuf.Session;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** The shared services the screens call (REST, MAPS, labels, account data, password, location, assets, dialogs). */
public class ServicesJobsTest extends AppTest {

    /**
     * Path of the profile check, relative to the REST base URL; most error cases below reuse it
     * with the same profile body.
     */
    private static final String CHECK_PROFILE = "europcar-maps/rest/driver/checkCustomerProfile";

    @Before
    public void freshLocationSingleton() {
        // GPSUtils keeps one instance and its scanning flag a process; each test has a new application
        ReflectionHelpers.setStaticField(GPSUtils.class, "instance", null);
        // The flag is a separate static field, so clearing only the instance would leave a scan
        // marked as running for the next test.
        ReflectionHelpers.setStaticField(GPSUtils.class, "isScanning", false);
    }

    /**
     * Covers a POST that yields a token, a POST that sends it, and a GET whose answer is cached.
     */
    @Test
    public void callARestService() throws Exception {
        startApp();
        // POST, as the login screen authenticates, then the profile with the token header
        AuthentificateTokenApiHandler auth = new AuthentificateTokenApiHandler(app());
        // The token field of the authenticate answer becomes the auth token of the next call.
        String token = call(post("token-api/v1/authenticate", auth.generateJSON("jane.doe@example.com", "Rental2024", true)),
                auth, null).json.getString("token");
        ViewCustomerProfileHandler profile = new ViewCustomerProfileHandler(app());
        JSONObject params = profile.generateJSON("");
        Answer customer = call(post(ViewCustomerProfileHandler.SERVICE_URL, params), profile, token);
        // The service key is the URL followed by the parameters' JSON text, so one URL called with
        // two bodies gives two keys; here it is SERVICE_URL directly followed by
        // params.toString().
        assertEquals(ViewCustomerProfileHandler.SERVICE_URL + params, customer.key);
        assertTrue(customer.json.toString().contains("jane.doe@example.com"));
        // GET, as the station details screen asks (path segments, query parameters, cached one hour)
        GetStationDetailsHandler details = new GetStationDetailsHandler(app());
        // The last argument is the cache lifetime in milliseconds: 3600000 = 60 × 60 × 1000, one
        // hour, where post passes 0L.
        ServiceRequest get = new ServiceRequest(EuropcarRestClient.MethodType.GET, "stationfinder/stationfinder",
                details.generateJSON("PARC01"), 3600000L);
        Answer station = call(get, details, null);
        assertEquals("PARC01", station.json.getJSONObject("stationDetails").getString("stationCode"));
        // within the hour the same request is answered from the cache, even with the server gone
        server.stop();
        // Compared as text because JSONObject does not define equals on content; the second call
        // can only succeed from the cache, since the server was stopped just before.
        assertEquals(station.json.toString(), call(get, details, null).json.toString());
    }

    /**
     * Walks each failure path: an error code in a 200 body, 401, other statuses, 204, a body that
     * is no JSON, a missing failure listener, a false call condition and no active network.
     */
    @Test
    public void errorCodesStatusesAndNoNetwork() throws Exception {
        startApp();
        CheckCustomerProfileHandler check = new CheckCustomerProfileHandler(app());
        JSONObject profile = new JSONObject().put("firstName", "Jane").put("lastName", "Doe").put("email", "jane.doe")
                .put("countryCode", "FR").put("phoneNumber", "0612345678");
        // "CP_6" in a 200 body: the number after the first "_" picks the handler's message
        Answer badEmail = call(post(CHECK_PROFILE, profile), check, null);
        // Boxed so the comparison is Integer equality with the listener's nullable code field.
        assertEquals(Integer.valueOf(6), badEmail.code);
        assertEquals("Invalid e-mail address.", badEmail.message);
        // 401 hands the body on as is
        ViewCustomerProfileHandler view = new ViewCustomerProfileHandler(app());
        // The made-up token is what draws the 401 here.
        Answer expired = call(post(ViewCustomerProfileHandler.SERVICE_URL, view.generateJSON("")), view, "stale-token");
        assertEquals(Integer.valueOf(401), expired.code);
        assertEquals("Unknown or expired token", expired.message);
        // any other non-2xx: -1 and the technical message
        Answer missing = call(post("europcar-maps/rest/driver/noSuchService", profile), check, null);
        // The handler is reused on a path the server does not serve, so the status lands in the
        // generic branch.
        assertEquals(Integer.valueOf(-1), missing.code);
        assertEquals("A technical error occurred. Please try again later.", missing.message);
        // 204: on204 with the service key, no JSON
        SearchReservationByNumberAndEmailHandler search = new SearchReservationByNumberAndEmailHandler(app());
        JSONObject none = search.generateJSON("999", "nobody@example.com");
        Answer empty = call(post(SearchReservationByNumberAndEmailHandler.SERVICE_URL, none), search, null);
        assertEquals(Integer.valueOf(204), empty.code);
        assertEquals(SearchReservationByNumberAndEmailHandler.SERVICE_URL + none, empty.key);
        // json stays null because on204 never sets it; the key still tells which request found
        // nothing.
        assertNull(empty.json);
        // a 200 whose body is no JSON: -1 and the technical message
        HttpServer text = fakeMaps(new int[] {200});
        String base = EuropcarRestClient.getBaseUrl();
        // fakeMaps binds port 0, so the base URL is built from the port actually bound.
        EuropcarRestClient.setBaseUrl("http://127.0.0.1:" + text.getAddress().getPort() + "/");
        try {
            assertEquals(Integer.valueOf(-1), call(post(CHECK_PROFILE, profile), check, null).code);
        } finally {
            // Restored in finally so a failed assertion cannot leave later calls pointed at the
            // stopped server.
            EuropcarRestClient.setBaseUrl(base);
            text.stop(0);
        }
        // without a failure listener, an error body is still no success
        Answer unheard = new Answer();
        Config silent = config(post(CHECK_PROFILE, profile), check, unheard, null);
        // Cleared after config() set it, leaving only the success and connectivity listeners.
        silent.setOnServiceFailureListener(null);
        EuropcarRestClient.callJsonService(app(), silent);
        // With no callback to wait for, the test polls the static OkHttpClient's dispatcher until
        // no call is running; only then does the null json below mean anything.
        final Dispatcher dispatcher = ReflectionHelpers.<OkHttpClient>getStaticField(EuropcarRestClient.class, "client").dispatcher();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dispatcher.runningCallsCount() == 0;
            }
        });
        assertNull(unheard.json);
        // a false call condition, then no network: the connectivity listener, nothing sent
        Answer refused = new Answer();
        Config config = config(post(CHECK_PROFILE, profile), check, refused, null);
        // With the condition false the connectivity listener fires even though the network is
        // still up.
        config.setCallCondition(false);
        EuropcarRestClient.callJsonService(app(), config);
        assertTrue(refused.noNetwork);
        // Removing the active network makes the otherwise identical call end before any request.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Answer offline = new Answer();
        EuropcarRestClient.callJsonService(app(), config(post(CHECK_PROFILE, profile), check, offline, null));
        assertTrue(offline.noNetwork);
        // Null, not -1: the failure listener never ran.
        assertNull(offline.code);
    }

    /**
     * An answer that arrives while the screen is paused must be kept and shown only after resume.
     */
    @Test
    public void answerReceivedWhilePausedIsShownOnReturn() throws Exception {
        startApp();
        ActivityController<MyReservationsActivity> controller = Robolectric.buildActivity(MyReservationsActivity.class,
                new Intent(app(), MyReservationsActivity.class)).setup();
        final MyReservationsActivity reservations = controller.get();
        View search = null;
        // Scans every fragment and keeps the view of the SearchReservationByEmailFragment; other
        // fragments leave the variable as it was.
        for (Fragment f : reservations.getSupportFragmentManager().getFragments()) {
            search = f instanceof SearchReservationByEmailFragment ? f.getView() : search;
        }
        ((EditText) search.findViewById(R.id.edt_reservation_no)).setText("999");
        ((EditText) search.findViewById(R.id.edt_email)).setText("nobody@example.com");
        // the user leaves before the answer (204, nothing found) comes in: the stand-in answers once let go
        synchronized (server) {
            // Click and pause both happen while the test holds the server's lock, so the pause is
            // done before the answer can come back.
            assertTrue(search.findViewById(R.id.btn_find).performClick());
            controller.pause();
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // storedKey turns non-null once the activity has received the answer it could not
                // show while paused.
                return ReflectionHelpers.getField(reservations, "storedKey") != null;
            }
        });
        // message() yields a never-shown dialog when the latest dialog has no message view, so
        // this asserts that no message is on screen yet.
        assertFalse(message().isShowing());
        controller.resume();
        Dialog shown = message();
        assertTrue(shown.isShowing());
        // The text the screen gives a 204 from the reservation search.
        assertEquals("No reservation found.", ((TextView) shown.findViewById(R.id.dialog_message)).getText().toString());
    }

    /**
     * Session renewal after a MAPS 409, seen through the country list screen.
     */
    @Test
    public void mapsCallRenewsAStaleSession() throws Exception {
        FindCarActivity findCar = startApp();
        // the server drops the session the client holds: the next call gets 409, logs in again and retries
        assertTrue(app().getClient().executeProtobuf(Session.VoidRequest.getDefaultInstance(), new LogoutFunction()).isSuccessful());
        // The startup dialog's country-of-residence button opens the country list, whose load is
        // the call that meets the dropped session.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_country_of_residence).performClick());
        Activity countries = next(findCar);
        Dialog progress = ShadowDialog.getLatestDialog();
        final ListView list = (ListView) countries.findViewById(R.id.select_country_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        boolean france = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The or-assignment keeps france true once any adapter item's text equals France.
            france |= "France".equals(list.getAdapter().getItem(i).toString());
        }
        assertTrue(france);
        // No progress dialog left, screen still open and no toast: the renewal and retry stayed
        // invisible to the user.
        assertFalse(progress.isShowing());
        assertFalse(countries.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Maps given MAPS statuses to what the user sees, and checks that a back key on the progress
     * dialog drops a late answer.
     */
    @Test
    public void serverErrorsToastAndCloseTheScreen() throws Exception {
        startApp();
        // A one-element array lets the handler in fakeMaps and this test share a mutable status;
        // each write changes the answer to the next function call.
        final int[] status = {531};
        HttpServer maps = fakeMaps(status);
        try {
            // Restarts the app's MAPS client on the local server; its login answer points later
            // calls back to the same server.
            app().startRestartMapsClient("http://127.0.0.1:" + maps.getAddress().getPort() + "/");
            // 531 shows the server's text as is
            assertEquals("Closed for maintenance", countriesFail());
            // fakeMaps always sends the same text, so 532 and 503 show the app's own messages
            // instead of the body, unlike 531.
            status[0] = 532;
            assertEquals("Please update the app.", countriesFail());
            status[0] = 503;
            assertEquals("The service is not available.", countriesFail());
            // a 4xx reaches the screen, whose handleError toasts the code's message and closes it
            status[0] = 420;
            assertEquals("The pick-up station is closed.", countriesFail());
            // a key pressed on the progress dialog aborts: the screen closes and the answer is dropped
            status[0] = 531;
            int toasts = ShadowToast.shownToastCount();
            Activity countries;
            // fakeMaps reads status[0] under this same lock, so while it is held the list's
            // request cannot be answered and the back key is handled first.
            synchronized (status) {
                countries = start(countriesIntent());
                ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                assertTrue(countries.isFinishing());
            }
            // The half-second pause after releasing the lock gives the held 531 answer time to
            // arrive, so the unchanged toast count shows it was dropped rather than still pending.
            Thread.sleep(500);
            idle();
            assertEquals(toasts, ShadowToast.shownToastCount());
            // No adapter means the answer never reached the list either.
            assertNull(((ListView) countries.findViewById(R.id.select_country_list)).getAdapter());
        } finally {
            maps.stop(0);
        }
    }

    @Test
    public void fetchTranslatedLabels() throws Exception {
        startApp();
        // Two keys in one request; the map holds one translated value per key.
        Labels labels = labels("label.mobile.promo.banner.title", "label.mobile.hp.promo.banner");
        assertNull(labels.error);
        assertEquals("Welcome offer", labels.map.get("label.mobile.promo.banner.title"));
        assertEquals("10% off your first rental: code WELCOME10", labels.map.get("label.mobile.hp.promo.banner"));
    }

    @Test
    public void cachedLabelsLocaleAndFailures() throws Exception {
        startApp();
        // The first fetch fills the cache; with the server stopped next, later results must come
        // from the cache or fail.
        labels("label.mobile.promo.banner.title");
        server.stop();
        String step3 = "label.mobile.app.policy.step3";
        // fetched within ten minutes: from the cache
        assertEquals("Welcome offer", labels("label.mobile.promo.banner.title").map.get("label.mobile.promo.banner.title"));
        // one label missing fails the whole batch
        Labels failed = labels("label.mobile.promo.banner.title", step3);
        // The batch yields either a map or an error, with no partial map for the label that was
        // found.
        assertNull(failed.map);
        assertEquals("A technical error occurred. Please try again later.", failed.error);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Without a network the same missing label gives the connectivity text rather than the
        // technical one.
        assertEquals("No network connection.", labels(step3).error);
        // Norwegian Bokmal is asked for as no_NO
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("nb", "NO"));
            // generateJSON is static and is called after the default locale is changed, so it sees
            // the new one.
            assertEquals("no_NO", LabelServiceHandler.generateJSON("x").getString("locale"));
        } finally {
            // Restored so the changed default does not leak into other tests in the same process.
            Locale.setDefault(before);
        }
    }

    /**
     * Password storage through Saves after the login steps, checked at the level of the
     * preferences file.
     */
    @Test
    public void encryptTheStoredPassword() throws Exception {
        Saves saves = new Saves(app());
        // as the login screen does: logged in with its token, then the password
        saves.setLogged(true);
        saves.setToken("token-1");
        saves.setPassword("Rental2024");
        // Read straight from the preferences file Saves writes, under the PASSWORD key.
        String stored = app().getSharedPreferences("com.belverex.manager.Saves", Context.MODE_PRIVATE).getString("PASSWORD", "");
        // The stored value is Base64 without line breaks; ISO-8859-1 turns each byte into one
        // char, so a password stored as is would show up as a substring.
        assertFalse(new String(Base64.decode(stored, Base64.NO_WRAP), "ISO-8859-1").contains("Rental2024"));
        // The key lives in a keystore file under the app's files directory, which logout later
        // deletes.
        assertTrue(new File(app().getFilesDir(), "keystore").exists());
        // A fresh Saves instance shows the password is read back from storage, not from the first
        // instance.
        assertEquals("Rental2024", new Saves(app()).getPassword());
    }

    /**
     * The encryption key is tied to the current token and to the logged-in state.
     */
    @Test
    public void keyBelongsToTheTokenAndGoesWithLogout() throws Exception {
        Saves saves = new Saves(app());
        try {
            saves.setPassword("Rental2024");
            fail("logged out");
        } catch (IllegalAccessException expected) {
            // the password is only kept for a logged-in user
        }
        saves.setLogged(true);
        saves.setToken("token-1");
        // Order as at login: logged in, then token, then password.
        saves.setPassword("Rental2024");
        // another token finds no key in the keystore
        saves.setToken("token-2");
        try {
            // Reading under token-2 looks for a key under another alias and throws.
            saves.getPassword();
            fail("other token");
        } catch (ECSecurityException expected) {
            // no key under this alias
        }
        // logout deletes the keystore: the next login makes a new key
        saves.setLogged(false);
        assertFalse(new File(app().getFilesDir(), "keystore").exists());
        // Logging in again and storing under token-2 now works, with a new keystore and key made
        // for it.
        saves.setLogged(true);
        saves.setToken("token-2");
        saves.setPassword("Secret2024");
        assertEquals("Secret2024", saves.getPassword());
    }

    /**
     * With permission granted and fixes cached, the best cached fix is delivered at once.
     */
    @Test
    public void deviceLocation() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 48.86, 500));
        // Accuracy is a radius in metres, so the GPS fix at 20 beats the network fix at 500 even
        // though the network one is set first.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 48.85, 20));
        Located first = new Located();
        GPSUtils.getInstance(app()).startScan(first);
        // the most precise cached fix, at once
        assertEquals(48.85, first.location.getLatitude(), 0);
        // One call only: the cached fix is delivered and no further fix follows.
        assertEquals(1, first.calls);
    }

    /**
     * Waits for a live update when no fix is cached, merges repeated requests and reports no
     * location once every provider is off.
     */
    @Test
    public void noCachedFixWaitsForOneUpdate() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        // Only the network provider is enabled here; the scan still registers one listener on GPS.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Located first = new Located();
        LocationListener listener = GPSUtils.getInstance(app()).startScan(first);
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        // asked again while the scan runs: no new request, the latest caller is the one told
        Located again = new Located();
        // The same listener object comes back, so unregistering it stops the one running scan.
        assertEquals(listener, GPSUtils.getInstance(app()).startScan(again));
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 45.76, 30));
        idle();
        assertEquals(45.76, again.location.getLatitude(), 0);
        // the passive provider hands on the same fix: kept, but told once
        assertEquals(1, again.calls);
        assertEquals(0, first.calls);
        // Unregistering removes the listener from every provider, passive included.
        GPSUtils.getInstance(app()).unregisteredLocationManager(listener);
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        // with no fix kept and the network off, the scan waits for GPS; once GPS is off too, the
        // caller gets no location
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // Cached fixes on GPS and passive are cleared so the new scan has nothing to deliver at
        // once.
        locations.setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, null);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Located off = new Located();
        GPSUtils.getInstance(app()).startScan(off);
        idle();
        // GPS is still enabled, so the scan keeps waiting and the caller hears nothing.
        assertEquals(0, off.calls);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle();
        assertEquals(1, off.calls);
        // A single call with a null location is how the caller learns that no fix can come.
        assertNull(off.location);
    }

    @Test
    public void readBundledData() throws Exception {
        // Dial codes come from data bundled with the app; an unknown country code gives null
        // rather than an exception.
        assertEquals("+44", JsonUtils.findDialCode(app(), "GB").getDialCode());
        assertNull(JsonUtils.findDialCode(app(), "XX"));
    }

    /**
     * The shared dialog layout in two forms: a message alone, and a titled question with a named
     * button and Cancel.
     */
    @Test
    public void commonDialogs() throws Exception {
        FindCarActivity findCar = startApp();
        // Dismisses the dialog shown at startup so the search form underneath takes the clicks.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // the age info: a plain message that the user may cancel
        ViewGroup ageRow = (ViewGroup) findCar.findViewById(R.id.spinner_age).getParent();
        // The info button is found as the ImageButton next to the age spinner in the same parent.
        for (int i = 0; i < ageRow.getChildCount(); i++) {
            if (ageRow.getChildAt(i) instanceof ImageButton) {
                assertTrue(ageRow.getChildAt(i).performClick());
            }
        }
        Dialog age = ShadowDialog.getLatestDialog();
        assertEquals("Drivers under 26 may pay a young driver surcharge.",
                ((TextView) age.findViewById(R.id.dialog_message)).getText().toString());
        // A back press cancels this dialog rather than being ignored.
        age.onBackPressed();
        assertFalse(age.isShowing());
        // a titled question with its own button and Cancel: removing the payment card
        Activity payment = start(new Intent(app(), PaymentMethodActivity.class).putExtra("param.edit.cc", true));
        click(payment, R.id.payment_method_delete_credit_card);
        Dialog remove = ShadowDialog.getLatestDialog();
        assertEquals("Remove card", ((TextView) remove.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(View.VISIBLE, remove.findViewById(R.id.dialog_title).getVisibility());
        assertEquals("Remove this payment card?", ((TextView) remove.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals("Cancel", ((TextView) remove.findViewById(R.id.dialog_button_cancel)).getText().toString());
        assertTrue(remove.findViewById(R.id.dialog_button_cancel).performClick());
        assertFalse(remove.isShowing());
        // Cancel closes only the dialog; the payment screen stays open.
        assertFalse(payment.isFinishing());
        click(payment, R.id.payment_method_delete_credit_card);
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("Remove", ((TextView) again.findViewById(R.id.dialog_button)).getText().toString());
        assertTrue(again.findViewById(R.id.dialog_button).performClick());
        assertFalse(again.isShowing());
        assertTrue(payment.isFinishing());
        // Confirming finishes the screen with RESULT_OK and param.delete.cc true in the result
        // intent.
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        assertTrue(shadowOf(payment).getResultIntent().getBooleanExtra("param.delete.cc", false));
    }

    // ------------------------------------------------------------------ helpers

    /** The latest message dialog, or a dialog never shown when the latest is another kind. */
    private static Dialog message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returning a fresh Dialog instead of null lets callers use isShowing() without a null
        // check; it is false because show() was never called on it.
        return dialog != null && dialog.findViewById(R.id.dialog_message) != null ? dialog : new Dialog(app());
    }

    private static ServiceRequest post(String url, JSONObject params) {
        // Cache lifetime 0L, unlike the hour given to the GET.
        return new ServiceRequest(EuropcarRestClient.MethodType.POST, url, params, 0L);
    }

    private static Config config(ServiceRequest request, ServiceHandler handler, Answer answer, String token) {
        Config config = new Config();
        // True so the call goes out; the refusal test flips it afterwards.
        config.setCallCondition(true);
        config.setServiceRequest(request);
        config.setServiceHandler(handler);
        // One Answer takes all three callbacks, so whichever fires first is what the test sees.
        config.setOnServiceSuccessListener(answer);
        config.setOnServiceFailureListener(answer);
        config.setOnConnectivityErrorListener(answer);
        config.setAuthToken(token);
        return config;
    }

    /** Calls the service as the screens do and waits for the listener it reaches. */
    private static Answer call(ServiceRequest request, ServiceHandler handler, String token) throws Exception {
        Answer answer = new Answer();
        EuropcarRestClient.callJsonService(app(), config(request, handler, answer, token));
        // Answer.call returns null until a listener fires, so waiting on it ends with the filled
        // Answer.
        return waitFor(answer);
    }

    /** What one REST call handed to its listeners. */
    private static class Answer implements OnServiceSuccessListener, OnServiceFailureListener, OnConnectivityErrorListener,
            Callable<Answer> {
        /**
         * Volatile because the listeners may run on a thread other than the test thread that reads
         * these fields.
         */
        volatile String key;
        volatile JSONObject json;
        volatile Integer code;
        volatile String message;
        volatile boolean noNetwork;

        @Override
        public void onSuccess(String serviceKey, JSONObject response) {
            key = serviceKey;
            json = response;
        }

        @Override
        public void on204(String serviceKey) {
            // The 204 is kept as a code so call() counts it as an answer even with json left null.
            code = 204;
            key = serviceKey;
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            message = errorMessage;
            code = errorCode;
        }

        @Override
        public void onConnectivityError() {
            noNetwork = true;
        }

        @Override
        public Answer call() {
            // Any one of the three marks an answer; key alone does not, since it always comes with
            // json or the 204 code.
            return json != null || code != null || noNetwork ? this : null;
        }
    }

    private static Labels labels(String... keys) throws Exception {
        Labels labels = new Labels();
        LabelServiceHandler handler = new LabelServiceHandler(app());
        // The listener receives either the map or an error text, and call() checks for either.
        handler.setOnLabelsReceivedListener(labels);
        handler.getLabels(keys);
        return waitFor(labels);
    }

    private static class Labels implements OnLabelsReceivedListener, Callable<Labels> {
        volatile Map<String, String> map;
        volatile String error;

        @Override
        public void onLabelsReceived(Map<String, String> labels) {
            map = labels;
        }

        @Override
        public void onLabelsError(String errorDetail) {
            error = errorDetail;
        }

        @Override
        public Labels call() {
            return map != null || error != null ? this : null;
        }
    }

    /** A MAPS endpoint that logs in and authenticates, then answers every call with {@code status[0]} and a text (held while the test holds {@code status}). */
    private static HttpServer fakeMaps(final int[] status) throws IOException {
        // Port 0 asks the system for any free port; a backlog of 0 takes the system default.
        final HttpServer maps = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        maps.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // The MAPS client names its function in this header; requests without it, like the
                // REST calls in the error test, fall to the last branch.
                String function = ex.getRequestHeaders().getFirst("X-Maps-Function-Name");
                int code = 200;
                byte[] out;
                if ("login".equals(function)) {
                    // The login answer's URL sends later MAPS calls to /maps on this server, which
                    // the root context also handles.
                    out = Session.LoginResponse.newBuilder().setSessionId("S1").setChallenge("c")
                            .setUrl("http://127.0.0.1:" + maps.getAddress().getPort() + "/maps")
                            .setMappedLocale(Session.PIsoLocale.newBuilder().setIsoLanguage("en").setIsoCountry("GB"))
                            .build().toByteArray();
                } else if ("authenticate".equals(function)) {
                    // A default AuthenticateResponse serializes to zero bytes.
                    out = Session.AuthenticateResponse.getDefaultInstance().toByteArray();
                } else {
                    // Locking on status is what lets a test hold this answer back.
                    synchronized (status) {
                        code = status[0];
                    }
                    out = "Closed for maintenance".getBytes("UTF-8");
                }
                // A length of -1 tells HttpExchange there is no body, as for the empty
                // authenticate response; 0 would mean a chunked body of any length.
                ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                // Closing the body stream completes the exchange.
                os.close();
            }
        });
        maps.start();
        return maps;
    }

    /** The country list as the search form opens it. */
    private static Intent countriesIntent() {
        // The suggested country is built by the app, as passed along with the list's intent.
        Country suggested = app().buildDefaultCountryOfResidence();
        return new Intent(app(), SelectCountryActivity.class)
                .putExtra(SelectCountryActivity.PARAM_DEFAULT_COUNTRY, suggested)
                .putExtra(SelectCountryActivity.PARAM_CHECKOUT_ONLY, false);
    }

    /** Opens the country list, waits until it closes and returns the toast shown. */
    private static String countriesFail() throws Exception {
        final Activity countries = start(countriesIntent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isFinishing turns true once the screen has handled the error and closed itself.
                return countries.isFinishing();
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    private static class Located implements OnLocationListener {
        Location location;
        /**
         * Counts deliveries so tests can tell one callback from a repeat.
         */
        int calls;

        @Override
        public void onLocationUpdated(Location location) {
            this.location = location;
            calls++;
        }
    }

    private static Location fix(String provider, double latitude, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        // Longitude stays at 4.8; only provider, latitude and accuracy vary between fixes.
        location.setLongitude(4.8);
        location.setAccuracy(accuracy);
        // Time and elapsed realtime are both set to now, so every fix is current when it is made.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }
}
