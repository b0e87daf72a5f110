/*
 * Singleton that fetches one device location and hands it to a one-shot callback. startScan first
 * tries the most accurate last-known fix across enabled providers. If there is none, it asks the
 * passive, network and GPS providers for a single update each through one shared listener. Every
 * outcome goes through setLocation, which stores the fix (null on failure), notifies the pending
 * listener once, clears it and ends the scan. getInstance must run before startScan, because
 * startScan reads the static context it sets.
 */
package com.belverex.europcar.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.belverex.europcar.listener.OnLocationListener;
import com.belverex.europcar.logger.LogHelper;

import java.util.List;

public final class GPSUtils {

    private Location location = null;

    /**
     * Stays true from the start of a scan until setLocation runs. While it is true, startScan
     * requests nothing new.
     */
    private static boolean isScanning;

    /**
     * Reassigned only when no last-known fix exists, so otherwise it keeps the previous scan's
     * value, which may be null.
     */
    private LocationListener locationListener;

    private LocationManager locationManager;

    private static GPSUtils instance;

    private OnLocationListener listener;

    private static Context context;

    /**
     * constructor
     */
    private GPSUtils() {
    }

    /**
     * instance getter
     *
     * @param pContext the context used for the location services
     * @return the shared instance
     */
    public static GPSUtils getInstance(Context pContext) {
        if (instance == null) {
            instance = new GPSUtils();
        }
        // Replaced on every call, even when the instance already exists, so the latest caller's
        // context is the one used.
        context = pContext;
        return instance;
    }


    public LocationListener startScan(OnLocationListener mListener) {
        setListener(mListener);
        return startScan();
    }

    /**
     * Expects the listener returned by startScan. Does nothing if no scan has created a manager or
     * listener.
     */
    public void unregisteredLocationManager(LocationListener locationListener) {
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * When developer needs user location
     *
     * @return the listener registered for location updates, if any
     */
    public LocationListener startScan() {
        // A scan is already pending, so its listener is returned instead of starting another one.
        if (isScanning) {
            return locationListener;
        }

        isScanning = true;

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // A cached fix finishes the scan right away, because setLocation runs synchronously and
        // resets isScanning before the return.
        Location location = getLastKnownLocation();
        if (location != null) {
            setLocation(location);
        } else {
            // When getLastKnownLocation is failed
            locationListener = new LocationListener() {

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                    // The location is cleared only when both GPS and network are off. Having only
                    // the passive provider available does not count.
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                            && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        GPSUtils.this.setLocation(null);
                    }
                }

                @Override
                public void onLocationChanged(Location location) {
                    GPSUtils.this.setLocation(location);
                }
            };
            try {
                // All three requests share one listener. The first update notifies the caller;
                // later updates only overwrite the stored location, because the callback has
                // already been cleared.
                locationManager.requestSingleUpdate(LocationManager.PASSIVE_PROVIDER, locationListener, null);
                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, null);
            } catch (Exception e) {
                // Any failure, such as a missing provider or permission, ends the scan with a null
                // location so the caller is still notified.
                LogHelper.log(Log.ERROR, this.getClass().getCanonicalName(), "New exception : " + e);
                setLocation(null);
            }
        }
        return locationListener;
    }

    private Location getLastKnownLocation() {
        LocationManager mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // A smaller accuracy value means a tighter radius. Between fixes of 50 m and 20 m, the
            // 20 m fix wins.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    public Location getLocation() {
        return location;
    }

    private void setLocation(Location location) {
        this.location = location;

        // The callback is cleared after one use, so a new one must be set for each scan.
        if (listener != null) {
            listener.onLocationUpdated(this.location);
            listener = null;
        }

        isScanning = false;
    }

    /**
     * Sets the listener notified once on the next location update
     *
     * @param mListener the listener
     */
    public void setListener(OnLocationListener mListener) {
        this.listener = mListener;
    }
}
