/*
 * Lets the user pick the country whose rental terms to read, either by typing a search or by
 * taking the device's current country. Text longer than two characters is sent to the station
 * finder service, and the reply becomes a country list in the adapter. A tapped entry opens the
 * per-country terms screen with that station summary. Location updates from the network provider
 * start once permission is held and keep lat and lng current. The near block geocodes those
 * coordinates on a worker thread and writes the country name into the search field, which in turn
 * triggers a search.
 */
package com.belverex.europcar.ui.activity.down;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.adapter.Callback1;
import com.belverex.europcar.adapter.CountryAdapter;
import com.belverex.europcar.listener.connectivity.OnConnectivityErrorListener;
import com.belverex.europcar.listener.service.OnServiceFailureListener;
import com.belverex.europcar.listener.service.OnServiceSuccessListener;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.EuropcarRestClient;
import com.belverex.europcar.manager.ServiceRequest;
import com.belverex.europcar.manager.stationfinder.GlobalSearchStationHandler;
import com.belverex.europcar.model.station.StationSummary;
import com.belverex.europcar.ui.activity.menu.MenuDrawerWithRequestActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.util.FontUtils;
import com.belverex.europcar.util.StationFinderUtils;
import com.belverex.europcar.view.EuropcarMessageDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is passed as its own service and location listener. Results reach the screen
 * through onSuccessWithContext, and coordinates through onLocationChanged.
 */
