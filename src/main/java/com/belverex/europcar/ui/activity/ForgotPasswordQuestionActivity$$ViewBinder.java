/*
 * Connects the security-question screen's views to its activity after the parent binder has run.
 * The question text view and the answer field are found by id and cast to their types, and the
 * submit button gets a debounced listener calling the activity's submit handler; unbind clears
 * both view fields.
 */
package com.belverex.europcar.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity$$ViewBinder;
import com.belverex.europcar.view.MyEuropcarEditText;

public class ForgotPasswordQuestionActivity$$ViewBinder<T extends ForgotPasswordQuestionActivity> extends MenuDrawerActivity$$ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		super.bind(finder, target, source);

		View view;
		view = finder.findRequiredView(source, R.id.secret_question, "field 'textViewQuestion'");
		target.textViewQuestion = finder.<TextView>castView(view, R.id.secret_question, "field 'textViewQuestion'");
		view = finder.findRequiredView(source, R.id.secret_answer, "field 'editTextAnswer'");
		target.editTextAnswer = finder.<MyEuropcarEditText>castView(view, R.id.secret_answer, "field 'editTextAnswer'");
		view = finder.findRequiredView(source, R.id.submit_forgot_password, "method 'onClickSubmitForgotPassword'");
		// DebouncingOnClickListener ignores further clicks until the current one has been handled,
		// so a quick double tap fires the handler once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(
					View view) {
				target.onClickSubmitForgotPassword();
			}
		});
	}

	@Override public void unbind(T target) {
		super.unbind(target);

		target.textViewQuestion = null;
		target.editTextAnswer = null;
	}
}
