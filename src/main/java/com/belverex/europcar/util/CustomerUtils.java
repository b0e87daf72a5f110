/*
 * Lazily created singleton that keeps the current customer in memory. The profile image is
 * delegated to PhotoUtils under the fixed name "profil" with type "jpeg". Each image save is
 * followed by a ProfileUpdated event on the default EventBus.
 */
package com.belverex.europcar.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.belverex.europcar.events.myaccount.ProfileUpdated;
import com.belverex.europcar.model.customer.Customer;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton holding the current customer and giving access to the profile image.
 */
public class CustomerUtils {

    private static CustomerUtils mInstance;
    private Customer customer;

    private CustomerUtils() {
    }

    public static CustomerUtils getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // instance.
        if (mInstance == null) {
            mInstance = new CustomerUtils();
        }
        return mInstance;
    }

    public Bitmap getProfileImage(Context context) {
        return PhotoUtils.getImageBitmap(context, "profil", "jpeg");
    }

    public void setProfileImage(Context context, Bitmap bitmap) {
        PhotoUtils.saveImage(context, bitmap, "profil", "jpeg");
        // Posted only after the save call has returned, so subscribers are told after the write
        // was requested.
        EventBus.getDefault().post(new ProfileUpdated(true));
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
}
