/*
 * ButterKnife binder for CreditCardAdapter.CreditCardViewHolder. bind looks up six views in the
 * source: checkbox, number text, card image, edit label, secret-code input and its help button. It
 * casts each view into the matching holder field. unbind nulls all six fields so the holder stops
 * referencing the row's views. Every lookup uses findRequiredView, so a layout lacking any of
 * these ids fails at bind time instead of leaving a field null.
 */
package com.belverex.europcar.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.belverex.europcar.R;

public class CreditCardAdapter$CreditCardViewHolder$$ViewBinder<T extends CreditCardAdapter.CreditCardViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.credit_card_info_cb, "field 'creditCardCb'");
    target.creditCardCb = finder.castView(view, R.id.credit_card_info_cb, "field 'creditCardCb'");
    view = finder.findRequiredView(source, R.id.credit_card_info_txt, "field 'creditCardNumber'");
    target.creditCardNumber = finder.castView(view, R.id.credit_card_info_txt, "field 'creditCardNumber'");
    view = finder.findRequiredView(source, R.id.credit_card_info_img, "field 'creditCardImg'");
    target.creditCardImg = finder.castView(view, R.id.credit_card_info_img, "field 'creditCardImg'");
    view = finder.findRequiredView(source, R.id.credit_card_edit, "field 'creditCardEdit'");
    target.creditCardEdit = finder.castView(view, R.id.credit_card_edit, "field 'creditCardEdit'");
    // The secret-code input and its help button use book_your_res ids, so the credit card row
    // layout must also contain these ids.
    view = finder.findRequiredView(source, R.id.book_your_res_secret_code, "field 'creditCardInput'");
    target.creditCardInput = finder.castView(view, R.id.book_your_res_secret_code, "field 'creditCardInput'");
    view = finder.findRequiredView(source, R.id.book_your_res_secret_code_info_img, "field 'creditCardHelpButton'");
    target.creditCardHelpButton = finder.castView(view, R.id.book_your_res_secret_code_info_img, "field 'creditCardHelpButton'");
  }

  @Override public void unbind(T target) {
    target.creditCardCb = null;
    target.creditCardNumber = null;
    target.creditCardImg = null;
    target.creditCardEdit = null;
    target.creditCardInput = null;
    target.creditCardHelpButton = null;
  }
}
