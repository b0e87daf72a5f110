package com.belverex.europcar.listener;

import android.location.Location;

/**
 * Listener triggered when the current location is updated.
 */
public interface OnLocationListener {

    /**
     * Called on each new Location; nullness is not declared here.
     */
    void onLocationUpdated(Location location);

}
