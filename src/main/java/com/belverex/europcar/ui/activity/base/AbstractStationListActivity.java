/*
 * Hosts a two-page pager for picking a station, with a list fragment at index 0 and a map fragment
 * at index 1, and fills both from three kinds of request: stations near the device location, a
 * free-text search, and all stations of a country. Each request stores a key built from a fixed
 * path plus its parameters JSON, and onSuccessWithContext matches the incoming key against these
 * to route the JSON to the right parser. Every parsed list passes through onSuccessResponse, which
 * applies the truck filter and hands the same list to both fragments. Location updates that arrive
 * while paused are kept and replayed when fragments resume.
 */
package com.belverex.europcar.ui.activity.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belverex.europcar.R;
import com.belverex.europcar.adapter.TabPagerAdapter;
import com.belverex.europcar.listener.OnLocationListener;
import com.belverex.europcar.listener.OnStationSelectedListener;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.EuropcarRestClient;
import com.belverex.europcar.manager.ServiceRequest;
import com.belverex.europcar.manager.gtm.GTMManager;
import com.belverex.europcar.manager.stationfinder.GetAllCountriesStationsHandler;
import com.belverex.europcar.manager.stationfinder.GetStationsAroundPOIHandler;
import com.belverex.europcar.manager.stationfinder.GlobalSearchStationHandler;
import com.belverex.europcar.model.gtm.PageInfo;
import com.belverex.europcar.model.station.StationSummary;
import com.belverex.europcar.ui.activity.menu.MenuDrawerWithRequestActivity;
import com.belverex.europcar.ui.fragment.InteractDialogFragment;
import com.belverex.europcar.ui.fragment.StationListFragment;
import com.belverex.europcar.ui.fragment.StationMapFragment;
import com.belverex.europcar.util.GPSUtils;
import com.belverex.europcar.util.KeyboardUtils;
import com.belverex.europcar.util.StationFinderUtils;
import com.belverex.europcar.view.EuropcarMessageDialog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractStationListActivity extends MenuDrawerWithRequestActivity implements OnStationSelectedListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Request code for the fallback system permission dialog; onRequestPermissionsResult only acts
     * on this code.
     */
    private static final int REQUEST_GEOLOC = 190;

    /**
     * The extra keys are prefixed with String.valueOf of the class, which gives "class " followed
     * by the full name, for example "class
     * com.belverex.europcar.ui.activity.base.AbstractStationListActivity.param.country".
     */
    public static final String PARAM_COUNTRY = String.valueOf(AbstractStationListActivity.class) + ".param.country";

    public static final String PARAM_STATION = String.valueOf(AbstractStationListActivity.class) + ".param.station";

    /**
     * Read back as a Serializable Boolean, so an absent extra gives null and counts as false;
     * onLocationIconTap puts true or removes it.
     */
    public static final String PARAM_NEARBY = String.valueOf(AbstractStationListActivity.class) + ".param.nearby";

    /**
     * Read once in onCreate into isTruckSearch.
     */
    public static final String PARAM_TRUCK_SEARCH = String.valueOf(AbstractStationListActivity.class) + ".param.truck.search";

    public static final String RESULT_STATION = String.valueOf(AbstractStationListActivity.class) + ".result";

    public static final String RESULT_COUNTRY = String.valueOf(AbstractStationListActivity.class) + ".country";

    /**
     * should the location icon be shown as selected?
     */
    protected boolean showLocationIcon = false;
    protected ViewPager viewPager;
    protected StationListFragment listFragment;
    protected StationMapFragment mapFragment;
    private Button listButton;
    private Button mapButton;
    private TabPagerAdapter mViewPagerAdapter;
    /**
     * Latest state from onPageScrollStateChanged, used to hold back map population until the pager
     * is idle.
     */
    private int currentScrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * Set when the map page is selected mid-scroll; onPageScrollStateChanged populates the map on
     * the next idle state and clears it.
     */
    private boolean populateMapPending = false;
    /**
     * Starts true so any location delivered before the first onResumeFragments is stored instead
     * of triggering a request.
     */
    private boolean isOnPause = true;
    /**
     * Last location received while paused or finishing; onResumeFragments replays it and
     * loadNearby clears it.
     */
    private Location storedLocation;
    /**
     * True only for a nearby request and reset by searchStations and loadAllCountriesStations; it
     * travels with the results to the list fragment.
     */
    private boolean locationRequested = false;
    private static final String INTERACT_TAG = "interact";
    /**
     * Name of the most recently started request; the error dialog reads it to decide whether to
     * deselect the location icon.
     */
    private String currentServiceKey;
    private InteractDialogFragment dialog;
    /**
     * The keys for each request type are overwritten on every new request of that type, so only
     * the latest one can match a result.
     */
    private String serviceKeyAroundPOI;
    private String serviceKeySearchStations;
    private String serviceKeySearchCountryStations;
    private String countryCode;

    /**
     * Handle returned by startScan, kept so onStop can unregister it.
     */
    private LocationListener locationListener;
    /**
     * Every location update is sent through loadNearby, which decides whether to request now or
     * store it.
     */
    private OnLocationListener onLocationListener = new OnLocationListener() {
        @Override
        public void onLocationUpdated(Location location) {
            loadNearby(location);
        }
    };
    private boolean isTruckSearch = false;

    /**
     * initViews must run before initViewPager, because initViewPager sets the list button
     * background and would find listButton still null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isTruckSearch = getIntent().getBooleanExtra(PARAM_TRUCK_SEARCH, false);

        if (dialog == null) {
            dialog = InteractDialogFragment.newInstance();
        }

        initViews();
        initViewPager();
    }

    /**
     * Opens system settings from the interact dialog shown when no location is available, and
     * undoes the icon selection and progress that loadNearby set.
     */
    public void doPositiveClick() {
        Intent i = new Intent(Settings.ACTION_SETTINGS);
        startActivityForResult(i, 0);
        disableLocationIcon();
        setProgressVisible(false);
    }

    public void doNegativeClick() {
        dialog.dismiss();
        disableLocationIcon();
        setProgressVisible(false);
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();
        final TextView actionbar_title = (TextView) getActionBarLayout().findViewById(R.id.actionbar_title);
        actionbar_title.setText(R.string.h_select_station);
        final View actionbar_stationfinder = getActionBarLayout().findViewById(R.id.actionbar_stationfinder);
        actionbar_stationfinder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLocationIconTap(actionbar_stationfinder);
            }
        });

        if(actionbar_stationfinder != null) {
            actionbar_stationfinder.setSelected(showLocationIcon);
        }
    }

    public void disableLocationIcon() {
        showLocationIcon = false;
        updateActionBar();
    }

    private void initViews() {

        listButton = (Button) findViewById(R.id.stationfinder_list_button);
        listButton.setOnClickListener(this);
        mapButton = (Button) findViewById(R.id.stationfinder_map_button);
        mapButton.setOnClickListener(this);
    }

    /**
     * Sets the pager view with an adapter
     */
    private void initViewPager() {

        listFragment = new StationListFragment();
        mapFragment = new StationMapFragment();

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(listFragment);
        fragments.add(mapFragment);

        mViewPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager = (ViewPager) findViewById(R.id.stationfinder_pager);
        viewPager.setAdapter(mViewPagerAdapter);
        viewPager.setOnPageChangeListener(this);

        listButton.setBackgroundResource(R.drawable.selector_nav_selected);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Boolean nearby = (Boolean) getIntent().getSerializableExtra(PARAM_NEARBY);
        listFragment.setShowKeyboardOnStart(nearby == null || !nearby);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        isOnPause = false;
        if (storedLocation != null) {
            loadNearby(storedLocation);
        }
    }

    @Override
    protected void onStop() {
        GPSUtils.getInstance(AbstractStationListActivity.this).unregisteredLocationManager(locationListener);
        super.onStop();
    }

    @Override
    public PageInfo gtmPageInfo() {
        return new PageInfo("branch_selector_list", "step1-1");
    }

    /**
     * Returns at once while a Dexter request is running. On grant it starts a GPS scan whose
     * updates reach loadNearby. When a rationale is due it falls back to the system dialog and
     * cancels the Dexter token, leaving the answer to onRequestPermissionsResult. Denial does
     * nothing.
     */
    protected void loadListNearBy() {
        if (Dexter.isRequestOngoing()) {
            return;
        }

        Dexter.checkPermissionOnSameThread(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                locationListener = GPSUtils.getInstance(getApplicationContext()).startScan(onLocationListener);
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {

            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                ActivityCompat.requestPermissions(AbstractStationListActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_GEOLOC);
                permissionToken.cancelPermissionRequest();
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void loadNearby(Location location) {
        //Location results can be received even when the activity is in background.
        //
        //The location is stored, to be used when the activity returns to foreground (isOnPause false),
        //and update of the items is avoided if the activity is already in background.
        if (isFinishing() || isOnPause()) {
            storedLocation = location;
            return;
        }
        // Cleared so the next onResumeFragments does not replay a location that has already been
        // requested.
        storedLocation = null;
        setProgressVisible(true);
        locationRequested = true;
        
        // A null location shows the interact dialog; the tag lookup keeps a second copy from being
        // added while one is already attached.
        if (location != null) {
            try {
                currentServiceKey = "getStationsAroundPOI";
                GetStationsAroundPOIHandler handler = new GetStationsAroundPOIHandler(this);
                JSONObject params = handler.generateJSON(location);
                // The stored key must equal the serviceKey passed to onSuccessWithContext for the
                // result to be routed to onGetStationsAroundPOIResult.
                serviceKeyAroundPOI = "stationfinder/stationfinder" + params.toString();
                ServiceRequest serviceRequest = new ServiceRequest(EuropcarRestClient.MethodType.GET, "stationfinder/stationfinder", params, 0L);
                EuropcarRestClient.callJsonService(this, serviceRequest, handler, this, this, this);

            } catch (UnsupportedEncodingException | JSONException e) {
                LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + e);
                showErrorMessageDialog(null);
            }
        } else if (getSupportFragmentManager().findFragmentByTag(INTERACT_TAG) == null) {
            dialog.show(getSupportFragmentManager(), INTERACT_TAG);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnPause = true;
    }
    
    /**
     * A null parse and an empty list both lead to the error dialog; only a non-empty list reaches
     * onSuccessResponse.
     */
    private void onGetStationsAroundPOIResult(String result) {
        List<StationSummary> nearbyStations = StationFinderUtils.getStationsAroundPOIListFromJSON(result);
        if(nearbyStations != null){
            setProgressVisible(false);
            if (!nearbyStations.isEmpty()) {
                onSuccessResponse(nearbyStations);
            } else {
                showErrorMessageDialog(null);
            }
        } else {
            showErrorMessageDialog(null);
        }
    }

    /**
     * Marks the results as not location-based and records the key for onSuccessWithContext before
     * sending the request. Encoding or JSON failures while building the parameters are logged and
     * shown as an error without sending anything.
     */
    public void searchStations(String terms) {
        locationRequested = false;
        try {
            currentServiceKey = "globalsearch";
            GlobalSearchStationHandler handler = new GlobalSearchStationHandler(this);
            JSONObject params = handler.generateJSON(terms);
            serviceKeySearchStations = "stationfinder/stationfinder" + params.toString();
            ServiceRequest serviceRequest = new ServiceRequest(EuropcarRestClient.MethodType.GET, handler.getUrl(), params, DateUtils.MINUTE_IN_MILLIS);
            EuropcarRestClient.callJsonService(this, serviceRequest, handler, this, this, this);

        } catch (UnsupportedEncodingException | JSONException e) {
            LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + e);
            showErrorMessageDialog(null);
        }
    }

    /**
     * The country code is saved in a field because the result parser needs it later, when
     * onAllCountriesStationsResult runs.
     */
    public void loadAllCountriesStations(String countryCode) {
        this.countryCode = countryCode;
        locationRequested = false;
        try {
            currentServiceKey = "getAllCountriesStations";
            GetAllCountriesStationsHandler handler = new GetAllCountriesStationsHandler(this);
            JSONObject params = handler.generateJSON(countryCode);
            serviceKeySearchCountryStations = "stationfinder/stationfinder" + params.toString();
            ServiceRequest serviceRequest = new ServiceRequest(EuropcarRestClient.MethodType.GET, handler.getUrl(), params, DateUtils.MINUTE_IN_MILLIS);
            EuropcarRestClient.callJsonService(this, serviceRequest, handler, this, this, this);
        } catch (UnsupportedEncodingException | JSONException e) {
            LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + e);
            showErrorMessageDialog(null);
        }
    }

    private void onAllCountriesStationsResult(String result) {
        List<StationSummary> allStations = StationFinderUtils.getAllCountryStationsFromJSON(result, this.countryCode);
        if(allStations != null){
            onSuccessResponse(allStations);
        } else {
            showErrorMessageDialog(null);
        }
    }

    /**
     * Station hits come first, and matching countries are appended to the same list, so both
     * appear in one result set.
     */
    private void onGlobalSearchResult(String jsonResult) {
        List<StationSummary> stations = StationFinderUtils.getStationsListFromSearchJSON(jsonResult);
        List<StationSummary> countries = StationFinderUtils.getCountriesListFromSearchJSON(jsonResult);
        stations.addAll(countries);
        if(stations != null){
            onSuccessResponse(stations);
        } else {
            showErrorMessageDialog(null);
        }
    }

    /**
     * Builds a new list: in a truck search only stations with isTruckAvailable are kept, otherwise
     * all are copied. For example, three results with one truck station give one entry for a truck
     * search and three otherwise. The list fragment also gets locationRequested.
     */
    private void onSuccessResponse(List<StationSummary> result) {
        List<StationSummary> stations = new ArrayList<>();

        for (StationSummary station : result) {
            if (isTruckSearch) {
                if (station.isTruckAvailable()) {
                    stations.add(station);
                }
            } else {
                stations.add(station);
            }
        }

        listFragment.onSuccessResponse(stations, locationRequested);
        mapFragment.onSuccessResponse(stations);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        //not used here.
    }

    /**
     * Performs the map population that onPageSelected deferred, reading the list fragment's
     * filtered items at the moment scrolling stops.
     */
    @Override
    public void onPageScrollStateChanged(int i) {
        currentScrollState = i;

        if (currentScrollState == ViewPager.SCROLL_STATE_IDLE && populateMapPending) {
            mapFragment.populateMap(listFragment.getFilteredItems());
            populateMapPending = false;
        }
    }

    @Override
    public void onPageSelected(int i) {
        switch (i) {
            case 0:
                //list
                listButton.setBackgroundResource(R.drawable.selector_nav_selected);
                mapButton.setBackgroundResource(R.drawable.selector_nav_unselected);
                break;

            case 1:
                //map
                KeyboardUtils.hideKeyboard(getCurrentFocus(), 0);
                if (getCurrentFocus() != null) {
                    getCurrentFocus().clearFocus();
                }

                listButton.setBackgroundResource(R.drawable.selector_nav_unselected);
                mapButton.setBackgroundResource(R.drawable.selector_nav_selected);

                if (currentScrollState != ViewPager.SCROLL_STATE_IDLE) {
                    populateMapPending = true;
                } else {
                    mapFragment.populateMap(listFragment.getFilteredItems());
                }
                break;
            default:
                break;
        }
    }


    /**
     * Changes the pager page, which then reaches onPageSelected for the button styling and map
     * fill, and logs an analytics page view for the chosen tab.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stationfinder_list_button:
                viewPager.setCurrentItem(0);
                GTMManager.pageView(this, new PageInfo("branch_selector_list", "step1-1"));
                break;
            case R.id.stationfinder_map_button:
                viewPager.setCurrentItem(1);
                GTMManager.pageView(this, new PageInfo("branch_selector_map", "step1-2"));
                break;
        }
    }

    /**
     * Toggles nearby mode once permission is granted. Deselecting only clears the icon and the
     * extra. Selecting hides the keyboard, sets the extra, starts loadListNearBy and tells the map
     * fragment when the map page is showing. The paused flag is cleared first so incoming
     * locations are requested rather than stored.
     */
    protected void onLocationIconTap(final View icon) {
        if (Dexter.isRequestOngoing()) {
            return;
        }

        Dexter.checkPermissionOnSameThread(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                isOnPause = false;
                if (icon.isSelected()) {
                    icon.setSelected(false);
                    getIntent().removeExtra(PARAM_NEARBY);
                } else {
                    KeyboardUtils.hideKeyboard(getCurrentFocus(), 0);
                    icon.setSelected(true);
                    getIntent().putExtra(PARAM_NEARBY, true);
                    //get stations near location
                    loadListNearBy();
                    if (viewPager.getCurrentItem() == 1) {
                        mapFragment.onNearby();
                    }
                }
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {

            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                ActivityCompat.requestPermissions(AbstractStationListActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_GEOLOC);
                permissionToken.cancelPermissionRequest();
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The first stored key equal to serviceKey picks the parser. A result matching none of them is
     * dropped, for example a response to an earlier search whose parameters differ from the latest
     * one.
     */
    @Override
    protected void onSuccessWithContext(String serviceKey, String result) {
        if (serviceKeyAroundPOI != null && serviceKeyAroundPOI.equals(serviceKey)) {
            onGetStationsAroundPOIResult(result);
        } else if (serviceKeySearchStations != null && serviceKeySearchStations.equals(serviceKey)) {
            onGlobalSearchResult(result);
        } else if (serviceKeySearchCountryStations != null && serviceKeySearchCountryStations.equals(serviceKey)) {
            onAllCountriesStationsResult(result);
        }

    }

    /**
     * The dialog text comes from the errorMessage field, not the parameter. Its OK button
     * deselects the location icon only when the last request was a nearby one. Both the activity
     * and list progress indicators are hidden.
     */
    @Override
    protected void showErrorMessageDialog(final String errorMessage) {
        super.showErrorMessageDialog(errorMessage);
        EuropcarMessageDialog.showMessageWithButton(this, this.errorMessage, false, getString(R.string.btn_ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentServiceKey != null && currentServiceKey.equals("getStationsAroundPOI")) {
                    disableLocationIcon();
                }
            }
        });
        setProgressVisible(false);
        listFragment.dismissProgress();
    }

    @Override
    protected void managementKeyBoard() {
        Boolean nearby = (Boolean) getIntent().getSerializableExtra(PARAM_NEARBY);
        if (nearby != null && nearby) {
            super.managementKeyBoard();
        }
    }

    @Override
    public boolean isOnPause() {
        return isOnPause;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GEOLOC: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationListener = GPSUtils.getInstance(getApplicationContext()).startScan(onLocationListener);
                }
            }
        }
    }
}
