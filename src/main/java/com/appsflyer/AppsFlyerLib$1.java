/*
 * Implements a success and failure callback. On success, every entry of the received map is copied
 * into the captured map, the merged map is stored, and it is then handed to AppsFlyerLib. On
 * failure, the captured map is stored unchanged and the message is forwarded only when the static
 * listener is set.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1 implements t.c {
    AppsFlyerLib$1(AppsFlyerLib appsFlyerLib, Map map, WeakReference weakReference) {
        this.ˋ = appsFlyerLib;
        this.ॱ = map;
        this.ˎ = weakReference;
    }

    private AppsFlyerLib ˋ;
    private Map ॱ;
    private WeakReference ˎ;

    @Override
    public final void ˊ(Map<String, String> map) {
        // Incoming values win, so a key already in the captured map is overwritten by the value
        // from the received map.
        for (String str : map.keySet()) {
            this.ॱ.put(str, map.get(str));
        }
        ˋ(this.ॱ);
        AppsFlyerLib.access$17700(this.ॱ);
    }

    @Override
    public final void ˏ(String str) {
        if (AppsFlyerLib.ॱˊ != null) {
            ˋ(this.ॱ);
            AppsFlyerLib.ॱˊ.onAttributionFailure(str);
        }
    }

    // Stores the attribution data as JSON under "deeplinkAttribution" while the context is still alive
    private void ˋ(Map<String, String> map) {
        if (this.ˎ.get() != null) {
            String toString = new JSONObject(map).toString();
            AppsFlyerLib.access$17500((Context) this.ˎ.get(), "deeplinkAttribution", toString);
        }
    }
}
