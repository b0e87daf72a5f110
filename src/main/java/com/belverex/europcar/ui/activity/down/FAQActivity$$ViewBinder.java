/*
 * Binds FAQActivity's web view on top of the drawer base bindings and clears it on unbind.
 */
package com.belverex.europcar.ui.activity.down;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity$$ViewBinder;

public class FAQActivity$$ViewBinder<T extends FAQActivity> extends MenuDrawerActivity$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Required lookup: if the layout lacks faq_webview, binding fails with an error that names
    // field 'webView'.
    view = finder.findRequiredView(source, R.id.faq_webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.faq_webview, "field 'webView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.webView = null;
  }
}
