/*
 * Wires the forgot-password ID screen's views into its activity once the parent binder has run. It
 * looks up the login field and the error layout by id and assigns them to the target, and gives
 * the submit button a debounced listener that calls the activity's submit handler; unbind clears
 * both fields.
 */
package com.belverex.europcar.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity$$ViewBinder;
import com.belverex.europcar.view.MyEuropcarEditText;

public class ForgotPasswordIDActivity$$ViewBinder<T extends ForgotPasswordIDActivity> extends MenuDrawerActivity$$ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		super.bind(finder, target, source);

		View view;
		// findRequiredView throws if the id is absent from the layout, and the quoted text names
		// the field in that error.
		view = finder.findRequiredView(source, R.id.login_id, "field 'editTextLogin'");
		target.editTextLogin = finder.<MyEuropcarEditText>castView(view, R.id.login_id, "field 'editTextLogin'");
		view = finder.findRequiredView(source, R.id.layout_login_error_view, "field 'layoutLoginErrorView'");
		target.layoutLoginErrorView = view;
		view = finder.findRequiredView(source, R.id.submit_forgot_password, "method 'onClickSubmitForgotPassword'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(
					View view) {
				target.onClickSubmitForgotPassword();
			}
		});
	}

	@Override public void unbind(T target) {
		super.unbind(target);

		target.editTextLogin = null;
		target.layoutLoginErrorView = null;
	}
}