public class TermsAndConditionsByCountriesActivity extends MenuDrawerWithRequestActivity implements OnServiceSuccessListener,
                                                                                                    OnServiceFailureListener,
                                                                                                    OnConnectivityErrorListener,
                                                                                                    LocationListener {

    /**
     * Returned by menuPosition; the other two terms screens in this package return the same value.
     */
    private static final int MENU_POSITION = 6;


    /**
     * Minimum distance in metres and, with MIN_TIME, minimum interval in milliseconds between
     * location updates, both passed to requestLocationUpdates.
     */
    private static final int MIN_DIST = 10;
    /**
     * A search starts only when the text is longer than this, that is at three characters; shorter
     * text clears the list.
     */
    private static final int MIN_TEXT_SIZE = 2;
    private static final int MIN_TIME = 500;
    /**
     * Request code used when asking for location permission, and checked again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 8777;

    @Bind(R.id.terms_and_conditions_by_countries_edittext)
    EditText tcEditText;

    @Bind(R.id.terms_and_conditions_by_countries_recyclerview)
    RecyclerView rvCountries;

    @Bind(R.id.terms_and_conditions_by_countries_near_block)
    LinearLayout nearBlock;

    @Bind(R.id.terms_and_conditions_by_countries_button_clean)
    Button cleanBt;

    @Bind(R.id.terms_and_conditions_by_countries_no_result)
    TextView noResult;

    CountryAdapter adapter;
    /**
     * Last coordinates from onLocationChanged. Both start at 0.0, which the near block treats as
     * having no fix yet.
     */
    private double lat = 0.0;
    private double lng = 0.0;

    /**
     * Query of the most recent request, handed to the adapter together with the results in
     * onSuccessWithContext.
     */
    private String search;

    @Override
    protected ViewIds setContentView(){

    return new ViewIds(R.layout.terms_and_conditions_by_countries, R.layout.actionbar_back);
}

    @Override
    protected void updateActionBar(){

    super.updateActionBar();
    TextView textView = (TextView) getActionBarLayout().findViewById(R.id.actionbar_title);
    textView.setText(R.string.label_t_c_title);
}

    @Override
    protected void onCreate(final Bundle savedInstanceState){

    super.onCreate(savedInstanceState);
    // All five bound views are null until this call, so it must come before any of them is used
    // below.
    ButterKnife.bind(this);

    // Permission is requested only when neither coarse nor fine location is granted; if either is
    // held, updates start at once. After a request, updates start in onRequestPermissionsResult
    // instead.
    if(ContextCompat.checkSelfPermission(TermsAndConditionsByCountriesActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(TermsAndConditionsByCountriesActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {

        ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, }, REQUEST_LOCATION);
    }
    else {

        requestLocationUpdate();
    }

    tcEditText.setTypeface(FontUtils.getDefaultTypeface(this));

    tcEditText.addTextChangedListener(new TextWatcher() {

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after){
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count){

        // Example: typing "fr" (2 characters) clears the list, while "fra" (3) sends a request.
        // Every further keystroke sends another request.
        if(s.length() > MIN_TEXT_SIZE){

        searchStations(s.toString());
    }
        else{

        adapter.clearCountries();
    }
    }

        @Override
        public void afterTextChanged(final Editable s){
    }
    });

    rvCountries.setLayoutManager(new LinearLayoutManager(this));

    // The tapped country's StationSummary travels in the intent under INTENT_STATION_SUMMARY, the
    // key the per-country screen reads.
    adapter = new CountryAdapter(new Callback1<StationSummary>(){

        @Override
        public void call(final StationSummary summary){

        Intent i = new Intent(getBaseContext(), TermsAndConditionsForSpecificCountryActivity.class);
        i.putExtra(TermsAndConditionsForSpecificCountryActivity.INTENT_STATION_SUMMARY, summary);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    });

    rvCountries.setAdapter(adapter);

    nearBlock.setOnClickListener(new View.OnClickListener(){

        @Override
        public void onClick(final View view){

        // Comparing raw bits means only a positive 0.0 counts as unset, and both coordinates must
        // pass. A click before the first location update therefore does nothing.
        if(Double.doubleToRawLongBits(lat) != 0 && Double.doubleToRawLongBits(lng) != 0){

        // The geocoder may ask the network, so it runs off the UI thread.
        new Thread(new Runnable(){

            @Override
            public void run(){

        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        try{

        final List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
        if(addresses != null && !addresses.isEmpty()){
        // Views may only be changed on the UI thread, so the result is posted back to it.
        runOnUiThread(new Runnable(){

            @Override
            public void run(){

        // Only one address is requested. Setting its country name as text fires the text watcher,
        // so a country search follows on its own.
        tcEditText.setText(addresses.get(0).getCountryName());
    }
        });
    }
    } catch(IOException e){

        // A geocoder I/O failure is only logged and the field stays unchanged.
        LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New error : " + e);
    }
    }
        }).start();
    }
    }
    });

    cleanBt.setOnClickListener(new View.OnClickListener(){

        @Override
        public void onClick(final View v){

        tcEditText.setText("");
    }
    });
}

    /**
     * Builds the query body with a new handler, records the query, then issues a GET to the
     * station finder with DateUtils.MINUTE_IN_MILLIS in the request. The handler receives the
     * reply, and this activity fills the three listener roles. If building the JSON fails, the
     * error is logged and a dialog is shown. In that case search keeps its previous value, because
     * it is assigned only after generateJSON succeeds.
     */
    public void searchStations(final String search){

    GlobalSearchStationHandler handler = null;
    try{
    handler = new GlobalSearchStationHandler(this);
    JSONObject jsonObject = handler.generateJSON(search);
    this.search = search;

    EuropcarRestClient.callJsonService(this,
                                       new ServiceRequest(EuropcarRestClient.MethodType.GET, "stationfinder/stationfinder", jsonObject, DateUtils.MINUTE_IN_MILLIS),
                                       handler,
                                       this,
                                       this,
                                       this);
} catch(UnsupportedEncodingException | JSONException e){

    LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + e);
    showErrorMessageDialog(null);
}
}

    @Override
    protected void onSuccessWithContext(String tag, String response){

    // The list and the stored query go to the adapter. An empty list shows the no-result text, and
    // a non-empty one hides it.
    List<StationSummary> stations = StationFinderUtils.getCountriesListFromSearchJSON(response);
    adapter.setCountries(stations, search);
    if(!stations.isEmpty()){
    noResult.setVisibility(View.GONE);
}
    else{
    noResult.setVisibility(View.VISIBLE);
}
}

    @Override
    protected void showErrorMessageDialog(final String errorMessage){

    // The dialog shows the errorMessage field rather than the argument, so it relies on what the
    // parent call leaves in that field; searchStations passes null.
    super.showErrorMessageDialog(errorMessage);

    EuropcarMessageDialog.showMessageWithButton(this, this.errorMessage, false, getString(R.string.btn_ok));
}

    @Override
    public void onLocationChanged(Location location){

    // Each network-provider update overwrites both coordinates that the near block reads.
    lng = location.getLongitude();
    lat = location.getLatitude();
}

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras){
}

    @Override
    public void onProviderEnabled(String provider){
}

    @Override
    public void onProviderDisabled(String provider){
}

    @Override
    protected int menuPosition(){

    return MENU_POSITION;
}

    @Override
    public void onConnectivityError(){
}

    @Override
    public void on204(String tag){
}

    @Override
    public void onFailure(int statusCode, String errorMessage){
}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Location updates start here only for REQUEST_LOCATION with the first permission granted.
    if(requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
    requestLocationUpdate();
}
}

    @Override
    protected void onDestroy(){

    // The location updates started in onCreate or on the permission answer end with the screen.
    ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    super.onDestroy();
}

    private void requestLocationUpdate(){

    // Called only once permission is known to be held, from onCreate or from the permission
    // result. Updates come from the network provider alone, limited by MIN_TIME and MIN_DIST.
    LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
    locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DIST, this);
}
}
