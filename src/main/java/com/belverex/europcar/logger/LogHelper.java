package com.belverex.europcar.logger;

import android.util.Log;

import com.belverex.europcar.manager.WebServiceException;
import com.crashlytics.android.Crashlytics;

/**
 * Centralizes logging. Currently it is used to send specific WS logs to Crashlytics.
 *
 */
public class LogHelper {

    public static final String LOG_TAG = "LogHelper";
    public static final String NEW_EXCEPTION = "New exception : ";

    private LogHelper() {
        //NO-OP. prevent from instantiating
    }

    public static void debug(final Object object, final String message) {
        // The tag is the runtime simple class name; a null object throws NullPointerException.
        debug(object.getClass(), message);
    }

    public static void debug(final Class<?> classname, final String message) {
        debug(classname.getSimpleName(), message);
    }

    public static void debug(final String tag, final String message) {
        // Debug output is disabled.
    }

    public static void log(int level, final String tag, final String message) {
        // Only errors are sent to Crashlytics.
        if (Log.ERROR == level) {
            Crashlytics.log(level, tag, message);
        }
    }

    /**
     * tag and message are ignored; only the throwable is sent to Crashlytics.
     */
    public static void logException(final String tag, final String message, final Throwable throwable) {
        Crashlytics.logException(throwable);
    }

    public static void logWebserviceException(final String url, int code, final String params, final String body) {
        // Wrapping the call data in an exception lets Crashlytics record it as a non-fatal with
        // url, code, params and body.
        Crashlytics.logException(new WebServiceException(url, code, params, body));
    }
}
