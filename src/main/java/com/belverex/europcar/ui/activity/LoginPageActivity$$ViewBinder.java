/*
 * Binds the login page's content container on top of the shared login binder: after the parent
 * binds its views it assigns login_content to loginContent, and clears it after the parent
 * unbinds.
 */
package com.belverex.europcar.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.belverex.europcar.R;

public class LoginPageActivity$$ViewBinder<T extends LoginPageActivity> extends AbstractLoginActivity$$ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		super.bind(finder, target, source);

		View view;
		view = finder.findRequiredView(source, R.id.login_content, "field 'loginContent'");
		target.loginContent = finder.<LinearLayout>castView(view, R.id.login_content, "field 'loginContent'");
	}

	@Override public void unbind(T target) {
		super.unbind(target);

		target.loginContent = null;
	}
}
