/*
 * Fills the three MenuHeaderView fields by id using optional lookups, because the header inflates
 * one of two layouts. A view absent from the current layout leaves its field null, while a view of
 * the wrong type still fails the cast. Unbind nulls all three fields.
 */
package com.belverex.europcar.view.menu;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belverex.europcar.R;

public class MenuHeaderView$$ViewBinder<T extends MenuHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
     target.loggedTextView = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.navigation_header_profile_hello, null), R.id.navigation_header_profile_hello, "field 'loggedTextView'");
     target.loginButton = (Button) finder.castView((View) finder.findOptionalView(source, R.id.menu_header_connect, null), R.id.menu_header_connect, "field 'loginButton'");
     target.textViewPrivilegeLevel = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.privilege_level, null), R.id.privilege_level, "field 'textViewPrivilegeLevel'");
  }

  @Override public void unbind(T target) {
     target.loggedTextView = null;
     target.loginButton = null;
     target.textViewPrivilegeLevel = null;
  }
}
