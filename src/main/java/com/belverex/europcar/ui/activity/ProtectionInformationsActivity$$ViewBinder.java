/*
 * Binds the protection information screen's title and header image views after the parent binder
 * runs, and clears both references on unbind.
 */
package com.belverex.europcar.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity$$ViewBinder;

public class ProtectionInformationsActivity$$ViewBinder<T extends ProtectionInformationsActivity> extends MenuDrawerActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.actionbar_title, "field 'actionbarTitle'");
        target.actionbarTitle = finder.castView(view, R.id.actionbar_title, "field 'actionbarTitle'");
        // Each view is required, so the bind fails if the layout lacks either id.
        view = finder.findRequiredView(source, R.id.protection_info_image, "field 'imageHeader'");
        target.imageHeader = finder.castView(view, R.id.protection_info_image, "field 'imageHeader'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.actionbarTitle = null;
        target.imageHeader = null;
    }
}
