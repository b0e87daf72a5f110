/*
 * Starts the app's AppFlyer initialisation by creating and executing an AppFlyerInitTask for the
 * application.
 */
package com.belverex.europcar.util;

import android.app.Application;

import com.belverex.europcar.async.AppFlyerInitTask;

public final class AppFlyerUtils {

    private AppFlyerUtils() {
    }

    public static void initialize(Application application) {
        new AppFlyerInitTask(application).execute();
    }

}
