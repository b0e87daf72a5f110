/*
 * Navigation drawer header whose layout follows the saved login flag. init removes the old
 * children and inflates the logged-in or logged-out header. It then binds whatever views that
 * layout has, re-attaches the stored login button listener and, when logged in, fills the name and
 * privilege badge through updateProfile. Calling init again refreshes the header; setOnButtonClick
 * keeps its listener so later inits apply it again.
 */
package com.belverex.europcar.view.menu;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.manager.Saves;
import com.belverex.europcar.ui.activity.MyAccountActivity;
import com.belverex.europcar.util.PrivilegeUtils;

public class MenuHeaderView extends LinearLayout {
    @Nullable
    @Bind(R.id.navigation_header_profile_hello)
    TextView loggedTextView;

    @Nullable
    @Bind(R.id.menu_header_connect)
    Button loginButton;

    @Nullable
    @Bind(R.id.privilege_level)
    TextView textViewPrivilegeLevel;

    /**
     * Kept so init can re-attach it to a newly inflated login button; it is still null during the
     * first init, run from the constructor.
     */
    private OnClickListener listener;
    private Saves saves;

    public MenuHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        //remove old views on refresh
        removeAllViews();
        // A new Saves is created on each init and is later read by the header click and by
        // updateProfile.
        saves = new Saves(getContext());
        LayoutInflater.from(getContext()).inflate(saves.getLogged() ? R.layout.navigation_view_header_log : R.layout.navigation_view_header, this, true);
        ButterKnife.bind(this);

        //add click
        if (loginButton != null && listener != null)
            loginButton.setOnClickListener(listener);

        // The login flag is read at tap time, so the header opens the account screen only while
        // logged in, whichever layout is showing.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //open account screen
                if (saves.getLogged()) {
                    Intent intent = new Intent(getContext(), MyAccountActivity.class);
                    getContext().startActivity(intent);
                }
            }
        });

        if (saves.getLogged()) {
            updateProfile();
        }
    }

    public void updateProfile() {
        if (loggedTextView != null) {
            loggedTextView.setText(saves.getCompletName());
        }
        // The badge is changed only when a privilege level is saved and the layout has the badge
        // view; otherwise it keeps the visibility the layout gives it.
        if (saves.getPrivilegeLevel() != null && textViewPrivilegeLevel != null) {
            PrivilegeUtils.Status statusLevel = PrivilegeUtils.getStatusLevel(saves.getPrivilegeLevel());

            textViewPrivilegeLevel.setText(PrivilegeUtils.getStatusLabel(getContext(), statusLevel));
            textViewPrivilegeLevel.setBackgroundColor(ContextCompat.getColor(getContext(), PrivilegeUtils.getStatusColorId(statusLevel)));
            textViewPrivilegeLevel.setTextColor(ContextCompat.getColor(getContext(), PrivilegeUtils.getStatusTextColorId(statusLevel)));
            textViewPrivilegeLevel.setVisibility(VISIBLE);
        }
    }

    public void setOnButtonClick(OnClickListener listener) {
        this.listener = listener;

        if (loginButton != null) {
            loginButton.setOnClickListener(listener);
        }
    }
}
