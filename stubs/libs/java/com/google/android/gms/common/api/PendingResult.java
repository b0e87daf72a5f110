// Stand-in for play-services-base's PendingResult (not on the classpath): only the member the app calls.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult<R extends Result> {
    public abstract void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit units);
}
