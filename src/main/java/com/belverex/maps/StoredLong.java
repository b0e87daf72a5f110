/*
 * Keeps one nullable Long under a single SharedPreferences key, where null removes the key; each
 * write commits synchronously.
 */
package com.belverex.maps;

import android.content.SharedPreferences;

public class StoredLong {

    private final SharedPreferences prefs;
    private final String key;

    public StoredLong(final SharedPreferences prefs, final String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public void set(final Long value) {
        if(value == null) {
            prefs.edit().remove(key).commit();

        } else {
            prefs.edit().putLong(key, value).commit();
        }
    }

    public Long get() {
        return get(null);
    }

    public Long get(final Long dflt) {
        if(prefs.contains(key)) {
            // The fallback 0L is never used, because contains was checked first.
            return prefs.getLong(key, 0L);

        } else {
            return dflt;
        }
    }
}
