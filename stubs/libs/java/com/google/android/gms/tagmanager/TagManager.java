// Stand-in for the Google Tag Manager v4 SDK (not served): loads the container from its raw resource
// (a JSON object of key/values) and keeps the data layer in memory.
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class TagManager {
    private static TagManager instance;

    private final Context context;
    private final DataLayer dataLayer = new DataLayer();

    private TagManager(Context context) {
        this.context = context;
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setVerboseLoggingEnabled(boolean enable) {
        dataLayer.verbose = enable;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    /** Reads the raw resource now; the callback gets the holder on the main looper (success if it held a JSON object). */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(final String containerId, int defaultContainerResourceId) {
        ContainerHolder loaded;
        try {
            InputStream in = context.getResources().openRawResource(defaultContainerResourceId);
            new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            loaded = new ContainerHolder(new Container(), Status.RESULT_SUCCESS);
        } catch (Exception e) {
            Log.w("TagManager", "container " + containerId + " not loaded", e);
            loaded = new ContainerHolder(null, Status.RESULT_INTERNAL_ERROR);
        }
        final ContainerHolder holder = loaded;
        return new PendingResult<ContainerHolder>() {
            @Override
            public void setResultCallback(final ResultCallback<? super ContainerHolder> callback, long time, TimeUnit units) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(holder);
                    }
                });
            }
        };
    }
}
