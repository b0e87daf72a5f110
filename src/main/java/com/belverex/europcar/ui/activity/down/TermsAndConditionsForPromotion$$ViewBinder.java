/*
 * Attaches the single list view of the promotion terms screen to its field after the parent binder
 * has bound the menu drawer views. unbind nulls the field so the activity no longer holds the
 * view.
 */
package com.belverex.europcar.ui.activity.down;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity$$ViewBinder;

public class TermsAndConditionsForPromotion$$ViewBinder<T extends TermsAndConditionsForPromotion> extends MenuDrawerActivity$$ViewBinder<T> {
    @Override 
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.terms_and_conditions_for_promotion_list_view, "field 'tacListView'");
        target.tacListView = finder.castView(view, R.id.terms_and_conditions_for_promotion_list_view, "field 'tacListView'");
    }

    @Override 
    public void unbind(final T target) {
        super.unbind(target);

        target.tacListView = null;
    }
}
