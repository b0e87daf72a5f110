/*
 * ButterKnife binder for AgeSpinnerAdapter. bind finds the spinner_age_item_text view in the
 * source and casts it into itemTxt, and unbind sets that field back to null.
 */
package com.belverex.europcar.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belverex.europcar.R;

public class AgeSpinnerAdapter$$ViewBinder<T extends AgeSpinnerAdapter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view is looked up as required, so a row layout without this id makes binding fail
    // instead of leaving itemTxt null.
    view = finder.findRequiredView(source, R.id.spinner_age_item_text, "field 'itemTxt'");
    target.itemTxt = finder.castView(view, R.id.spinner_age_item_text, "field 'itemTxt'");
  }

  @Override public void unbind(T target) {
    target.itemTxt = null;
  }
}
