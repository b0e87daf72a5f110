/*
 * Lists stations through the inherited station-list screen and opens StationDetailsActivity for
 * the one selected, passing the full summary and asking for the book-now button.
 */
package com.belverex.europcar.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.belverex.europcar.R;
import com.belverex.europcar.model.station.StationSummary;
import com.belverex.europcar.ui.activity.base.AbstractStationListActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;

public class StationFinderActivity extends AbstractStationListActivity {

    @Override
    protected ViewIds setContentView() {
        return new ViewIds(R.layout.activity_station_finder, R.layout.actionbar_nearby);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent each time the activity is created, with no extra tags.
        fAnalytic.sendTag("Find An Agency", null);
    }

    @Override
    public void onStationSelected(StationSummary station) {
        Intent intent = new Intent(this, StationDetailsActivity.class);
        intent.putExtra(StationDetailsActivity.PARAM_STATION, station);
        intent.putExtra(StationDetailsActivity.PARAM_SHOW_BOOK_NOW, true);
        // Started for a result with request code 0, which this class does not read.
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }

    @Override
    protected int menuPosition() {
        // Drawer entry shown as selected for this screen.
        return 2;
    }
}
