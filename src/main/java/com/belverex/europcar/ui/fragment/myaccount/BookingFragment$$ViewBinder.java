/*
 * ButterKnife's binder for BookingFragment: it finds the booking list view in the inflated layout,
 * assigns it to the fragment's field, and clears it on unbind.
 */
package com.belverex.europcar.ui.fragment.myaccount;

import android.view.View;

import butterknife.ButterKnife;

import com.belverex.europcar.R;

public class BookingFragment$$ViewBinder<T extends BookingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required view: ButterKnife throws if the layout has no view with this id. The string names
    // the field in the error message.
    view = finder.findRequiredView(source, R.id.booking_list, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.booking_list, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    // Drops the reference so the fragment does not keep the destroyed view.
    target.recyclerView = null;
  }
}
