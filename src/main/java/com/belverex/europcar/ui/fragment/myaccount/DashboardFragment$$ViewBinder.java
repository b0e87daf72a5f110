/*
 * Copies views from an inflated DashboardFragment layout into the fragment's fields and wires up
 * its two click handlers. Unbind clears those fields again. bind looks up each view by id in
 * source. It casts the view to the field's declared type wherever the field is not a plain View.
 * For the privilege block, the same looked-up view is used both for the field and for a click
 * listener.
 */
package com.belverex.europcar.ui.fragment.myaccount;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belverex.europcar.R;
import com.belverex.europcar.view.dashboard.ReservationDetailsView;

public class DashboardFragment$$ViewBinder<T extends DashboardFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The last argument of each lookup describes the field or method the view is for, and names it
   * in the error raised when a required view is missing from source.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reservation_details_view, "field 'reservationDetailsView'");
    target.reservationDetailsView = finder.castView(view, R.id.reservation_details_view, "field 'reservationDetailsView'");
    view = finder.findRequiredView(source, R.id.fragment_dashboard_novehicle_block, "field 'noReservationLayout'");
    target.noReservationLayout = view;
    view = finder.findRequiredView(source, R.id.fragment_dashboard_upcoming_block, "field 'upcomingReservationLayout'");
    target.upcomingReservationLayout = view;
    view = finder.findRequiredView(source, R.id.privilege_status_expires, "field 'textViewPrivilegeExpires'");
    target.textViewPrivilegeExpires = finder.castView(view, R.id.privilege_status_expires, "field 'textViewPrivilegeExpires'");
    view = finder.findRequiredView(source, R.id.privilege_expiration_date, "field 'textViewPrivilegeExpirationDate'");
    target.textViewPrivilegeExpirationDate = finder.castView(view, R.id.privilege_expiration_date, "field 'textViewPrivilegeExpirationDate'");
    view = finder.findRequiredView(source, R.id.privilege_card, "field 'imageViewPrivilegeCard'");
    target.imageViewPrivilegeCard = finder.castView(view, R.id.privilege_card, "field 'imageViewPrivilegeCard'");
    view = finder.findRequiredView(source, R.id.privilege_block, "field 'constraintLayoutPrivilege' and method 'onPrivilegeProgramClick'");
    target.constraintLayoutPrivilege = finder.castView(view, R.id.privilege_block, "field 'constraintLayoutPrivilege'");
    // DebouncingOnClickListener filters out rapid repeat clicks, so a fast double tap on the
    // privilege block calls onPrivilegeProgramClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPrivilegeProgramClick();
      }
    });
    // This view has no field; it is looked up only to attach the new-booking click handler.
    view = finder.findRequiredView(source, R.id.fragment_dashboard_start_booking, "method 'onNewBookingClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNewBookingClicked();
      }
    });
  }

  /**
   * Sets each bound field back to null so the fragment keeps no view references once its view is
   * gone. The start-booking view has no field, so it has nothing to clear.
   */
  @Override public void unbind(T target) {
    target.reservationDetailsView = null;
    target.noReservationLayout = null;
    target.upcomingReservationLayout = null;
    target.textViewPrivilegeExpires = null;
    target.textViewPrivilegeExpirationDate = null;
    target.imageViewPrivilegeCard = null;
    target.constraintLayoutPrivilege = null;
  }
}
