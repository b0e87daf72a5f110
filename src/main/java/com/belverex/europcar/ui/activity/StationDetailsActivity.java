/*
 * Shows one rental station's details and map, loaded by station code from a station-finder service
 * request. onCreate reads either a StationSummary or a bare code from the intent, starts the
 * asynchronous map load and then the request. The success callback fills the views and marker on
 * the UI thread. The map and the response can arrive in either order, so onMapReady fills the
 * details again if they came first without a marker. Tapping the map enlarges it and the
 * action-bar close icon shrinks it, and the optional book-now button sends the station to
 * FindCarActivity.
 */
package com.belverex.europcar.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belverex.europcar.EuropcarApplication;
import com.belverex.europcar.R;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.EuropcarRestClient;
import com.belverex.europcar.manager.ServiceRequest;
import com.belverex.europcar.manager.stationfinder.GetStationDetailsHandler;
import com.belverex.europcar.model.gtm.PageInfo;
import com.belverex.europcar.model.station.StationDetails;
import com.belverex.europcar.model.station.StationSummary;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.ui.activity.menu.MenuDrawerWithRequestActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.util.ProgressUtils;
import com.belverex.europcar.util.StationFinderUtils;
import com.belverex.europcar.util.ViewUtils;
import com.belverex.europcar.view.CenteredProgressDialog;
import com.belverex.europcar.view.EuropcarMessageDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class StationDetailsActivity extends MenuDrawerWithRequestActivity implements OnMapReadyCallback {

    /**
     * These keys start with Class.toString output ("class " plus the full class name), so callers
     * must use the constants rather than retype the strings.
     */
    public static final String PARAM_STATION_CODE = StationDetailsActivity.class + ".param.station.code";
    public static final String PARAM_STATION = StationDetailsActivity.class + ".param.station";
    public static final String PARAM_SHOW_BOOK_NOW = StationDetailsActivity.class + ".param.station.can_book_now";
    private EuropcarApplication app;

    private CenteredProgressDialog progress;
    /**
     * Null at start when only a code was passed; onStationDetailsResult creates or updates it from
     * the response.
     */
    private StationSummary currentStation;
    /**
     * Null until fillStationDetails has returned a marker; onMapReady and toggleMapBig both check
     * it.
     */
    private Marker stationMarker;

    /**
     * Stays null until the first response is handled, so it also serves as the "details have
     * arrived" flag for onMapReady and toggleMapBig.
     */
    private ViewGroup mapHolder;
    /**
     * Height restored when the enlarged map is closed.
     */
    private int defaultMapHeightInPixels;

    private GoogleMap map;
    private ViewUtils methods;

    /**
     * Used for the request and analytics only when no StationSummary was passed.
     */
    private String currentStationCode;
    private SupportMapFragment mapFragment;

    @Override
    protected ViewIds setContentView() {
        return new ViewIds(R.layout.station_details, R.layout.actionbar_back);
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();
        ((TextView) getActionBarLayout().findViewById(R.id.actionbar_title)).setText(R.string.h_station_details);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        defaultMapHeightInPixels = getResources().getDimensionPixelSize(R.dimen.mapHeight);
        methods = new ViewUtils(this);
        app = (EuropcarApplication) getApplication();
        // If both extras are present, the summary's code wins over PARAM_STATION_CODE.
        currentStation = (StationSummary) getIntent().getSerializableExtra(PARAM_STATION);
        currentStationCode = (String) getIntent().getSerializableExtra(PARAM_STATION_CODE);

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // map stays null until onMapReady runs, which draws the marker of details that came first.
        mapFragment.getMapAsync(this);

        if (currentStation != null)
        {
            loadStationDetails(currentStation.getCode());
        }
        else
            {
                loadStationDetails(currentStationCode);
            }

        // Sent before any response, so the Agency tag comes from the intent's summary or code.
        sendFacebookAnalytic();
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        map = googleMap;
        if (map != null) {
            map.setOnMapClickListener(onMapClicker);
        }
        // Details that came first (from the cache) are filled again, now with their marker.
        if (mapHolder != null && stationMarker == null) {
            ((ViewGroup) findViewById(R.id.table_opening_hours)).removeAllViews();
            // The opening-hours table is emptied first because the same details are being filled a
            // second time.
            stationMarker = methods.fillStationDetails(currentStation.getDetails(), map);
        }
    }

    private void loadStationDetails(String code) {
        // Dismissed either by the result handler or by the error dialog path.
        progress = CenteredProgressDialog.show(this, false);

        try {
            GetStationDetailsHandler handler = new GetStationDetailsHandler(this);
            // Encoding or JSON failures here go to the error dialog, whose OK button finishes the
            // activity.
            JSONObject json = handler.generateJSON(code);

            // A GET on the stationfinder endpoint, with a one-hour value
            // (DateUtils.HOUR_IN_MILLIS) passed in the request.
            EuropcarRestClient.callJsonService(this, new ServiceRequest(EuropcarRestClient.MethodType.GET, "stationfinder/stationfinder", json, DateUtils.HOUR_IN_MILLIS), handler, this, this, this);
        } catch (UnsupportedEncodingException | JSONException e) {
            LogHelper.log(Log.ERROR, this.getClass().getCanonicalName(), "New exception : " + e);
            showErrorMessageDialog(null);
        }
    }

    /**
     * Parses the response and copies code, name and country into the summary, so book-now passes a
     * complete station even when the screen was opened with only a code. The work is posted to the
     * UI thread because it touches views.
     */
    private void onStationDetailsResult(final String stationDetailsJson) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ProgressUtils.dismissProgress(progress);
                StationDetails stationDetails = StationFinderUtils.getStationDetailsFromJSON(stationDetailsJson);

                // Reached when the activity was opened with only PARAM_STATION_CODE.
                if (currentStation == null) {
                    currentStation = new StationSummary();
                }

                currentStation.setCode(stationDetails.getStationCode());
                currentStation.setLabel(stationDetails.getStationName());
                currentStation.setCountry(stationDetails.getCountry());
                currentStation.setCountryTr(stationDetails.getCountryTr());
                currentStation.setDetails(stationDetails);
                // map is still null if onMapReady has not run yet; onMapReady then fills again
                // while stationMarker is null.
                stationMarker = methods.fillStationDetails(stationDetails, map);

                // Set only after the details are filled, which enables map enlarging and the later
                // refill in onMapReady.
                mapHolder = (ViewGroup) findViewById(R.id.mapHelperLayout);

                findViewById(R.id.btn_directions).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String singleLineAddress = getSingleLineAddress(currentStation.getDetails());
                        // The one-line address is URL-encoded as the destination (for example,
                        // spaces become %20), and ACTION_VIEW leaves the choice of app to the
                        // system.
                        Intent navigationIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?f=d&daddr=" + Uri.encode(singleLineAddress) + "&key="+getString(R.string.mapsApiKey)));
                        startActivity(navigationIntent);
                    }

                });

                // Book-now is offered only when the caller set this extra to true; otherwise the
                // button is removed from the layout.
                if (getIntent().getBooleanExtra(PARAM_SHOW_BOOK_NOW, false)) {
                    findViewById(R.id.btn_book_now).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent returnIntent = new Intent(StationDetailsActivity.this, FindCarActivity.class);
                            // CLEAR_TOP brings back an existing FindCarActivity and closes the
                            // activities above it, including this one.
                            returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            returnIntent.putExtra(PARAM_STATION, currentStation);
                            startActivity(returnIntent);
                            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                        }
                    });
                } else {
                    findViewById(R.id.btn_book_now).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Taps only enlarge the map; shrinking goes through the close icon.
     */
    private GoogleMap.OnMapClickListener onMapClicker = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng point) {
            toggleMapBig(true);
        }
    };

    private String getSingleLineAddress(StationDetails stationDetails) {
        return ViewUtils.getStringBuilder(stationDetails).toString();
    }

    /**
     * Milliseconds to wait before opening the marker's info window after the map is resized.
     */
    private static final int DELAY = 100;

    /**
     * Uses the station name's visibility as the state: visible means the map is small. Enlarging
     * hides the name and details, shows the close icon and sizes the holder to the scroller;
     * shrinking reverses this and restores the default height.
     */
    private void toggleMapBig(boolean big) {
        if (mapHolder == null) {
            return;
        }
        View locationName = findViewById(R.id.lbl_station_name);
        View rootId = findViewById(R.id.station_details_root);
        boolean visibility = locationName.getVisibility() == View.VISIBLE;
        // Map already enlarged: a further click only hides the marker's info window
        if (!visibility && big) {
            if (stationMarker != null) {
                stationMarker.hideInfoWindow();
            }
            return;
        }

        locationName.setVisibility(big? View.GONE : View.VISIBLE);
        rootId.setVisibility(big? View.GONE : View.VISIBLE);
        ImageView mapClose = (ImageView) findViewById(R.id.actionbar_mapClose);
        mapClose.setVisibility(big? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams layoutParams = mapHolder.getLayoutParams();

        if (big) {
            // The scroller's current height, so the map fills the area the details occupied.
            layoutParams.height = findViewById(R.id.station_details_scroller).getHeight();
            mapHolder.setLayoutParams(layoutParams);
            if (stationMarker != null) {
                // Delayed rather than shown at once, so it runs after the height change has been
                // posted.
                mapHolder.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stationMarker.showInfoWindow();
                    }
                }, StationDetailsActivity.DELAY);
            }
            mapClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleMapBig(false);
                }
            });
        } else {
            layoutParams.height = defaultMapHeightInPixels;
            mapHolder.setLayoutParams(layoutParams);
            // The listener is cleared so the icon does nothing once the map is small again.
            mapClose.setOnClickListener(null);
        }
    }

    /**
     * Country is tagged only when a reservation exists and it has a drop-off country; Agency falls
     * back to the intent code when no summary was passed.
     */
    private void sendFacebookAnalytic(){
        Bundle tag = new Bundle();
        if (app.getReservation() != null)
        {
            if (app.getReservation().getDropoffCountry().get() != null)
            {
                tag.putString("Country", app.getReservation().getDropoffCountry().get().getCode());
            }
        }
        if (currentStation != null)
        {
            tag.putString("Agency", currentStation.getCode());
        } else {
            tag.putString("Agency", currentStationCode);
        }

        fAnalytic.sendTag("Agency Detail", tag);
    }

    @Override
    protected void onSuccessWithContext(String serviceKey, String response) {
        // For this request, response carries the station-details JSON.
        onStationDetailsResult(response);
    }

    @Override
    protected void showErrorMessageDialog(String errorShortCode) {
        super.showErrorMessageDialog(errorShortCode);
        EuropcarMessageDialog.showMessageWithButton(this, errorMessage, false, getString(R.string.btn_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        ProgressUtils.dismissProgress(progress);
    }

    @Override
    public PageInfo gtmPageInfo() {
        return new PageInfo("station_detail");
    }

    @Override
    protected int menuPosition() {
        // Drawer entry shown as selected for this screen.
        return 1;
    }
}
