package com.belverex.europcar.ui.activity;

import android.support.annotation.NonNull;

import com.belverex.europcar.R;

/**
 * Login screen that leads to the customer's account.
 */
public class MyAccountLoginActivity extends AbstractLoginActivity {

    @NonNull
    @Override
    protected Args getArgs() {
        return new Args(MyAccountActivity.class, ProfileSettingsActivity.class, R.string.h_my_account);
    }
}
