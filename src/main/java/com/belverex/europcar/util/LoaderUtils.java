/*
 * Starts a loader through the given LoaderManager, restarting it instead if one already exists
 * under that id.
 */
package com.belverex.europcar.util;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

/**
 * utilities for loader
 */
public final class LoaderUtils {

    private LoaderUtils() {
    }

    public static void restartLoader(LoaderManager mLoaderManager, int loaderId, Bundle bundle, LoaderManager.LoaderCallbacks callbacks) {
        Loader loader = mLoaderManager.getLoader(loaderId);
        // A new id uses initLoader. An existing loader is restarted, so it reloads with the new
        // bundle instead of reusing its previous result.
        if (loader == null) {
            mLoaderManager.initLoader(loaderId, bundle, callbacks);
        } else {
            mLoaderManager.restartLoader(loaderId, bundle, callbacks);
        }
    }
}
