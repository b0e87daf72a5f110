/*
 * Binds the drawer activity's views by resource id into its package-private fields and clears them
 * again. bind looks up the drawer layout, navigation view and toolbar as required views cast to
 * the field types. The menu and back buttons are optional lookups and may stay null. unbind nulls
 * all five fields.
 */
package com.belverex.europcar.ui.activity.menu;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.belverex.europcar.R;

public class MenuDrawerActivity$$ViewBinder<T extends MenuDrawerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
    view = finder.findRequiredView(source, R.id.left_drawer, "field 'navigationView'");
    target.navigationView = finder.castView(view, R.id.left_drawer, "field 'navigationView'");
    // Optional lookups pass no description, so a layout without this button leaves the field null
    // instead of failing.
    view = finder.findOptionalView(source, R.id.actionbar_menu, null);
    target.mMenuButton = view;
    view = finder.findOptionalView(source, R.id.actionbar_back, null);
    target.mBackButton = view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override
  public void unbind(T target) {
    target.mDrawerLayout = null;
    target.navigationView = null;
    target.mMenuButton = null;
    target.mBackButton = null;
    target.toolbar = null;
  }
}
