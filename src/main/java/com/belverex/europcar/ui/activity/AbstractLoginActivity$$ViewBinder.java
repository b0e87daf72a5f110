/*
 * Wires the login screen's views into an AbstractLoginActivity for ButterKnife. bind first lets
 * the menu-drawer binder fill the inherited fields, then looks up each login view by resource id
 * in source and assigns it to the matching field on target. unbind does the same in reverse: the
 * parent clears its fields, then every field set here is reset to null.
 */
package com.belverex.europcar.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity$$ViewBinder;
import com.belverex.europcar.view.FocusEditText;

public class AbstractLoginActivity$$ViewBinder<T extends AbstractLoginActivity> extends MenuDrawerActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is not in the inflated layout, and the quoted field name
    // is there to identify the field in that failure; castView converts the view to the field's
    // declared type.
    view = finder.findRequiredView(source, R.id.my_account_login_btn_login, "field 'buttonLogin'");
    target.buttonLogin = finder.castView(view, R.id.my_account_login_btn_login, "field 'buttonLogin'");
    view = finder.findRequiredView(source, R.id.my_account_login_ed_login, "field 'editTextLogin'");
    target.editTextLogin = finder.castView(view, R.id.my_account_login_ed_login, "field 'editTextLogin'");
    view = finder.findRequiredView(source, R.id.my_account_login_ed_password, "field 'editTextPassword'");
    target.editTextPassword = finder.castView(view, R.id.my_account_login_ed_password, "field 'editTextPassword'");
    view = finder.findRequiredView(source, R.id.actionbar_title, "field 'actionbarTitle'");
    target.actionbarTitle = finder.castView(view, R.id.actionbar_title, "field 'actionbarTitle'");
    view = finder.findRequiredView(source, R.id.layout_login_error_view, "field 'layoutLoginErrorView'");
    // The error view and the create-account container are declared as plain View, so they are
    // assigned without a cast.
    target.layoutLoginErrorView = view;
    view = finder.findRequiredView(source, R.id.create_account_container, "field 'createAccountContainer'");
    target.createAccountContainer = view;
    view = finder.findRequiredView(source, R.id.btn_create_new_account, "field 'createAccountBtn'");
    target.createAccountBtn = finder.castView(view, R.id.btn_create_new_account, "field 'createAccountBtn'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Clearing these references stops the activity from keeping its views alive after unbinding.
    target.buttonLogin = null;
    target.editTextLogin = null;
    target.editTextPassword = null;
    target.actionbarTitle = null;
    target.layoutLoginErrorView = null;
    target.createAccountContainer = null;
    target.createAccountBtn = null;
  }
}
