// Stand-in for the Accengage/ad4screen A4S SDK (not served): keeps what the app tracks in memory.
package com.ad4screen.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ad4screen.sdk.analytics.Cart;
import com.ad4screen.sdk.analytics.Lead;
import com.ad4screen.sdk.analytics.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub every tracking call only appends to the public lists or the bundle, for tests to
 * read, whereas the SDK sends the data to its servers.
 */
public class A4S {
    private static A4S instance;

    public boolean pushNotificationLocked;
    /** "id value,value..." per tracked event. */
    public final List<String> events = new ArrayList<>();
    public final List<Purchase> purchases = new ArrayList<>();
    public final List<Cart> carts = new ArrayList<>();
    public final List<Lead> leads = new ArrayList<>();
    /** User fields, merged from every updateDeviceInfo. */
    public final Bundle deviceInfo = new Bundle();
    /** "start:Name" / "stop:Name" per activity session call. */
    public final List<String> activities = new ArrayList<>();

    public static synchronized A4S get(Context context) {
        if (instance == null) {
            instance = new A4S();
        }
        return instance;
    }

    public void setPushNotificationLocked(boolean locked) {
        pushNotificationLocked = locked;
    }

    public void trackEvent(long eventId, String... values) {
        events.add(eventId + " " + TextUtils.join(",", values));
    }

    public void trackPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    public void trackAddToCart(Cart cart) {
        carts.add(cart);
    }

    public void trackLead(Lead lead) {
        leads.add(lead);
    }

    public void updateDeviceInfo(Bundle info) {
        deviceInfo.putAll(info);
    }

    public void startActivity(Activity activity) {
        activities.add("start:" + activity.getClass().getSimpleName());
    }

    public void stopActivity(Activity activity) {
        activities.add("stop:" + activity.getClass().getSimpleName());
    }
}
