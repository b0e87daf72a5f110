/*
 * Keeps one nullable Boolean under a single SharedPreferences key, where null means the key is
 * absent; each write commits synchronously.
 */
package com.belverex.maps;

import android.content.SharedPreferences;

public class StoredBoolean {

    private final SharedPreferences prefs;
    private final String key;

    public StoredBoolean(final SharedPreferences prefs, final String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public void set(final Boolean value) {
        if(value == null) {
            prefs.edit().remove(key).commit();

        } else {
            prefs.edit().putBoolean(key, value).commit();
        }
    }

    public Boolean get() {
        return get(null);
    }

    public Boolean get(final Boolean dflt) {
        if(prefs.contains(key)) {
            // The fallback true here is never used, because contains was checked first.
            return prefs.getBoolean(key, true);

        } else {
            return dflt;
        }
    }
}
