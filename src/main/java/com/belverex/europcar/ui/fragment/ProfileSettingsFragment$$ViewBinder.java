/*
 * Wires the profile settings fragment to its inflated layout. bind looks up each view by resource
 * id, casts it to the type of the matching field and stores it on the target, then attaches click
 * handlers for the continue and cancel buttons. unbind is the counterpart and clears the same
 * fields, so it belongs after the view hierarchy is gone. The quoted description passed with each
 * lookup only names the field or method in the error raised when a view is missing or has the
 * wrong type.
 */
package com.belverex.europcar.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belverex.europcar.R;

// Generated code from Butter Knife. Do not modify!
public class ProfileSettingsFragment$$ViewBinder<T extends com.belverex.europcar.ui.fragment.ProfileSettingsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view being bound. Each findRequiredView call throws instead of returning
   * null when the id is absent, so a layout lacking any of these ids fails here at bind time
   * rather than later through a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Lookup and cast are separate steps: the cast checks the found view against the field's
    // declared type, for example LinearLayout for rootLayout or Spinner for the two spinners.
    view = finder.findRequiredView(source, R.id.profile_settings_root_layout, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.profile_settings_root_layout, "field 'rootLayout'");
    view = finder.findRequiredView(source, R.id.profile_settings_titles, "field 'titleSpinner'");
    target.titleSpinner = finder.castView(view, R.id.profile_settings_titles, "field 'titleSpinner'");
    view = finder.findRequiredView(source, R.id.profile_settings_secret_question, "field 'secretQuestionsSpinner'");
    target.secretQuestionsSpinner = finder.castView(view, R.id.profile_settings_secret_question, "field 'secretQuestionsSpinner'");
    view = finder.findRequiredView(source, R.id.profile_settings_firstname, "field 'firstnameEditText'");
    target.firstnameEditText = finder.castView(view, R.id.profile_settings_firstname, "field 'firstnameEditText'");
    view = finder.findRequiredView(source, R.id.profile_settings_firstname_error, "field 'firstnameError'");
    target.firstnameError = finder.castView(view, R.id.profile_settings_firstname_error, "field 'firstnameError'");
    view = finder.findRequiredView(source, R.id.profile_settings_lastname, "field 'lastnameEditText'");
    target.lastnameEditText = finder.castView(view, R.id.profile_settings_lastname, "field 'lastnameEditText'");
    view = finder.findRequiredView(source, R.id.profile_settings_lastname_error, "field 'lastnameError'");
    target.lastnameError = finder.castView(view, R.id.profile_settings_lastname_error, "field 'lastnameError'");
    view = finder.findRequiredView(source, R.id.profile_settings_password, "field 'passwordEditText'");
    target.passwordEditText = finder.castView(view, R.id.profile_settings_password, "field 'passwordEditText'");
    view = finder.findRequiredView(source, R.id.profile_settings_password_confirm, "field 'passwordConfirmEditText'");
    target.passwordConfirmEditText = finder.castView(view, R.id.profile_settings_password_confirm, "field 'passwordConfirmEditText'");
    view = finder.findRequiredView(source, R.id.profile_settings_email, "field 'emailEditText'");
    target.emailEditText = finder.castView(view, R.id.profile_settings_email, "field 'emailEditText'");
    view = finder.findRequiredView(source, R.id.profile_settings_email_confirm, "field 'emailEditTextConfirm'");
    target.emailEditTextConfirm = finder.castView(view, R.id.profile_settings_email_confirm, "field 'emailEditTextConfirm'");
    view = finder.findRequiredView(source, R.id.profile_settings_secret_answer, "field 'secretAnswerEditText'");
    target.secretAnswerEditText = finder.castView(view, R.id.profile_settings_secret_answer, "field 'secretAnswerEditText'");
    view = finder.findRequiredView(source, R.id.profile_settings_password_error, "field 'passwordError'");
    target.passwordError = finder.castView(view, R.id.profile_settings_password_error, "field 'passwordError'");
    view = finder.findRequiredView(source, R.id.profile_settings_password_confirm_error, "field 'passwordConfirmError'");
    target.passwordConfirmError = finder.castView(view, R.id.profile_settings_password_confirm_error, "field 'passwordConfirmError'");
    view = finder.findRequiredView(source, R.id.profile_settings_secret_answer_error, "field 'secretAnswerError'");
    target.secretAnswerError = finder.castView(view, R.id.profile_settings_secret_answer_error, "field 'secretAnswerError'");
    // The three container fields are declared as plain View, so they are assigned straight from
    // the lookup with no cast.
    target.passwordEditTextConfirmContainer = finder.findRequiredView(source, R.id.profile_settings_password_confirm_container, "field 'passwordEditTextConfirmContainer'");
    target.emailEditTextConfirmContainer = finder.findRequiredView(source, R.id.profile_settings_email_confirm_container, "field 'emailEditTextConfirmContainer'");
    target.secretAnswerEditTextContainer = finder.findRequiredView(source, R.id.profile_settings_secret_answer_container, "field 'secretAnswerEditTextContainer'");
    // The view local is reused for the button. The handler closes over target and finder, which is
    // why both parameters are final.
    view = finder.findRequiredView(source, R.id.btn_continue, "method 'nextStep'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // Debouncing drops clicks that arrive in quick succession, so a fast double tap on
        // continue does not start two submissions.
        @Override public void doClick(
          View p0
        ) {
          // The clicked view is cast to TextView because nextStep declares a TextView parameter; a
          // clickable view of another type would throw here at click time.
          target.nextStep(
            finder.<TextView>castParam(p0, "doClick", 0, "nextStep", 0)
          );
        }
      });
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'cancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The same cast rule applies to cancel, whose parameter is also a TextView.
          target.cancel(
            finder.<TextView>castParam(p0, "doClick", 0, "cancel", 0)
          );
        }
      });
  }

  /**
   * Clears every field that bind assigned, in the same order, so the fragment keeps no view
   * references after its layout is torn down. The click listeners stay attached to the button
   * views themselves.
   */
  @Override public void unbind(T target) {
    target.rootLayout = null;
    target.titleSpinner = null;
    target.secretQuestionsSpinner = null;
    target.firstnameEditText = null;
    target.firstnameError = null;
    target.lastnameEditText = null;
    target.lastnameError = null;
    target.passwordEditText = null;
    target.passwordConfirmEditText = null;
    target.emailEditText = null;
    target.emailEditTextConfirm = null;
    target.secretAnswerEditText = null;
    target.passwordError = null;
    target.passwordConfirmError = null;
    target.secretAnswerError = null;
    target.passwordEditTextConfirmContainer = null;
    target.emailEditTextConfirmContainer = null;
    target.secretAnswerEditTextContainer = null;
  }
}
