/*
 * Drives the app through its launch, its screens and a whole booking under Robolectric, then reads
 * what each tracking library was handed: Tag Manager data layer pushes, the lists A4S keeps of
 * events, carts, leads and purchases, the Facebook SDK's debug log, the AppsFlyer monitor
 * broadcasts and the exceptions Crashlytics recorded. Before each test all these records are
 * emptied, so every assertion sees only that test's work. The helpers last and screenView search
 * the data layer from newest to oldest, while map, first and ecommerce unwrap the nested maps and
 * lists of an ecommerce push. Where the libraries work on their own threads, the checks poll with
 * waitFor until the expected entry appears.
 */
package com.belverex.europcar.manager.gtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ad4screen.sdk.A4S;
import com.appsflyer.AppsFlyerProperties;
import com.belverex.europcar.AppTest;
import com.belverex.europcar.BookingFlow;
import com.belverex.europcar.R;
import com.belverex.europcar.data.SelectedReservation;
import com.belverex.europcar.manager.WebServiceException;
import com.belverex.europcar.manager.ad4s.NotificationReceiverHandler;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.ui.activity.booking.step2.SelectVehicleActivity;
import com.belverex.europcar.ui.activity.booking.step4.BookYourVehicleActivity;
import com.belverex.europcar.util.StringUtils;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Tracking, push and crash reports reach their services. */
public class TrackingJobsTest extends AppTest {

    /**
     * Advertising id that the PlayServicesAdId shadow answers with; the AppsFlyer test expects it
     * back in both device-id fields of the sent data.
     */
    private static final String AD_ID = "38400000-8cf0-11bd-b23e-10b96e40000d";

    /**
     * Re-read before every test; its pushed list is what last and screenView search.
     */
    private DataLayer dataLayer;

    @Before
    public void forgetEarlierTracking() {
        // These records live in shared instances and static lists that outlast a single test, so
        // without this clearing a count such as a4s.carts.size() == 1 would also count an earlier
        // test's cart.
        dataLayer = TagManager.getInstance(app()).getDataLayer();
        dataLayer.pushed.clear();
        A4S a4s = A4S.get(app());
        a4s.events.clear();
        a4s.purchases.clear();
        a4s.carts.clear();
        a4s.leads.clear();
        a4s.deviceInfo.clear();
        a4s.activities.clear();
        Crashlytics.logs.clear();
        Crashlytics.exceptions.clear();
    }

    @Test
    public void containerLoadsAndTheSplashMovesOn() throws Exception {
        // the splash goes on to the home screen once the container has loaded
        assertNotNull(chooseServer(launch()));
    }

    @Test
    public void screenViews() throws Exception {
        FindCarActivity findCar = startApp();
        Map<String, Object> loading = screenView("loading_screen");
        // The loading screen is pushed before the country dialog is answered, so it must carry no
        // country of residence yet.
        assertFalse(loading.containsKey("customer_country"));
        assertEquals("PREPROD", loading.get("env_work"));
        assertEquals("Android", loading.get("env_os"));
        // Country and language follow the JVM default locale, so these checks hold on any machine.
        assertEquals(Locale.getDefault().getCountry(), loading.get("env_country"));
        assertEquals(Locale.getDefault().getLanguage(), loading.get("env_language"));
        assertEquals("loading_screen", loading.get("page_chapter.page_name"));
        // Nobody is logged in yet: the flag is the string "0" and the ids are empty strings, not
        // null.
        assertEquals("0", loading.get("customer_logged"));
        assertEquals("", loading.get("customer_logged_ID"));
        assertEquals("", loading.get("site_contract_ID_type"));
        // The home search screen's page name carries a step prefix, while the loading and contact
        // screens use their bare names.
        assertEquals("step1::homepage_search_for_a_quote", screenView("homepage_search_for_a_quote").get("page_chapter.page_name"));
        // the first start's country of residence goes with the later screen views
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        menu(findCar, R.id.drawer_contact);
        Map<String, Object> contact = screenView("contact");
        assertEquals("contact", contact.get("page_chapter.page_name"));
        assertEquals("US", contact.get("customer_country"));
        // each screen view is followed by the data layer's reset
        Map<String, Object> reset = dataLayer.pushed.get(dataLayer.pushed.indexOf(contact) + 2);
        assertTrue(reset.containsKey("utm_campaign") && reset.get("event") == null);
    }

