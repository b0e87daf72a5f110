/*
 * Binds the views of the country search screen onto the activity's fields and releases them again.
 * bind first lets the parent binder attach the menu drawer views, then looks up five required
 * views by resource id and casts each to its field's type. unbind clears the parent's fields first
 * and then the same five. The string passed with each lookup names the field, so a missing or
 * wrongly typed view produces an error that points at it.
 */
package com.belverex.europcar.ui.activity.down;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity$$ViewBinder;

public class TermsAndConditionsByCountriesActivity$$ViewBinder<T extends TermsAndConditionsByCountriesActivity> extends MenuDrawerActivity$$ViewBinder<T> {
    @Override 
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // findRequiredView fails rather than returning null, so the layout set by the activity
        // must contain every one of these ids before bind runs.
        view = finder.findRequiredView(source, R.id.terms_and_conditions_by_countries_edittext, "field 'tcEditText'");
        target.tcEditText = finder.castView(view, R.id.terms_and_conditions_by_countries_edittext, "field 'tcEditText'");
        view = finder.findRequiredView(source, R.id.terms_and_conditions_by_countries_recyclerview, "field 'rvCountries'");
        target.rvCountries = finder.castView(view, R.id.terms_and_conditions_by_countries_recyclerview, "field 'rvCountries'");
        view = finder.findRequiredView(source, R.id.terms_and_conditions_by_countries_near_block, "field 'nearBlock'");
        target.nearBlock = finder.castView(view, R.id.terms_and_conditions_by_countries_near_block, "field 'nearBlock'");
        view = finder.findRequiredView(source, R.id.terms_and_conditions_by_countries_button_clean, "field 'cleanBt'");
        target.cleanBt = finder.castView(view, R.id.terms_and_conditions_by_countries_button_clean, "field 'cleanBt'");
        view = finder.findRequiredView(source, R.id.terms_and_conditions_by_countries_no_result, "field 'noResult'");
        target.noResult = finder.castView(view, R.id.terms_and_conditions_by_countries_no_result, "field 'noResult'");
    }

    @Override 
    public void unbind(final T target) {
        super.unbind(target);

        target.tcEditText = null;
        target.rvCountries = null;
        target.nearBlock = null;
        target.cleanBt = null;
        target.noResult = null;
    }
}
