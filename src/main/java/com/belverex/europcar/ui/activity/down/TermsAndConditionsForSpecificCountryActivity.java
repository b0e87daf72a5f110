/*
 * Shows the terms for one country in a web view, loading a page under the REST base URL that takes
 * a country code and the device locale. The country comes, in order of preference, from the
 * station summary put in the intent by the country search screen, from the stored reservation's
 * pickup country, or from the pickup summary of the selected reservation. In the last case the
 * name is looked up in the dial code data. Links ending in pdf go through an online document
 * viewer, and the back key walks the web view's history before leaving.
 */
package com.belverex.europcar.ui.activity.down;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.data.SelectedReservation;
import com.belverex.europcar.data.StoredReservation;
import com.belverex.europcar.manager.EuropcarRestClient;
import com.belverex.europcar.model.dialcode.CountryDialCode;
import com.belverex.europcar.model.reservation.Reservation;
import com.belverex.europcar.model.reservation.ReservationQuoteDetails;
import com.belverex.europcar.model.station.StationSummary;
import com.belverex.europcar.model.station.Summary;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.util.JsonUtils;

import java.util.Locale;

public class TermsAndConditionsForSpecificCountryActivity extends MenuDrawerActivity {

    private static final int MENU_POSITION = 6;

    /**
     * Path pieces appended to the base URL. A full address ends like
     * "files/percountry/CGL_COCountry=FR&locale=fr_FR".
     */
    public static final String FOLDER_FILES = "files/percountry/";
    public static final String CGL_CO_COUNTRY = "CGL_COCountry=";
    public static final String LOCALE = "&locale=";
    /**
     * Extra key under which the country search screen stores the tapped StationSummary.
     */
    public static final String INTENT_STATION_SUMMARY = "stationSummary";

    // UI Bindings

    @Bind(R.id.terms_and_conditions_by_countries_for_specific_country_webview)
    WebView webView;
    private StationSummary stationSummary;

    @Override
    protected ViewIds setContentView() {

        return new ViewIds(R.layout.terms_and_conditions_for_specific_country, R.layout.actionbar_back);
    }

    @Override
    protected void updateActionBar() {

        super.updateActionBar();

        if (getIntent().getExtras() != null) {
            // Without this extra, stationSummary stays null and the code comes from the
            // reservation fallbacks below.
            stationSummary = (StationSummary) getIntent().getExtras().get(INTENT_STATION_SUMMARY);
        }

        webView.getSettings().setLoadWithOverviewMode(true);
        //to enable pdfs to be zoomed
        webView.getSettings().setBuiltInZoomControls(true);
        //enable JavaScript in webView
        webView.getSettings().setJavaScriptEnabled(true);
        // The client decides for each link whether it stays in the web view.
        webView.setWebViewClient(new MyWebViewClient());

        TextView textView = (TextView) getActionBarLayout().findViewById(R.id.actionbar_title);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        String url = EuropcarRestClient.getBaseUrl();
        url += "europcar-maps/" + FOLDER_FILES;
        StoredReservation reservation;
        String cglCoCountry = "";
        String titleCountryName = "";
        // The first source that yields a value wins. The stored reservation is used only when its
        // pickup country exists and has a non-empty code.
        if (stationSummary != null) {
            cglCoCountry = stationSummary.getCode();
            titleCountryName = stationSummary.getLabel();
        } else if ((reservation = app.getReservation()) != null && reservation.getPickupCountry() != null &&
                   reservation.getPickupCountry().get() != null && !TextUtils.isEmpty(reservation.getPickupCountry().get().getCode())) {
            cglCoCountry = reservation.getPickupCountry().get().getCode();
            titleCountryName = reservation.getPickupCountry().get().getLabel();
        } else {
            Reservation selectedReservation = SelectedReservation.getInstance().getReservation();
            if (selectedReservation != null) {
                ReservationQuoteDetails pickupDetails = selectedReservation.getPickupDetails();
                if (pickupDetails != null) {
                    Summary summary = pickupDetails.getSummary();
                    if (summary != null) {
                        // Here the code comes from the pickup summary. The title uses the dial
                        // code entry's name, or the raw code when no entry matches.
                        cglCoCountry = summary.getCountry();
                        if (!TextUtils.isEmpty(cglCoCountry)) {
                            CountryDialCode countryDialCode = JsonUtils.findDialCode(this, cglCoCountry);
                            if (countryDialCode != null) {
                                titleCountryName = countryDialCode.getName();
                            } else {
                                titleCountryName = cglCoCountry;
                            }
                        }
                    }
                }
            }
        }

        // When no country was found, the code is empty.
        url += CGL_CO_COUNTRY + cglCoCountry + LOCALE + Locale.getDefault().toString();
        webView.loadUrl(url);
        // Example: with the label "France", the whole formatted title is upper-cased, so every
        // character appears in capitals.
        textView.setText(String.format(getResources().getString(R.string.title_terms_and_conditions), titleCountryName).toUpperCase());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        // Back first steps through pages loaded inside the web view; only when no history is left
        // does the activity handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int menuPosition() {

        return MENU_POSITION;
    }

    private class MyWebViewClient extends WebViewClient {

        @Override public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // A viewer address ending in pdf is handed to an outside app through ACTION_VIEW and
            // consumed by returning true. Any other pdf address is loaded inside the web view
            // wrapped in the embedded viewer address. Returning false lets the web view handle the
            // link itself.
            if (url.endsWith("pdf")) {
                // this will open pdf outside the app
                if (url.contains("https://docs.google.com/viewerng/viewer?url")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                    return true;
                }
                // otherwise, it will open pdf in the webview
                webView.loadUrl("https://docs.google.com/viewer?embedded=true&url=" + url);

            }
            return false;
        }
    }
}
