// Stand-in for play-services-maps (no android.support version served): keeps the switches it is given.
package com.google.android.gms.maps;

public final class UiSettings {
    public boolean compass = true, myLocationButton = true, rotate = true, scroll = true, tilt = true, zoomControls, zoom = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        rotate = scroll = tilt = zoom = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotate = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scroll = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tilt = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoom = enabled;
    }
}
