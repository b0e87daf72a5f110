/*
 * Copies twelve views from the inflated privilege layout into the matching fields of
 * PrivilegeFragment, and clears those fields again on unbind. PrivilegeFragment drives both calls:
 * ButterKnife.bind in onViewCreated and ButterKnife.unbind in onDestroyView.
 */
package com.belverex.europcar.ui.fragment.myaccount;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belverex.europcar.R;

/**
 * The type parameter lets the same binder fill a PrivilegeFragment or any subclass of it.
 */
public class PrivilegeFragment$$ViewBinder<T extends com.belverex.europcar.ui.fragment.myaccount.PrivilegeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted field description if the id is missing from
   * the source layout. No field is left null after a successful bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.privilege_number_rentals, "field 'textViewNumberRentals'");
    // castView converts the found view to the field's declared type, here a TextView. The
    // description string names the field in the error if the cast fails.
    target.textViewNumberRentals = finder.castView(view, R.id.privilege_number_rentals, "field 'textViewNumberRentals'");
    view = finder.findRequiredView(source, R.id.privilege_total_rentals, "field 'textViewTotalRentals'");
    target.textViewTotalRentals = finder.castView(view, R.id.privilege_total_rentals, "field 'textViewTotalRentals'");
    view = finder.findRequiredView(source, R.id.privilege_progress_rentals_total, "field 'viewProgressRentalsTotal'");
    // The four progress-bar fields are declared as plain View, so the found view is stored without
    // a cast.
    target.viewProgressRentalsTotal = view;
    view = finder.findRequiredView(source, R.id.privilege_progress_rentals, "field 'viewProgressRentals'");
    target.viewProgressRentals = view;
    view = finder.findRequiredView(source, R.id.privilege_number_days, "field 'textViewNumberDays'");
    target.textViewNumberDays = finder.castView(view, R.id.privilege_number_days, "field 'textViewNumberDays'");
    view = finder.findRequiredView(source, R.id.privilege_total_days, "field 'textViewTotalDays'");
    target.textViewTotalDays = finder.castView(view, R.id.privilege_total_days, "field 'textViewTotalDays'");
    view = finder.findRequiredView(source, R.id.privilege_progress_days_total, "field 'viewProgressDaysTotal'");
    target.viewProgressDaysTotal = view;
    view = finder.findRequiredView(source, R.id.privilege_progress_days, "field 'viewProgressDays'");
    target.viewProgressDays = view;
    view = finder.findRequiredView(source, R.id.privilege_details, "field 'textViewDetails'");
    target.textViewDetails = finder.castView(view, R.id.privilege_details, "field 'textViewDetails'");
    view = finder.findRequiredView(source, R.id.privilege_driver_id, "field 'textViewDriverID'");
    target.textViewDriverID = finder.castView(view, R.id.privilege_driver_id, "field 'textViewDriverID'");
    view = finder.findRequiredView(source, R.id.privilege_contract_id, "field 'textViewContractID'");
    target.textViewContractID = finder.castView(view, R.id.privilege_contract_id, "field 'textViewContractID'");
    view = finder.findRequiredView(source, R.id.privilege_business_account, "field 'textViewBusinessAccount'");
    target.textViewBusinessAccount = finder.castView(view, R.id.privilege_business_account, "field 'textViewBusinessAccount'");
  }

  /**
   * Nulls every bound field so the fragment stops holding views of a destroyed layout. After this,
   * any code that touches these fields must not run.
   */
  @Override public void unbind(T target) {
    target.textViewNumberRentals = null;
    target.textViewTotalRentals = null;
    target.viewProgressRentalsTotal = null;
    target.viewProgressRentals = null;
    target.textViewNumberDays = null;
    target.textViewTotalDays = null;
    target.viewProgressDaysTotal = null;
    target.viewProgressDays = null;
    target.textViewDetails = null;
    target.textViewDriverID = null;
    target.textViewContractID = null;
    target.textViewBusinessAccount = null;
  }
}
