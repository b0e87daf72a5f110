// Stand-in for Crashlytics (Fabric 2.x, not served): logs to android.util.Log and keeps the last entries in memory.
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics {
    private static final int KEPT = 100;
    public static final List<String> logs = new ArrayList<>();
    public static final List<Throwable> exceptions = new ArrayList<>();

    public static synchronized void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
        keep(logs, tag + ": " + msg);
    }

    public static synchronized void logException(Throwable throwable) {
        Log.e("Crashlytics", "non-fatal", throwable);
        keep(exceptions, throwable);
    }

    private static <T> void keep(List<T> list, T entry) {
        list.add(entry);
        if (list.size() > KEPT) {
            list.remove(0);
        }
    }
}
