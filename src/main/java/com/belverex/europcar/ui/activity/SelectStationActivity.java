/*
 * Shows the station list from AbstractStationListActivity and, when a station is picked, logs
 * analytics events and returns the station to the caller with RESULT_OK.
 */
package com.belverex.europcar.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.belverex.europcar.R;
import com.belverex.europcar.manager.gtm.ClickEvent;
import com.belverex.europcar.manager.gtm.GTMManager;
import com.belverex.europcar.model.station.StationSummary;
import com.belverex.europcar.ui.activity.base.AbstractStationListActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;

public class SelectStationActivity extends AbstractStationListActivity {

    @Override
    protected ViewIds setContentView() {
        return new ViewIds(R.layout.activity_station_finder, chooseActionBarLayout());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * As a side effect sets showLocationIcon only when PARAM_NEARBY is present and true; the
     * nearby action bar layout is returned in every case.
     */
    private int chooseActionBarLayout() {
        showLocationIcon = getIntent().hasExtra(PARAM_NEARBY) && getIntent().getBooleanExtra(PARAM_NEARBY, false);
        return R.layout.actionbar_nearby;
    }

    @Override
    protected int menuPosition() {
        return 1;
    }


    @Override
    public void onStationSelected(StationSummary station) {
        // Favorite takes precedence: a station that is both a favorite and a last search logs only
        // the favorite event.
        if (station.getFavorite()) {
            GTMManager.push(this, new ClickEvent("favorite_stations", "select_station_from_myFavoriteStations", station.getLabel()));
        } else if (station.isLastSearch()) {
            GTMManager.push(this, new ClickEvent("my_last_searches", "select_station_from_myLastSearches", station.getLabel()));
        }
        Bundle params = new Bundle();
        params.putString("Country", station.getCountry());
        fAnalytic.sendTag("Select City", params);

        Intent result = new Intent();
        result.putExtra(RESULT_STATION, station);
        // The country received in PARAM_COUNTRY is passed back unchanged as RESULT_COUNTRY
        // alongside the chosen station.
        result.putExtra(RESULT_COUNTRY, getIntent().getSerializableExtra(PARAM_COUNTRY));
        setResult(RESULT_OK, result);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
