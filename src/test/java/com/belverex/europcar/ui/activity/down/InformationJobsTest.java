/*
 * Robolectric tests for the app's information screens: the legal information menu and the pages it
 * opens, the country search for rental terms, the general and per-country terms, the PDF viewer,
 * FAQ, contact, damage, protection, privacy, legal notices, promotion terms and the links inside
 * booking texts. Each test calls startApp from the shared base class and reaches its screen
 * through the drawer, a button, a link or a direct intent. It then takes the activity that was
 * started and checks its title and what its WebView loaded, mostly URLs on the test's local
 * server. The private helpers cover the repeated steps: opening a legal page, typing into the
 * country search, waiting for a given number of rows, and fetching a URL's body. ParisGeocoder
 * replaces the platform geocoder in the one test that configures it and records which thread
 * called it.
 */
package com.belverex.europcar.ui.activity.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belverex.europcar.AppTest;
import com.belverex.europcar.BookingFlow;
import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.PDFViewActivity;
import com.belverex.europcar.ui.activity.ProtectionInformationsActivity;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.ui.activity.booking.step4.BookYourVehicleActivity;
import com.belverex.europcar.util.SpanUtils;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The information pages, from the side menu and the links that lead to them. */
public class InformationJobsTest extends AppTest {

    /**
     * Opens the legal information screen from the drawer and checks that each of its five buttons
     * starts the screen listed at the same index.
     */
    @Test
    public void legalInformationMenu() throws Exception {
        Activity legal = menu(startApp(), R.id.drawer_legal_information);
        assertText("Legal information", legal, R.id.actionbar_title);
        // buttons and screens are paired by index, so both arrays must keep the same length and
        // order.
        int[] buttons = {R.id.terms_and_conditions_by_countries_button, R.id.damage_policy_button,
                R.id.protections_information_button, R.id.privacy_policy_button, R.id.legal_mentions_button};
        Class<?>[] screens = {TermsAndConditionsByCountriesActivity.class, DamagePolicyActivity.class,
                ProtectionInformationsActivity.class, DataPrivacyActivity.class, ImpressumActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(legal, buttons[i]);
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // intent started by its own click.
            assertEquals(screens[i].getName(), shadowOf(legal).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void findRentalTermsByCountry() throws Exception {
        Activity byCountry = legalPage(R.id.terms_and_conditions_by_countries_button);
        assertText("Terms and conditions by country", byCountry, R.id.actionbar_title);
        // type sets the search text and runs the main looper, so the screen has reacted to the
        // change before the list is checked.
        type(byCountry, "Fran");
        RecyclerView list = countries(byCountry, 1);
        assertEquals("France", ((TextView) list.getChildAt(0)).getText().toString());
        // a mistake: a country the server does not know
        type(byCountry, "Atlantis");
        // Waiting for zero rows covers the empty result, after which the no-result view must be
        // visible.
        countries(byCountry, 0);
        assertEquals(View.VISIBLE, byCountry.findViewById(R.id.terms_and_conditions_by_countries_no_result).getVisibility());
    }

    /**
     * Covers the search's length rule, the clear button and the near-me block, which needs the
     * location permission, a location fix and the geocoder shadow.
     */
    @Test
    @Config(shadows = ParisGeocoder.class)
    public void textRulesAndNearMe() throws Exception {
        Activity byCountry = legalPage(R.id.terms_and_conditions_by_countries_button);
        type(byCountry, "Ger");
        countries(byCountry, 1);
        // two letters or fewer clear the list without a search; the clear button empties the field
        type(byCountry, "Ge");
        // Read at once, without waiting, because a short text empties the list without running a
        // search.
        assertEquals(0, ((RecyclerView) byCountry.findViewById(R.id.terms_and_conditions_by_countries_recyclerview)).getAdapter().getItemCount());
        click(byCountry, R.id.terms_and_conditions_by_countries_button_clean);
        assertEquals("", ((EditText) byCountry.findViewById(R.id.terms_and_conditions_by_countries_edittext)).getText().toString());

        // near me: the screen asked for the location permission; the user grants it
        ShadowActivity.PermissionsRequest asked = shadowOf(byCountry).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(app()).grantPermissions(asked.requestedPermissions);
        // Robolectric does not answer permission requests, so the test grants them in the shadow
        // application and delivers the result callback itself.
        byCountry.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // These exact coordinates are what ParisGeocoder compares against; any other values would
        // make it answer Elsewhere, and the France row would not appear.
        Location paris = new Location(LocationManager.NETWORK_PROVIDER);
        paris.setLatitude(48.8566);
        paris.setLongitude(2.3522);
        paris.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(paris);
        // Runs pending main-looper work so the simulated fix reaches the screen before near me is
        // tapped.
        idle();
        click(byCountry, R.id.terms_and_conditions_by_countries_near_block);
        RecyclerView list = countries(byCountry, 1);
        assertEquals("France", ((TextView) list.getChildAt(0)).getText().toString());
        // the geocoder was asked off the UI thread; the closed screen gets no more fixes
        assertNotSame(Looper.getMainLooper().getThread(), ParisGeocoder.thread);
        // callActivityOnDestroy drives the real onDestroy step, so the listener check that follows
        // reflects what the screen does when it is closed.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(byCountry);
        assertFalse(shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners()
                .contains(byCountry));
    }

    /**
     * Tapping a country row opens that country's terms page, titled in capitals and loading the
     * per-country file for the code DE in the default locale.
     */
    @Test
    public void oneCountrysRentalTerms() throws Exception {
        Activity byCountry = legalPage(R.id.terms_and_conditions_by_countries_button);
        type(byCountry, "Germ");
        countries(byCountry, 1).getChildAt(0).performClick();
        Activity terms = next(byCountry);
        assertText("TERMS AND CONDITIONS GERMANY", terms, R.id.actionbar_title);
        // The URL is the test server's address, the per-country path, the country code and
        // Locale.getDefault() in its toString form, e.g. en_US.
        assertEquals(server.url() + "europcar-maps/files/percountry/CGL_COCountry=DE&locale=" + Locale.getDefault(),
                shadowOf(webView(terms, R.id.terms_and_conditions_by_countries_for_specific_country_webview)).getLastLoadedUrl());
    }

    @Test
    public void countryOfTheBookedReservation() throws Exception {
        // Books a car and then clears the search, so the country terms screen opened next can only
        // take its country, FR, from the booked reservation.
        BookYourVehicleActivity step4 = BookingFlow.toStep4(BookingFlow.selectFirstVehicle(BookingFlow.search(startApp(), "PARC01")), false);
        BookingFlow.book(step4);
        // the search is forgotten (as the splash and the review's modify flow do); the booked reservation stays selected
        app().getReservation().reset();
        // extra_show_menu false is the same extra the booking links pass, as linksInsideTexts
        // checks.
        Activity terms = start(new Intent(app(), TermsAndConditionsForSpecificCountryActivity.class).putExtra("extra_show_menu", false));
        assertText("TERMS AND CONDITIONS FRANCE", terms, R.id.actionbar_title);
        assertEquals(server.url() + "europcar-maps/files/percountry/CGL_COCountry=FR&locale=" + Locale.getDefault(),
                shadowOf(webView(terms, R.id.terms_and_conditions_by_countries_for_specific_country_webview)).getLastLoadedUrl());
    }

    @Test
    public void generalTerms() throws Exception {
        startApp();
        // nothing in the app starts this screen: started here as its host would
        Activity terms = start(new Intent(app(), TermsAndConditionsActivity.class));
        assertText("Terms and conditions", terms, R.id.actionbar_title);
        // The WebView gets the server file wrapped in the online document viewer; the file name
        // ends in the default locale upper-cased, e.g. en_US becomes EN_US.
        assertEquals("https://docs.google.com/viewer?embedded=true&url=" + server.url() + "europcar-maps/files/CGL_"
                + Locale.getDefault().toString().toUpperCase(), shadowOf(webView(terms, R.id.wb_terms_webview)).getLastLoadedUrl());
        // the server has the locale's general terms
        assertTrue(read(server.url() + "europcar-maps/files/CGL_" + Locale.getDefault().toString().toUpperCase())
                .contains("General rental terms"));
    }

    /**
     * PDFViewActivity.viewPDF either opens a viewer screen with an online viewer URL or hands the
     * file to the DownloadManager, depending on whether any app handles PDFs.
     */
    @Test
    public void viewPdf() throws Exception {
        Activity findCar = startApp();
        String pdf = server.url() + "europcar-maps/files/CGL_EN_GB.pdf";
        // no app reads PDFs: the screen shows it through the online viewer
        PDFViewActivity.viewPDF(findCar, "Terms", pdf);
        Activity viewer = next(findCar);
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + pdf, shadowOf(webView(viewer, R.id.wb_terms_webview)).getLastLoadedUrl());
        // a PDF reader is installed: the file is downloaded instead
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType("application/pdf"),
                new ResolveInfo());
        PDFViewActivity.viewPDF(findCar, "Terms", pdf);
        // This time no screen is started; instead there is a toast and exactly one download
        // request.
        assertNull(shadowOf(findCar).getNextStartedActivity());
        assertEquals("Download in progress", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void faq() throws Exception {
        Activity faq = menu(startApp(), R.id.drawer_faq);
        assertText("FAQ", faq, R.id.actionbar_title);
        WebView web = webView(faq, R.id.faq_webview);
        // The FAQ screen loads a fixed web address rather than one on the test server.
        assertEquals("https://www.rental.example/faq/", shadowOf(web).getLastLoadedUrl());
        // FAQ links stay in the page, others are blocked, a contact link opens the contact screen
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.rental.example/faq/payment"));
        assertEquals("https://www.rental.example/faq/payment", shadowOf(web).getLastLoadedUrl());
        // true means the WebView does not follow this link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.elsewhere.example/"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.rental.example/contact-us");
        assertTrue(next(faq) instanceof ContactDetailsActivity);
    }

    @Test
    public void contact() throws Exception {
        Activity contact = menu(startApp(), R.id.drawer_contact);
        assertText("Contact", contact, R.id.actionbar_title);
        // The contact page is given as HTML through loadData, not as a URL, and is compared
        // exactly, so any change to its markup fails the test.
        String page = shadowOf(webView(contact, R.id.wb_contact_webview)).getLastLoadData().data;
        assertEquals("<h3>Contact us</h3><p>Call our customer service or visit a station.</p><p /><p>Have your reservation number ready.</p>", page);
    }

    @Test
    public void damagePolicy() throws Exception {
        Activity damage = legalPage(R.id.damage_policy_button);
        assertText("Damage policy", damage, R.id.actionbar_title);
        // The intro is compared in full, while the body only needs to contain the reporting
        // sentence.
        assertText("Damage policy: what happens when the car is damaged.", damage, R.id.damage_policy_intro);
        assertTrue(((TextView) damage.findViewById(R.id.damage_policy_content)).getText().toString()
                .contains("Report any damage to the station staff."));
    }

    @Test
    public void protectionInformationTabs() throws Exception {
        Activity protection = legalPage(R.id.protections_information_button);
        assertText("Protection information", protection, R.id.actionbar_title);
        ViewPager pager = (ViewPager) protection.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Theft", pager.getAdapter().getPageTitle(1));
        // The pager's first child is the first tab's WebView, which loads the server page for the
        // code CDW in the default locale.
        WebView first = (WebView) pager.getChildAt(0);
        assertEquals(server.url() + "ecomm-front/v1/protectionInformations/display?page=CDW&locale=" + Locale.getDefault(),
                shadowOf(first).getLastLoadedUrl());
        // each tab's page shows its own protection
        String page = read(shadowOf(first).getLastLoadedUrl());
        assertTrue(page.contains("Collision damage waiver") && !page.contains("Theft protection"));
        // a link inside a page opens outside the app
        assertTrue(shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, "https://www.rental.example/covers"));
        assertEquals("https://www.rental.example/covers", shadowOf(protection).getNextStartedActivity().getDataString());
    }

    @Test
    public void privacyPolicy() throws Exception {
        Activity privacy = legalPage(R.id.privacy_policy_button);
        assertText("Privacy policy", privacy, R.id.actionbar_title);
        // no page for this locale among the assets: the default one
        assertEquals("file:///android_asset/Privacy_Policy_ECI.html", shadowOf(webView(privacy, R.id.wb_privacy_webview)).getLastLoadedUrl());
    }

    @Test
    public void legalNoticesFromTheServerThenTheCache() throws Exception {
        Activity legal = menu(startApp(), R.id.drawer_legal_information);
        // legalNotices returns only after the notices have arrived as HTML through
        // loadDataWithBaseURL.
        Activity notices = legalNotices(legal);
        assertText("Legal notice", notices, R.id.actionbar_title);
        assertTrue(shadowOf(webView(notices, R.id.wb_legal_webview)).getLastLoadDataWithBaseURL().data.contains("Stand-in Rental Ltd."));
        // within the hour the texts come from the cache: shown even when the server is gone
        server.stop();
        notices = legalNotices(legal);
        assertText("Legal notice", notices, R.id.actionbar_title);
    }

    /**
     * The server is stopped before the first visit, so nothing is cached: the screen shows the
     * no-network toast and finishes itself.
     */
    @Test
    public void legalNoticesServerError() throws Exception {
        Activity legal = menu(startApp(), R.id.drawer_legal_information);
        server.stop();
        click(legal, R.id.legal_mentions_button);
        Activity notices = next(legal);
        // The toast appears asynchronously, so its text is polled through waitFor, and the value
        // waitFor returns is compared below.
        String message = waitFor(new Callable<String>() {
            @Override
            public String call() {
                return ShadowToast.getTextOfLatestToast();
            }
        });
        assertEquals("No network connection.", message);
        assertTrue(notices.isFinishing());
    }

    @Test
    public void promotionTerms() throws Exception {
        final FindCarActivity findCar = startApp();
        // The promotion banner appears only after an asynchronous load, so the test waits for it
        // to be visible before touching its icon.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findCar.findViewById(R.id.promotion_banner).getVisibility() == View.VISIBLE;
            }
        });
        touch(findCar, R.id.promotion_banner_icon);
        final Activity promo = next(findCar);
        final ListView list = (ListView) promo.findViewById(R.id.terms_and_conditions_for_promotion_list_view);
        // The list gets its adapter asynchronously too, and reading the count before then would
        // hit a null adapter.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        assertText("Welcome offer", promo, R.id.actionbar_title);
        // header and footer spacers around the one term
        assertEquals(3, list.getAdapter().getCount());
        // Position 1 is the single term, between the header at 0 and the footer at 2.
        assertEquals("Valid for any rental of one day or more. Not combinable with other offers.", list.getAdapter().getItem(1));
    }

    /**
     * Checks the clickable parts of the step-4 booking disclaimer and the Italian consent text.
     */
    @Test
    public void linksInsideTexts() throws Exception {
        BookYourVehicleActivity step4 = BookingFlow.toStep4(BookingFlow.selectFirstVehicle(BookingFlow.search(startApp(), "PARC01")), false);
        // Drops the intents started while reaching step 4, so each next(step4) below sees only the
        // activity started by a link.
        shadowOf(step4).clearNextStartedActivities();
        TextView terms = (TextView) step4.findViewById(R.id.book_your_res_disclaimer_cb);
        final Spanned text = (Spanned) terms.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Sorting by start offset makes the index follow reading order: 0 is the booking
        // conditions, 1 the rental terms, 2 the privacy link.
        Arrays.sort(links, new Comparator<ClickableSpan>() {
            @Override
            public int compare(ClickableSpan a, ClickableSpan b) {
                // The subtraction cannot overflow, since both offsets are non-negative ints within
                // the text length.
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        assertEquals("rental terms and conditions", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        // the rental terms of the country of the pickup chosen in the search
        links[1].onClick(terms);
        Activity countryTerms = next(step4);
        // A default of true makes the check fail when the extra is absent, not only when it is
        // true.
        assertFalse(countryTerms.getIntent().getBooleanExtra("extra_show_menu", true));
        assertText("TERMS AND CONDITIONS FRANCE", countryTerms, R.id.actionbar_title);
        links[2].onClick(terms);
        assertTrue(next(step4) instanceof DataPrivacyActivity);
        // the booking conditions: a choice of the three legal pages
        links[0].onClick(terms);
        // Link 0 opens a list dialog instead of a screen, and item 2 of that list is the legal
        // notice entry.
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Legal notice", choice.getListView().getAdapter().getItem(2).toString());
        shadowOf(choice).clickOnItem(2);
        // Choosing that item starts ImpressumActivity, the same screen the legal mentions button
        // opens.
        assertTrue(next(step4) instanceof ImpressumActivity);
        // the Italian drivers' consent links to the privacy notice on the app's web host
        SpannableStringBuilder italian = SpanUtils.getItalianTAC(step4);
        assertEquals("https://www.rental.example/privacy/", italian.getSpans(0, italian.length(), URLSpan.class)[0].getURL());
    }

    /** The device's geocoder: the Paris fix lies in France. */
    @Implements(Geocoder.class)
    public static class ParisGeocoder {
        /**
         * Written on whichever thread calls the geocoder and read on the test thread; volatile
         * makes that write visible across threads.
         */
        static volatile Thread thread;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            thread = Thread.currentThread();
            Address address = new Address(Locale.getDefault());
            // The comparison uses exact doubles: only coordinates equal to the test's Paris
            // literals give France, and any other pair gives Elsewhere.
            address.setCountryName(latitude == 48.8566 && longitude == 2.3522 ? "France" : "Elsewhere");
            return Collections.singletonList(address);
        }
    }

    /**
     * Starts the app, opens legal information from the drawer, taps the given button and returns
     * the screen it started.
     */
    private Activity legalPage(int button) throws Exception {
        Activity legal = menu(startApp(), R.id.drawer_legal_information);
        click(legal, button);
        return next(legal);
    }

    /**
     * Unlike legalPage, it reuses an open legal screen, so a test can visit the notices twice from
     * the same screen.
     */
    private static Activity legalNotices(final Activity legal) throws Exception {
        click(legal, R.id.legal_mentions_button);
        final Activity notices = next(legal);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The notices arrive asynchronously through loadDataWithBaseURL, and until then
                // the shadow reports null.
                return shadowOf(webView(notices, R.id.wb_legal_webview)).getLastLoadDataWithBaseURL() != null;
            }
        });
        return notices;
    }

    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.terms_and_conditions_by_countries_edittext)).setText(text);
        // Runs pending main-looper work so the screen has reacted to the new text before the
        // caller checks the list.
        idle();
    }

    /** Waits until the country list holds {@code count} rows, laid out. */
    private static RecyclerView countries(Activity activity, final int count) throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.terms_and_conditions_by_countries_recyclerview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter count changes before layout; requiring the same child count as well
                // lets callers use getChildAt(0) right away.
                return list.getAdapter().getItemCount() == count && list.getChildCount() == count;
            }
        });
        return list;
    }

    private static WebView webView(Activity activity, int id) {
        return (WebView) activity.findViewById(id);
    }

    /** What the server answers to a GET of the URL. */
    private static String read(String url) throws Exception {
        // The \A delimiter matches only at the start of the input, so next() returns the whole
        // body as one token, and an empty body makes next() throw.
        return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
