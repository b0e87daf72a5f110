// Stand-in for play-services-maps (no android.support version served): a marker and whether its info window shows.
package com.google.android.gms.maps.model;

public final class Marker {
    public final MarkerOptions options;
    public boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public String getTitle() {
        return options.title;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }
}
