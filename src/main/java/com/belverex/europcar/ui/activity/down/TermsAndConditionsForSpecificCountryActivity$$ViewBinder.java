/*
 * Looks up the required web view of the single-country terms screen and assigns it to the
 * activity's field after the parent binder has run. unbind calls the parent first and then drops
 * the reference. A layout without that id makes bind fail with a message naming the field.
 */
package com.belverex.europcar.ui.activity.down;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity$$ViewBinder;

public class TermsAndConditionsForSpecificCountryActivity$$ViewBinder<T extends TermsAndConditionsForSpecificCountryActivity> extends MenuDrawerActivity$$ViewBinder<T> {
    @Override 
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.terms_and_conditions_by_countries_for_specific_country_webview, "field 'webView'");
        target.webView = finder.castView(view, R.id.terms_and_conditions_by_countries_for_specific_country_webview, "field 'webView'");
    }

    @Override 
    public void unbind(final T target) {
        super.unbind(target);

        target.webView = null;
    }
}
