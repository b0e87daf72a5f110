/*
 * Binds and unbinds the reservation details view of a reservations view holder: bind finds the
 * required view by its id and casts it into the holder's field, and unbind sets that field back to
 * null.
 */
package com.belverex.europcar.adapter.myaccount;

import android.view.View;

import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.view.dashboard.ReservationDetailsView;

public class DashboardReservationsAdapter$SearchReservationViewHolder$$ViewBinder<T extends DashboardReservationsAdapter.SearchReservationViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reservation_details_view, "field 'reservationDetailsView'");
    target.reservationDetailsView = finder.castView(view, R.id.reservation_details_view, "field 'reservationDetailsView'");
  }

  @Override public void unbind(T target) {
    target.reservationDetailsView = null;
  }
}