    @Test
    public void ecommerceThroughTheBooking() throws Exception {
        bookFirstCarAtParis();
        // Read after the booking, from the reservation the app keeps as its current selection.
        String number = SelectedReservation.getInstance().getReservation().getReservationNumber();
        Map<String, Object> impression = first(ecommerce(screenView("select_page_all_vehicles")).get("impressions"));
        assertEquals("MBMR", impression.get("id"));
        // Positions in the impression list count from 1.
        assertEquals(1, impression.get("position"));
        assertEquals("Default vehicles", impression.get("list"));
        assertEquals("vehicule/car/Mini/MBMR", impression.get("category"));
        assertEquals("FR", impression.get("dimension31"));
        assertEquals("PARC01", impression.get("dimension32"));

        // The newest push whose action is "Product Click"; its valeur holds the vehicle's label,
        // and the product id sits in ecommerce.click.products.
        Map<String, Object> click = last("action", "Product Click");
        assertEquals("trackEvent", click.get("event"));
        assertEquals("Fiat 500", click.get("valeur"));
        assertEquals("MBMR", first(map(ecommerce(click).get("click")).get("products")).get("id"));

        Map<String, Object> checkout = map(ecommerce(last("event", "checkout")).get("checkout"));
        // The checkout push reports step 1 in its actionField.
        assertEquals(1, map(checkout.get("actionField")).get("step"));
        assertEquals("MBMR", first(checkout.get("products")).get("id"));

        Map<String, Object> confirmation = last("event", "confirmationEvent");
        // the revenue with taxes, in euros
        assertEquals(StringUtils.toTwoDecimalUSFormat(SelectedReservation.getInstance().getReservation().getReservation()
                .getPickupQuote().getExtendedPricing().getEuroConversion()), confirmation.get("CA_TTC_EUR"));
        Map<String, Object> purchase = map(ecommerce(confirmation).get("purchase"));
        Map<String, Object> transaction = map(purchase.get("actionField"));
        assertEquals(number, transaction.get("id"));
        assertEquals("Pick up", transaction.get("affiliation"));
        // No coupon was used in this booking, so the coupon field is an empty string rather than
        // absent.
        assertEquals("", transaction.get("coupon"));
        assertEquals("MBMR", first(purchase.get("products")).get("id"));
    }

    @Test
    public void clickEvents() throws Exception {
        SelectVehicleActivity vehicles = BookingFlow.search(startApp(), "PARC01");
        BookingFlow.listed(vehicles);
        click(vehicles, R.id.filter_by_price_bt);
        // The sort button pushes a trackEvent keyed by its category, with the action "click"; the
        // filter button does the same under its own category.
        Map<String, Object> sort = last("category", "sortSelection");
        assertEquals("trackEvent", sort.get("event"));
        assertEquals("click", sort.get("action"));
        click(vehicles, R.id.open_filter_bt);
        assertEquals("click", last("category", "filterSelection").get("action"));
    }

