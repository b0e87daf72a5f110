/*
 * Fetches the device advertising identifier from Google Play services on a background thread. Back
 * on the main thread, it hands that identifier to the AppsFlyer SDK as its tracking identifiers,
 * turns on uninstall tracking and starts reporting with the key from resources. A failed lookup or
 * a collected Application stops the work quietly.
 */
package com.belverex.europcar.async;

import android.app.Application;
import android.os.AsyncTask;

import com.appsflyer.AppsFlyerLib;
import com.belverex.europcar.R;
import com.belverex.europcar.logger.LogHelper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class AppFlyerInitTask extends AsyncTask<Void, Void, String> {
    /**
     * Held weakly so the pending task does not keep the Application alive; both phases re-check it
     * for null.
     */
    private WeakReference<Application> weakApplication;

    public AppFlyerInitTask(Application application){
        weakApplication = new WeakReference<>(application);
    }

    @Override
    protected String doInBackground(Void... params) {
        final Application application = weakApplication.get();
        if(application == null){
            return null;
        }

        try{
            // This lookup blocks, which is why it runs in doInBackground; any of the three caught
            // failures is logged and yields null.
            return AdvertisingIdClient.getAdvertisingIdInfo(application).getId();
        }catch(IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e){
            LogHelper.logException("AppFlyerInitTask", "Error while retrieving advertising id ", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String advertisingID){
        // Null means the lookup failed or the Application was already gone, and in either case the
        // SDK is not started.
        if(advertisingID == null){
            return;
        }

        final Application application = weakApplication.get();
        if(application == null){
            return;
        }

        final AppsFlyerLib instance = AppsFlyerLib.getInstance();

        /*
         * Set the tracking identifiers with the advertising id.
         */
        instance.setImeiData(advertisingID);
        instance.setAndroidIdData(advertisingID);
        instance.enableUninstallTracking(application.getString(R.string.appflyerGCMApiKey));

        /*
         * Start AppsFlyer android reporting.
         */
        instance.startTracking(application, application.getString(R.string.appflyerKey));
    }
}
