/*
 * Finds the seven required child views of a CreditCardView by id within the given source and
 * assigns them to its fields: the data-field container, payment note, scan button, number and CVC
 * inputs, expiry button and fees layout. castView casts each found view to the field's declared
 * type, so a layout whose view at one of these ids has another type fails when bind runs rather
 * than later. unbind sets all seven fields back to null, dropping the references to the views.
 */
package com.belverex.europcar.view.creditcard;

import android.view.View;

import butterknife.ButterKnife;

import com.belverex.europcar.R;

public class CreditCardView$$ViewBinder<T extends CreditCardView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cc_data_fields, "field 'ccDataFields'");
    target.ccDataFields = finder.castView(view, R.id.cc_data_fields, "field 'ccDataFields'");
    view = finder.findRequiredView(source, R.id.lbl_payment_note, "field 'paymentNoteView'");
    target.paymentNoteView = finder.castView(view, R.id.lbl_payment_note, "field 'paymentNoteView'");
    view = finder.findRequiredView(source, R.id.cc_scan, "field 'scanCreditCard'");
    target.scanCreditCard = finder.castView(view, R.id.cc_scan, "field 'scanCreditCard'");
    view = finder.findRequiredView(source, R.id.cc_number, "field 'ccNumber'");
    target.ccNumber = finder.castView(view, R.id.cc_number, "field 'ccNumber'");
    view = finder.findRequiredView(source, R.id.cc_expiry_date, "field 'ccExpiryDate'");
    target.ccExpiryDate = finder.castView(view, R.id.cc_expiry_date, "field 'ccExpiryDate'");
    view = finder.findRequiredView(source, R.id.cc_cvc, "field 'ccCvc'");
    target.ccCvc = finder.castView(view, R.id.cc_cvc, "field 'ccCvc'");
    view = finder.findRequiredView(source, R.id.creditcard_fees, "field 'ccFees'");
    target.ccFees = finder.castView(view, R.id.creditcard_fees, "field 'ccFees'");
  }

  /**
   * Clears the same seven fields bind filled; the target's methods that use them would hit null
   * afterwards.
   */
  @Override public void unbind(T target) {
    target.ccDataFields = null;
    target.paymentNoteView = null;
    target.scanCreditCard = null;
    target.ccNumber = null;
    target.ccExpiryDate = null;
    target.ccCvc = null;
    target.ccFees = null;
  }
}
