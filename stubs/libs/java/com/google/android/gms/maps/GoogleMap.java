// Stand-in for play-services-maps (no android.support version served): draws nothing, keeps its markers,
// camera and listeners.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public final List<Marker> markers = new ArrayList<>();
    public CameraUpdate camera;
    public boolean myLocationEnabled;
    public OnInfoWindowClickListener onInfoWindowClickListener;
    public OnMapClickListener onMapClickListener;
    private final UiSettings uiSettings = new UiSettings();

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    /**
     * The camera is set at once here, while the library animates the move.
     */
    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * Ignored in this stub; the library draws a traffic layer.
     */
    public void setTrafficEnabled(boolean enabled) {
    }

    /**
     * The adapter is dropped, so no custom info window is built, unlike the library, which asks it
     * for each shown window.
     */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }
}
