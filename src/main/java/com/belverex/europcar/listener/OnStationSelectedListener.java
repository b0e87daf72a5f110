package com.belverex.europcar.listener;

import com.belverex.europcar.model.station.StationSummary;

/**
 * Listener triggered when a station is selected.
 */
public interface OnStationSelectedListener {

    /**
     * The chosen summary is passed as is; nullness is not declared.
     */
    void onStationSelected(StationSummary station);

}