    @Test
    public void facebookAppEvents() throws Exception {
        // the SDK's own log of each app event it is handed
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // Log lines from earlier tests are dropped so appEvent can only find events created in
        // this one.
        ShadowLog.clear();
        try {
            Activity confirmation = bookFirstCarAtParis();
            JSONObject purchase = appEvent("fb_mobile_purchase");
            assertEquals("EUR", purchase.getString("fb_currency"));
            assertEquals("FR", purchase.getString("Country"));
            assertEquals("PARC01", purchase.getString("Agency"));
            assertEquals("MBMR", purchase.getString("Vehicle Code"));
            assertEquals("US", purchase.getString("User Country"));
            // back home, the legal notices tell Facebook of a "General Condition" view
            click(confirmation, R.id.extra_action_bar_ok);
            // After the confirmation, next returns the home screen, and the legal information
            // entry is opened from its side menu.
            Activity legal = menu(next(confirmation), R.id.drawer_legal_information);
            click(legal, R.id.legal_mentions_button);
            // Moving on to the notices screen is what creates the "General Condition" event.
            next(legal);
            assertEquals("US", appEvent("General Condition").getString("User Country"));
        } finally {
            FacebookSdk.setIsDebugEnabled(false);
            FacebookSdk.removeLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
    }

    @Test
    @Config(shadows = PlayServicesAdId.class)
    public void appsFlyerStartAndPurchase() throws Exception {
        AppsFlyerProperties properties = AppsFlyerProperties.getInstance();
        // The key is removed first so the assertion below proves the app set it during this run.
        properties.remove(AppsFlyerProperties.AF_KEY);
        // the SDK's monitor: it broadcasts each event it creates and the data it sends
        properties.set(AppsFlyerProperties.IS_MONITOR, true);
        try {
            bookFirstCarAtParis();
            assertEquals("appsflyer-dev-key", properties.getString(AppsFlyerProperties.AF_KEY));
            assertEquals("appsflyer-gcm-key", properties.getString("gcmProjectNumber"));
            // waitFor keeps calling the callable until it returns a non-null value, here the JSON
            // text of the purchase data.
            JSONObject data = new JSONObject(waitFor(new Callable<String>() {
                @Override
                public String call() {
                    // the SDK broadcasts from its own threads: read a copy of the list
                    for (Intent sent : new ArrayList<>(shadowOf(app()).getBroadcastIntents())) {
                        // The monitor also broadcasts other messages and events; only an
                        // EVENT_DATA broadcast whose value mentions af_purchase is the purchase
                        // data sent.
                        if ("EVENT_DATA".equals(sent.getStringExtra("message")) && sent.getStringExtra("value").contains("af_purchase")) {
                            return sent.getStringExtra("value");
                        }
                    }
                    return null;
                }
            }));
            // the advertising id stands for both device ids
            assertEquals(AD_ID, data.getString("imei"));
            assertEquals(AD_ID, data.getString("android_id"));
            // eventValue is itself a JSON string inside the data, so it is parsed a second time.
            JSONObject purchase = new JSONObject(data.getString("eventValue"));
            assertEquals(SelectedReservation.getInstance().getReservation().getReservationNumber(), purchase.getString("af_content_id"));
            assertEquals("EUR", purchase.getString("af_currency"));
            assertEquals("France_US", purchase.getString("af_content_type"));
            assertEquals("FR", purchase.getString("AFEventParam1"));
        } finally {
            // AppsFlyerProperties is a shared instance, so the key and the monitor flag are reset
            // even when an assertion fails, keeping later tests unaffected.
            properties.remove(AppsFlyerProperties.AF_KEY);
            properties.set(AppsFlyerProperties.IS_MONITOR, false);
        }
    }

    @Test
    public void a4sEvents() throws Exception {
        bookFirstCarAtParis();
        String number = SelectedReservation.getInstance().getReservation().getReservationNumber();
        A4S a4s = A4S.get(app());
        // Push notifications must not be left locked after the booking flow.
        assertFalse(a4s.pushNotificationLocked);
        // containsAll ignores order and extra entries, so other screen starts may appear as well.
        assertTrue(a4s.activities.containsAll(Arrays.asList("start:FindCarActivity", "start:SelectVehicleActivity",
                "start:ReservationBookingActivity", "start:BookYourVehicleActivity", "start:ReservationConfirmationActivity")));
        assertEquals("Paris Opera", a4s.deviceInfo.getString("station_name_pickup"));
        assertEquals("FR", a4s.deviceInfo.getString("station_country_pickup"));
        assertEquals("MBMR", a4s.deviceInfo.getString("acriss_code"));
        assertEquals("[BASIC]", a4s.deviceInfo.getString("option_assurance"));
        assertEquals(number, a4s.deviceInfo.getString("order_id"));
        // A single booking gives exactly one cart and one lead; this relies on the lists being
        // cleared before the test.
        assertEquals(1, a4s.carts.size());
        assertEquals("Fiat 500", a4s.carts.get(0).item.label);
        assertEquals(1, a4s.leads.size());
        assertEquals(number, a4s.purchases.get(0).id);
        assertEquals("EUR", a4s.purchases.get(0).currency);
    }

    @Test
    public void backFromTheBookingCancelsTheCart() throws Exception {
        SelectVehicleActivity vehicles = BookingFlow.search(startApp(), "PARC01");
        BookYourVehicleActivity step4 = BookingFlow.toStep4(BookingFlow.selectFirstVehicle(vehicles), true);
        A4S a4s = A4S.get(app());
        assertEquals(1, a4s.carts.size());
        // Reaching step 4 adds a cart but records no event yet.
        assertTrue(a4s.events.isEmpty());
        step4.onBackPressed();
        // The whole event list must equal this one entry, so pressing back records exactly one
        // event and nothing else.
        assertEquals(Arrays.asList("1001 TrackEvent"), a4s.events);
    }

    @Test
    public void pushCampaignGoesWithTheNextScreenView() throws Exception {
        FindCarActivity findCar = startApp();
        Intent push = new Intent("com.ad4screen.sdk.intent.action.CLICKED")
                .addCategory("com.ad4screen.sdk.intent.category.PUSH_NOTIFICATIONS").setPackage(app().getPackageName());
        // The first receiver registered for this action, category and package must be the app's
        // NotificationReceiverHandler.
        assertTrue(shadowOf(app()).getReceiversForIntent(push).get(0) instanceof NotificationReceiverHandler);
        // a push without its extras changes nothing
        app().sendBroadcast(new Intent(push));
        // Lets the main looper deliver the broadcast before the check.
        idle();
        assertNull(app().getPushNotificationContent());
        app().sendBroadcast(push.putExtra("campaign", "spring-sale"));
        idle();
        menu(findCar, R.id.drawer_contact);
        // The campaign from the push appears in the next screen view, together with fixed source,
        // content and medium values.
        Map<String, Object> contact = screenView("contact");
        assertEquals("spring-sale", contact.get("utm_campaign"));
        assertEquals("Accengage", contact.get("utm_source"));
        assertEquals("campaign-push", contact.get("utm_content"));
        assertEquals("push-horsApp", contact.get("utm_medium"));
    }

    @Test
    public void errorsReachCrashlytics() throws Exception {
        FindCarActivity findCar = startApp();
        // no Play services here: the advertising id lookup fails
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The lookup's failure must be the first exception recorded.
                return !Crashlytics.exceptions.isEmpty() && Crashlytics.exceptions.get(0) instanceof GooglePlayServicesNotAvailableException;
            }
        });
        // Answers the country dialog so the search screen can be used.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        BookingFlow.pickStation(findCar, R.id.btn_select_pick_up, "PARC01");
        // the server is gone when the vehicles are asked for
        server.stop();
        click(findCar, R.id.btn_search);
        next(findCar);
        WebServiceException quotes = (WebServiceException) waitFor(new Callable<Throwable>() {
            @Override
            public Throwable call() {
                // Only the newest exception is examined: the earlier Play services failure stays
                // in the list, and polling goes on until a WebServiceException is the last entry.
                Throwable last = Crashlytics.exceptions.get(Crashlytics.exceptions.size() - 1);
                return last instanceof WebServiceException ? last : null;
            }
        });
        // The message must begin with the request path and status shown; passing it as the
        // assertion's message makes any mismatch visible in the failure.
        assertTrue(quotes.getMessage(), quotes.getMessage().startsWith("From \"europcar-maps/rest/rating/getQuotes\" [ -1 ]"));
    }

    /** Play services' answer on a device that has them. */
    @Implements(AdvertisingIdClient.class)
    public static class PlayServicesAdId {
        @Implementation
        public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            // The second argument is the limit-ad-tracking flag, left off.
            return new AdvertisingIdClient.Info(AD_ID, false);
        }
    }

    /** Searches at Paris, takes the first car and books it paying on arrival; returns the confirmation screen. */
    private Activity bookFirstCarAtParis() throws Exception {
        SelectVehicleActivity vehicles = BookingFlow.search(startApp(), "PARC01");
        // Every call restarts the app through startApp, so the booking begins on a fresh home
        // screen.
        return BookingFlow.book(BookingFlow.toStep4(BookingFlow.selectFirstVehicle(vehicles), false));
    }

    /** The app event the Facebook SDK logged last under {@code name}. */
    private static JSONObject appEvent(String name) throws Exception {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FacebookSDK.AppEvents");
        // Searches from the newest line back, so the latest event of that name wins.
        for (int i = logs.size() - 1; i >= 0; i--) {
            String msg = logs.get(i).msg;
            // A line matches when it reports a created event and contains the event's JSON name
            // field with exactly this name.
            if (msg.startsWith("Created app event '") && msg.contains("\"_eventName\":\"" + name + "\"")) {
                // The event's JSON runs from the first opening brace to the last closing brace of
                // the line, both included.
                return new JSONObject(msg.substring(msg.indexOf('{'), msg.lastIndexOf('}') + 1));
            }
        }
        // Fails the test with the missing event's name instead of returning null.
        throw new AssertionError("no app event " + name);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        // Unchecked: a value that is not a map throws ClassCastException here, while null passes
        // through and only fails at its first use.
        return (Map<String, Object>) value;
    }

    private static Map<String, Object> ecommerce(Map<String, Object> push) {
        // Returns null when the push has no ecommerce section, so a following get fails with
        // NullPointerException.
        return map(push.get("ecommerce"));
    }

    private static Map<String, Object> first(Object list) {
        // Throws IndexOutOfBoundsException on an empty list, which fails the calling test.
        return map(((List<?>) list).get(0));
    }

    /** The last screen view pushed for {@code screenName}. */
    private Map<String, Object> screenView(String screenName) {
        Map<String, Object> view = last("screenName", screenName);
        // If the newest push for this screen name is some other event, the test fails rather than
        // falling back to an older screen view.
        assertEquals("screenView", view.get("event"));
        return view;
    }

    private Map<String, Object> last(String key, Object value) {
        // The scan runs over a copy, so a push added while it runs cannot disturb the loop.
        List<Map<String, Object>> pushed = new ArrayList<>(dataLayer.pushed);
        for (int i = pushed.size() - 1; i >= 0; i--) {
            // A push without the key gives null and never matches, since value itself must not be
            // null.
            if (value.equals(pushed.get(i).get(key))) {
                return pushed.get(i);
            }
        }
        // The failure lists every push, showing what was sent in its place.
        throw new AssertionError("no push with " + key + "=" + value + " in " + pushed);
    }
}
