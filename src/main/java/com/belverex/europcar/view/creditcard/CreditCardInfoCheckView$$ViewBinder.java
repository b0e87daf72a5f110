/*
 * Looks up the three required child views of a CreditCardInfoCheckView by resource id inside the
 * given source and assigns them to its fields, casting each to the field's type. The description
 * string names the field, and ButterKnife reports it if that view is missing. unbind clears the
 * same three fields.
 */
package com.belverex.europcar.view.creditcard;

import android.view.View;

import butterknife.ButterKnife;

import com.belverex.europcar.R;

public class CreditCardInfoCheckView$$ViewBinder<T extends CreditCardInfoCheckView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.credit_card_info_cb, "field 'ccCbView'");
    target.ccCbView = finder.castView(view, R.id.credit_card_info_cb, "field 'ccCbView'");
    view = finder.findRequiredView(source, R.id.credit_card_info_img, "field 'ccImgView'");
    target.ccImgView = finder.castView(view, R.id.credit_card_info_img, "field 'ccImgView'");
    view = finder.findRequiredView(source, R.id.credit_card_info_txt, "field 'ccTextView'");
    target.ccTextView = finder.castView(view, R.id.credit_card_info_txt, "field 'ccTextView'");
  }

  /**
   * After this, the target's methods that touch these fields would hit null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.ccCbView = null;
    target.ccImgView = null;
    target.ccTextView = null;
  }
}
