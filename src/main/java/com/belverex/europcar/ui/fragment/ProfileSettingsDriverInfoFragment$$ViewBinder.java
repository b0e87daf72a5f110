/*
 * Connects the driver-info fragment to its inflated layout. bind looks up each required view by
 * resource id, casts it to the type of the matching fragment field and stores it there. It also
 * attaches debounced click listeners that pass taps on the three date fields and on the continue
 * and cancel buttons to the fragment's handler methods. unbind later clears every view field. bind
 * has to run before any fragment code reads those fields, which is why the fragment calls
 * ButterKnife.bind at the start of onViewCreated.
 */
package com.belverex.europcar.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belverex.europcar.R;

/**
 * The fragment's view fields are package-private, and this binder is in the same package, so it
 * can assign them directly without reflection. T is bound to the fragment type, so every handler
 * the listeners call resolves at compile time.
 */
public class ProfileSettingsDriverInfoFragment$$ViewBinder<T extends com.belverex.europcar.ui.fragment.ProfileSettingsDriverInfoFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view passed to ButterKnife.bind, and finder knows how to search it. If a
   * layout lacks any id listed here, findRequiredView fails, and the quoted description in its
   * error names the field or method that needed the view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // This one local is reused for every lookup. The listeners below capture the final target and
    // finder, not this variable, so reassigning it later does not change which view a listener
    // belongs to.
    View view;
    view = finder.findRequiredView(source, R.id.profile_settings_countries, "field 'countriesSpinner'");
    target.countriesSpinner = finder.castView(view, R.id.profile_settings_countries, "field 'countriesSpinner'");
    view = finder.findRequiredView(source, R.id.profile_settings_city, "field 'cityEditText'");
    target.cityEditText = finder.castView(view, R.id.profile_settings_city, "field 'cityEditText'");
    view = finder.findRequiredView(source, R.id.profile_settings_driver_licence_number, "field 'licenceNumberEditText'");
    target.licenceNumberEditText = finder.castView(view, R.id.profile_settings_driver_licence_number, "field 'licenceNumberEditText'");
    view = finder.findRequiredView(source, R.id.profile_settings_driver_licence_issue_lbl, "field 'issueDateLblTextView'");
    target.issueDateLblTextView = finder.castView(view, R.id.profile_settings_driver_licence_issue_lbl, "field 'issueDateLblTextView'");
    // The description names both a field and a method because this view is stored in
    // issueDateTextView and also receives the getIssueDate click handler.
    view = finder.findRequiredView(source, R.id.profile_settings_driver_licence_issue, "field 'issueDateTextView' and method 'getIssueDate'");
    target.issueDateTextView = finder.castView(view, R.id.profile_settings_driver_licence_issue, "field 'issueDateTextView'");
    // ButterKnife's debouncing listener ignores a second click that arrives before the first one
    // has been handled, so a quick double tap does not open two date pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // castParam converts the clicked view to the TextView parameter of getIssueDate. If the
        // cast fails, its error names argument 0 of doClick and parameter 0 of the handler.
        target.getIssueDate(finder.<TextView>castParam(p0, "doClick", 0, "getIssueDate", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.profile_settings_driver_licence_expiry_lbl, "field 'expiryDateLblTextView'");
    target.expiryDateLblTextView = finder.castView(view, R.id.profile_settings_driver_licence_expiry_lbl, "field 'expiryDateLblTextView'");
    view = finder.findRequiredView(source, R.id.profile_settings_driver_licence_expiry, "field 'expiryDateTextView' and method 'getExpiryDate'");
    target.expiryDateTextView = finder.castView(view, R.id.profile_settings_driver_licence_expiry, "field 'expiryDateTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getExpiryDate(finder.<TextView>castParam(p0, "doClick", 0, "getExpiryDate", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.profile_settings_driver_birth_lbl, "field 'birthDateLblTextView'");
    target.birthDateLblTextView = finder.castView(view, R.id.profile_settings_driver_birth_lbl, "field 'birthDateLblTextView'");
    view = finder.findRequiredView(source, R.id.profile_settings_driver_birth, "field 'birthDateTextView' and method 'getBirthDate'");
    target.birthDateTextView = finder.castView(view, R.id.profile_settings_driver_birth, "field 'birthDateTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getBirthDate(finder.<TextView>castParam(p0, "doClick", 0, "getBirthDate", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.profile_settings_city_error, "field 'cityError'");
    target.cityError = finder.castView(view, R.id.profile_settings_city_error, "field 'cityError'");
    view = finder.findRequiredView(source, R.id.profile_settings_driver_licence_number_error, "field 'licenceNumberError'");
    target.licenceNumberError = finder.castView(view, R.id.profile_settings_driver_licence_number_error, "field 'licenceNumberError'");
    view = finder.findRequiredView(source, R.id.profile_settings_driver_licence_issue_error, "field 'issueDateError'");
    target.issueDateError = finder.castView(view, R.id.profile_settings_driver_licence_issue_error, "field 'issueDateError'");
    view = finder.findRequiredView(source, R.id.profile_settings_driver_licence_expiry_error, "field 'expiryDateError'");
    target.expiryDateError = finder.castView(view, R.id.profile_settings_driver_licence_expiry_error, "field 'expiryDateError'");
    view = finder.findRequiredView(source, R.id.profile_settings_terms_and_conditions_checkbox, "field 'termsAndConditionsCheckbox'");
    target.termsAndConditionsCheckbox = finder.castView(view, R.id.profile_settings_terms_and_conditions_checkbox, "field 'termsAndConditionsCheckbox'");
    view = finder.findRequiredView(source, R.id.profile_settings_terms_and_conditions_textview, "field 'termsAndConditionTextView'");
    target.termsAndConditionTextView = finder.castView(view, R.id.profile_settings_terms_and_conditions_textview, "field 'termsAndConditionTextView'");
    view = finder.findRequiredView(source, R.id.profile_settings_driver_licence_tac_error, "field 'termsAndConditionsError'");
    target.termsAndConditionsError = finder.castView(view, R.id.profile_settings_driver_licence_tac_error, "field 'termsAndConditionsError'");
    view = finder.findRequiredView(source, R.id.profile_settings_terms_and_conditions_italyonly, "field 'termsAndConditionsItalyOnlyContainer'");
    // The container field is declared as a plain View, so the found view is assigned without
    // castView.
    target.termsAndConditionsItalyOnlyContainer = view;
    view = finder.findRequiredView(source, R.id.profile_settings_terms_and_conditions_checkbox_italy_1, "field 'checkboxOneForItaly'");
    target.checkboxOneForItaly = finder.castView(view, R.id.profile_settings_terms_and_conditions_checkbox_italy_1, "field 'checkboxOneForItaly'");
    view = finder.findRequiredView(source, R.id.profile_settings_terms_and_conditions_checkbox_italy_2, "field 'checkboxTwoForItaly'");
    target.checkboxTwoForItaly = finder.castView(view, R.id.profile_settings_terms_and_conditions_checkbox_italy_2, "field 'checkboxTwoForItaly'");
    view = finder.findRequiredView(source, R.id.profile_settings_terms_and_conditions_checkbox_italy_3, "field 'checkboxThreeForItaly'");
    target.checkboxThreeForItaly = finder.castView(view, R.id.profile_settings_terms_and_conditions_checkbox_italy_3, "field 'checkboxThreeForItaly'");
    view = finder.findRequiredView(source, R.id.profile_settings_terms_and_conditions_textview_italy_1, "field 'textViewForItalyCheckboxOne'");
    target.textViewForItalyCheckboxOne = finder.castView(view, R.id.profile_settings_terms_and_conditions_textview_italy_1, "field 'textViewForItalyCheckboxOne'");
    view = finder.findRequiredView(source, R.id.profile_settings_terms_and_conditions_textview_italy_2, "field 'textViewForItalyCheckboxTwo'");
    target.textViewForItalyCheckboxTwo = finder.castView(view, R.id.profile_settings_terms_and_conditions_textview_italy_2, "field 'textViewForItalyCheckboxTwo'");
    view = finder.findRequiredView(source, R.id.profile_settings_terms_and_conditions_textview_italy_3, "field 'textViewForItalyCheckboxThree'");
    target.textViewForItalyCheckboxThree = finder.castView(view, R.id.profile_settings_terms_and_conditions_textview_italy_3, "field 'textViewForItalyCheckboxThree'");
    view = finder.findRequiredView(source, R.id.profile_settings_driver_licence_tac_italyonly_error, "field 'termsAndConditionsItalyOnlyError'");
    target.termsAndConditionsItalyOnlyError = finder.castView(view, R.id.profile_settings_driver_licence_tac_italyonly_error, "field 'termsAndConditionsItalyOnlyError'");
    // The continue button has a click handler but no field. Because castParam casts it to TextView
    // when it is clicked, the view with this id must be a TextView subclass, such as a Button.
    view = finder.findRequiredView(source, R.id.btn_continue, "method 'nextStep'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.nextStep(finder.<TextView>castParam(p0, "doClick", 0, "nextStep", 0));
      }
    });
    // Same pattern as continue: this id has only a listener, and the listener forwards to cancel
    // with the view cast to TextView.
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancel(finder.<TextView>castParam(p0, "doClick", 0, "cancel", 0));
      }
    });
  }

  /**
   * Only the view fields are nulled here. The click listeners set in bind stay on their views, and
   * each of those listeners still refers to the target.
   */
  @Override public void unbind(final T target) {
    target.countriesSpinner = null;
    target.cityEditText = null;
    target.licenceNumberEditText = null;
    target.issueDateLblTextView = null;
    target.issueDateTextView = null;
    target.expiryDateLblTextView = null;
    target.expiryDateTextView = null;
    target.birthDateLblTextView = null;
    target.birthDateTextView = null;
    target.cityError = null;
    target.licenceNumberError = null;
    target.issueDateError = null;
    target.expiryDateError = null;
    target.termsAndConditionsCheckbox = null;
    target.termsAndConditionTextView = null;
    target.termsAndConditionsError = null;
    target.termsAndConditionsItalyOnlyContainer = null;
    target.checkboxOneForItaly = null;
    target.checkboxTwoForItaly = null;
    target.checkboxThreeForItaly = null;
    target.textViewForItalyCheckboxOne = null;
    target.textViewForItalyCheckboxTwo = null;
    target.textViewForItalyCheckboxThree = null;
    target.termsAndConditionsItalyOnlyError = null;
  }
}
