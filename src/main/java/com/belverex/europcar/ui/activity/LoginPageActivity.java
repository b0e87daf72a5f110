/*
 * Login screen variant whose arguments name the online check-in confirmation and profile settings
 * screens, and which appends an online check-in footer to its content area.
 */
package com.belverex.europcar.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.belverex.europcar.R;

public class LoginPageActivity extends AbstractLoginActivity {

    @Bind(R.id.login_content)
    protected LinearLayout loginContent;

    private Args onlineCheckinArgs;

    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        // Assigned before super.onCreate so getArgs already returns a non-null value while the
        // parent's creation runs.
        onlineCheckinArgs = new Args(ReservationOnlineCheckinConfirmationActivity.class, ProfileSettingsActivity.class, R.string.label_mobile_eready_onlinecheckin);

        super.onCreate(_savedInstanceState);

        getLayoutInflater().inflate(R.layout.footer_onlinecheckin_login, loginContent);
    }

    @NonNull
    @Override
    protected Args getArgs() {
        return onlineCheckinArgs;
    }

}
