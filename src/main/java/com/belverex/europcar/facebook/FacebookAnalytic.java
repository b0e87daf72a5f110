/*
 * Sends app events and purchases to the Facebook app-events logger through one shared instance.
 * start stores the application and creates the logger, so it must run before sendTag or
 * sendPurchaseTag; pause deactivates app tracking for the given context. Both send methods first
 * pass their bundle through addDefaultParams, which adds the user's country of residence from the
 * application's current reservation when one is set.
 */
package com.belverex.europcar.facebook;

import android.content.Context;
import android.os.Bundle;

import com.belverex.europcar.EuropcarApplication;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookAnalytic {

    private static FacebookAnalytic      instance;
    private EuropcarApplication          fApp;
    private AppEventsLogger              fLogger;

    private FacebookAnalytic() {
    }

    public static FacebookAnalytic getInstance() {
        if (instance == null) {
            instance = new FacebookAnalytic();
        }
        return instance;
    }

    public void start(Context context, EuropcarApplication app) {
        fApp = app;
        AppEventsLogger.activateApp(context);
        fLogger = AppEventsLogger.newLogger(context);
    }

    public void pause(Context context) {
        AppEventsLogger.deactivateApp(context);
    }

    public void sendTag(String eventName, Bundle bundleParams) {
        Bundle params = addDefaultParams(bundleParams);
        fLogger.logEvent(eventName, params);
    }

    public void sendPurchaseTag(BigDecimal value, Currency currency, Bundle bundleParams) {
        Bundle params = addDefaultParams(bundleParams);
        fLogger.logPurchase(value, currency, params);
    }

    /**
     * The caller's bundle is filled in place and returned, not copied; a null bundle is replaced
     * by a new empty one.
     */
    private Bundle addDefaultParams(Bundle bundleParams) {
        Bundle bundle = bundleParams;
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (fApp.getReservation() != null && fApp.getReservation().getCountryOfResidence().get() != null) {
            bundle.putString(FacebookConstant.PARAM_USER_COUNTRY, fApp.getReservation().getCountryOfResidence().get().getCode());
        }
        return bundle;
    }
}
