/*
 * Caches the last result in data. deliverResult stores each result but passes it on only while the
 * loader is started. onStartLoading delivers any cached result at once and forces a new load only
 * when content changed or nothing is cached. onReset cancels any load and drops the cache.
 */
package com.belverex.europcar.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loader that keeps its result and delivers it again instead of reloading.
 */
public abstract class AbstractLoader<T> extends AsyncTaskLoader<T> {

    private T data;

    public AbstractLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(T data) {
        this.data = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        }
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        data = null;
    }
}
