package com.belverex.europcar.ui.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belverex.europcar.R;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.model.station.Coordinate;
import com.belverex.europcar.model.station.StationSummary;
import com.belverex.europcar.ui.activity.StationDetailsActivity;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Shows stations as pin markers on a Google map and opens the station detail screen when a
 * marker's info window is tapped. The MapView is created in onCreateView and its lifecycle calls
 * are forwarded to it. The map itself arrives asynchronously in onMapReady, and until then
 * populateMap, onSuccessResponse and onNearby return without effect. Each update clears the map
 * and the marker-to-station table, adds one marker per station that has details, and fits the
 * camera around those markers.
 */
public class StationMapFragment extends Fragment implements OnMapReadyCallback {

    private MapView mapView;

    /**
     * Null until onMapReady and again after onDestroyView; every use of the map checks it.
     */
    private GoogleMap map;

    // Maps a marker to a given station summary
    private HashMap<Marker, StationSummary> marker2StationMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialization errors are logged rather than rethrown, so the fragment still goes on to
        // build its view.
        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception :  on create - " + e);
        }
        marker2StationMap = new HashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.station_map, container, false);
        mapView = (MapView) result.findViewById(R.id.stationfinder_map);
        // The MapView needs onCreate forwarded with the saved state before getMapAsync is called.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        return result;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Each tap is resolved through marker2StationMap; a marker with no entry there only logs
        // an error.
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            public void onInfoWindowClick(Marker marker) {
                StationSummary item = marker2StationMap.get(marker);
                if (item == null) {
                    LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "No station summary found for marker");
                } else {
                    goToInfo(item);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the map reference so that later updates and onNearby return early.
        mapView.onDestroy();
        if (map != null) {
            map = null;
        }
    }

    @SuppressWarnings({"ResourceType", "MissingPermission"})
    public void onNearby() throws SecurityException {
        if (map == null) {
            return;
        }
        map.setMyLocationEnabled(true);

        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        String best = lm.getBestProvider(criteria, false);
        Location last = lm.getLastKnownLocation(best);
        if (last != null) {
            LatLng loc = new LatLng(last.getLatitude(), last.getLongitude());
            // Zoom level 13 centers the view on the last known position.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 13));
        }
    }

    public void onSuccessResponse(List<StationSummary> stationSummaries) {
        updateFromStationSummaries(stationSummaries);
    }

    /**
     * Returns early for a missing map or an empty collection, which leaves existing markers in
     * place. The work is posted to a Handler on the calling thread's looper, so it runs after the
     * current message, and the map is checked again because it may have been destroyed in between.
     */
    private synchronized void updateFromStationSummaries(final Collection<StationSummary> filteredItems) {
        if (map == null || filteredItems == null || filteredItems.isEmpty()) {
            return;
        }
        final Handler handler = new Handler();
        handler.post(new Runnable() {

            public void run() {
                if (map == null) {
                    return;
                }
                // The map and the table are cleared together so that the table always matches the
                // markers currently shown.
                map.clear();
                marker2StationMap.clear();
                BitmapDescriptor stationBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_pin);
                LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
                boolean atLeastOne = false;
                for (StationSummary station : filteredItems) {
                    // Stations without details get no marker and do not affect the bounds.
                    if (station.getDetails() != null) {
                        Coordinate coordinate = new Coordinate();
                        coordinate.setLatitude(station.getDetails().getLatitude());
                        coordinate.setLongitude(station.getDetails().getLongitude());

                        LatLng latLng = new LatLng(coordinate.getLatitude(), coordinate.getLongitude());
                        boundsBuilder.include(latLng);
                        atLeastOne = true;
                        MarkerOptions options = new MarkerOptions().position(latLng)
                                .icon(stationBitmapDescriptor)
                                .title(station.getLabel());
                        Marker marker = map.addMarker(options);
                        marker2StationMap.put(marker, station);
                    }
                }

                // LatLngBounds.Builder.build throws when no point was included, hence the
                // atLeastOne flag; the SDK check guards Display.getSize used in
                // moveCameraPosition.
                if (atLeastOne && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    moveCameraPosition(boundsBuilder);
                }

                // A new adapter instance is installed after every update.
                map.setInfoWindowAdapter(new MyInfoWindowAdapter());

            }
        });
    }

    /**
     * getInfoWindow returns null, so the map draws its default frame around getInfoContents. A
     * single inflated view is reused, and only its title is replaced for each marker. Constructing
     * the adapter inflates that view and needs the fragment attached to an activity.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private final View infoView = getActivity().getLayoutInflater()
                .inflate(R.layout.map_info, null);

        public View getInfoContents(Marker marker) {
            TextView infoText = (TextView) infoView.findViewById(R.id.map_title);
            infoText.setText(marker.getTitle());
            return infoView;
        }

        public View getInfoWindow(Marker marker) {
            return null;
        }

    }

    /**
     * Goes to the station details deployed view.
     *
     * @param stationSummary The selected station to show the info.
     */
    private void goToInfo(StationSummary stationSummary) {
        Intent i = new Intent(getActivity(), StationDetailsActivity.class);
        // Opens the details screen for the station code with the book-now option enabled, started
        // through the activity with request code 0.
        i.putExtra(StationDetailsActivity.PARAM_STATION_CODE, stationSummary.getCode());
        i.putExtra(StationDetailsActivity.PARAM_SHOW_BOOK_NOW, true);
        getActivity().startActivityForResult(i, 0);
        getActivity().overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void moveCameraPosition(final LatLngBounds.Builder boundsBuilder) {
        // Fits the bounds to the full display size with 30 pixels of padding, not to the map
        // view's own size.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        try {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), width, height, 30);
            if (cameraUpdate != null) {
                map.moveCamera(cameraUpdate);
            }
        } catch (IllegalStateException e) {
            LogHelper.logException("[StationMapFragment::moveCameraPosition]", e.getMessage(), e);
        }
    }

    /**
     * Both this method and onSuccessResponse feed into the same update, so both are ignored until
     * the map is ready.
     */
    public void populateMap(Collection<StationSummary> filteredItems) {
        updateFromStationSummaries(filteredItems);

    }
}
