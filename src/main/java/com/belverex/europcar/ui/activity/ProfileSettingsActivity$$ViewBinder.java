/*
 * Binds the profile settings screen's action bar title view after the parent binder has bound its
 * own views, and clears the reference again on unbind.
 */
package com.belverex.europcar.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity$$ViewBinder;

public class ProfileSettingsActivity$$ViewBinder<T extends ProfileSettingsActivity> extends MenuDrawerActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // findRequiredView fails the bind if the layout has no actionbar_title view, so the layout
        // in use must contain it.
        view = finder.findRequiredView(source, R.id.actionbar_title, "field 'actionbarTitle'");
        target.actionbarTitle = finder.castView(view, R.id.actionbar_title, "field 'actionbarTitle'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.actionbarTitle = null;
    }
}
