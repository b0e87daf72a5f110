/*
 * Binds TermsAndConditionsActivity's web view as a required view after the drawer base bindings,
 * and nulls it on unbind.
 */
package com.belverex.europcar.ui.activity.down;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity$$ViewBinder;

public class TermsAndConditionsActivity$$ViewBinder<T extends TermsAndConditionsActivity> extends MenuDrawerActivity$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // If wb_terms_webview is absent from the layout, binding fails with a message that names field
    // 'webView'.
    view = finder.findRequiredView(source, R.id.wb_terms_webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.wb_terms_webview, "field 'webView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.webView = null;
  }
}
