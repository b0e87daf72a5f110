/*
 * ButterKnife binder for CountryAdapter.CountryViewHolder. bind finds the required country_label
 * view in the source and stores it, cast, as textView. unbind sets textView back to null so the
 * holder drops its reference to the view.
 */
package com.belverex.europcar.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belverex.europcar.R;

public class CountryAdapter$CountryViewHolder$$ViewBinder<T extends CountryAdapter.CountryViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.country_label, "field 'textView'");
    target.textView = finder.castView(view, R.id.country_label, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
  }
}
