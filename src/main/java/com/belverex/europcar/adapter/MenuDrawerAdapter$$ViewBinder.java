/*
 * ButterKnife binder for MenuDrawerAdapter. bind requires menu_drawer_text but looks up the image
 * and the divider as optional views. Those two fields therefore stay null in layouts that lack
 * them. unbind clears all three fields.
 */
package com.belverex.europcar.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.belverex.europcar.R;

public class MenuDrawerAdapter$$ViewBinder<T extends MenuDrawerAdapter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.menu_drawer_text, "field 'drawerText'");
    target.drawerText = finder.castView(view, R.id.menu_drawer_text, "field 'drawerText'");
    // A null description marks the lookup as optional. When the view is absent, castView receives
    // null and drawerImg stays null.
    view = finder.findOptionalView(source, R.id.menu_drawer_img, null);
    target.drawerImg = finder.castView(view, R.id.menu_drawer_img, "field 'drawerImg'");
    view = finder.findOptionalView(source, R.id.menu_drawer_divider, null);
    target.drawerDivider = view;
  }

  @Override public void unbind(T target) {
    target.drawerText = null;
    target.drawerImg = null;
    target.drawerDivider = null;
  }
}
