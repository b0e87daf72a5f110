/*
 * Keeps one String under a single SharedPreferences key; get returns the given default, or null,
 * when the key is absent.
 */
package com.belverex.maps;

import android.content.SharedPreferences;

public class StoredString {

    private final SharedPreferences prefs;
    private final String key;

    public StoredString(final SharedPreferences prefs, final String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public void set(final String value) {
        // Android treats a null value in putString like remove, so set(null) clears the key.
        prefs.edit().putString(key, value).commit();
    }

    public String get() {
        return get(null);
    }

    public String get(final String dflt) {
        return prefs.getString(key, dflt);
    }
}
