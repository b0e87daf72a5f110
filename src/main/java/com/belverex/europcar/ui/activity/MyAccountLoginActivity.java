package com.belverex.europcar.ui.activity;

import android.support.annotation.NonNull;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;

/**
 * Login screen of the home screen and the side menu: a login, or a new account (with its message),
 * leads back to the home screen.
 */
public class MyAccountLoginActivity extends AbstractLoginActivity {

    @NonNull
    @Override
    protected Args getArgs() {
        return new Args(FindCarActivity.class, ProfileSettingsActivity.class, R.string.h_my_account);
    }
}
