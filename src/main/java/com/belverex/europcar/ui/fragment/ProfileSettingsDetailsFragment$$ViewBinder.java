/*
 * Wires ProfileSettingsDetailsFragment's bound fields and click handlers to views in an inflated
 * layout. bind looks up each view by id, casts it to the field's type and stores it on the target,
 * then attaches click listeners to the continue and cancel buttons that call nextStep and cancel.
 * unbind clears the ten field references that bind set. The fragment reaches this class through
 * ButterKnife.bind(this, view) in onViewCreated, so every lookup here runs after the layout is
 * inflated.
 */
package com.belverex.europcar.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belverex.europcar.R;

/**
 * Bounding T by the fragment type lets the same binder serve the fragment or any subclass of it,
 * since only the fields and methods declared there are touched.
 */
public class ProfileSettingsDetailsFragment$$ViewBinder<T extends ProfileSettingsDetailsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // and castView does the same when the view's type doesn't match the field. A layout lacking
    // any of these ids therefore fails at bind time, not later on first use.
    view = finder.findRequiredView(source, R.id.profile_settings_countries, "field 'countryDialCodeSpinner'");
    target.countryDialCodeSpinner = finder.castView(view, R.id.profile_settings_countries, "field 'countryDialCodeSpinner'");
    view = finder.findRequiredView(source, R.id.profile_settings_address1, "field 'address1EditText'");
    target.address1EditText = finder.castView(view, R.id.profile_settings_address1, "field 'address1EditText'");
    view = finder.findRequiredView(source, R.id.profile_settings_address2, "field 'address2EditText'");
    target.address2EditText = finder.castView(view, R.id.profile_settings_address2, "field 'address2EditText'");
    view = finder.findRequiredView(source, R.id.profile_settings_postal_code, "field 'postalCodeEditText'");
    target.postalCodeEditText = finder.castView(view, R.id.profile_settings_postal_code, "field 'postalCodeEditText'");
    view = finder.findRequiredView(source, R.id.profile_settings_city, "field 'cityEditText'");
    target.cityEditText = finder.castView(view, R.id.profile_settings_city, "field 'cityEditText'");
    view = finder.findRequiredView(source, R.id.profile_settings_phone_number, "field 'phoneNumberEditText'");
    target.phoneNumberEditText = finder.castView(view, R.id.profile_settings_phone_number, "field 'phoneNumberEditText'");
    view = finder.findRequiredView(source, R.id.profile_settings_address1_error, "field 'address1Error'");
    target.address1Error = finder.castView(view, R.id.profile_settings_address1_error, "field 'address1Error'");
    view = finder.findRequiredView(source, R.id.profile_settings_address2_error, "field 'address2Error'");
    target.address2Error = finder.castView(view, R.id.profile_settings_address2_error, "field 'address2Error'");
    view = finder.findRequiredView(source, R.id.profile_settings_postal_code_error, "field 'postalCodeError'");
    target.postalCodeError = finder.castView(view, R.id.profile_settings_postal_code_error, "field 'postalCodeError'");
    view = finder.findRequiredView(source, R.id.profile_settings_city_error, "field 'cityError'");
    target.cityError = finder.castView(view, R.id.profile_settings_city_error, "field 'cityError'");
    view = finder.findRequiredView(source, R.id.btn_continue, "method 'nextStep'");
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap on
    // continue doesn't run nextStep twice and push two driver-info fragments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // castParam converts the clicked view to the TextView that nextStep expects; a button that
        // is not a TextView would fail here when clicked, not at bind time.
        target.nextStep(finder.<TextView>castParam(clickedView, "doClick", 0, "nextStep", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.cancel(finder.<TextView>castParam(clickedView, "doClick", 0, "cancel", 0));
      }
    });
  }

  /**
   * Only the ten field references are cleared; the click listeners set in bind stay attached to
   * the button views and still hold the target.
   */
  @Override public void unbind(T target) {
    target.countryDialCodeSpinner = null;
    target.address1EditText = null;
    target.address2EditText = null;
    target.postalCodeEditText = null;
    target.cityEditText = null;
    target.phoneNumberEditText = null;
    target.address1Error = null;
    target.address2Error = null;
    target.postalCodeError = null;
    target.cityError = null;
  }
}
