/*
 * Binds six views of a ReservationInformationsView to its fields and nulls them on unbind.
 * ButterKnife.bind in that view's init finds this class through the target's type.
 */
package com.belverex.europcar.view.confirmation;

import android.view.View;

import butterknife.ButterKnife;

import com.belverex.europcar.R;

public class ReservationInformationsView$$ViewBinder<T extends com.belverex.europcar.view.confirmation.ReservationInformationsView> implements ButterKnife.ViewBinder<T> {
  /**
   * Two clickable RelativeLayout blocks and four TextView labels are looked up. Any id missing
   * from the inflated layout makes findRequiredView fail at bind time rather than leave a null
   * field. A view of another type fails in castView.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.confirmation_reservation_pickup_details, "field 'pickupBlock'");
    target.pickupBlock = finder.castView(view, R.id.confirmation_reservation_pickup_details, "field 'pickupBlock'");
    view = finder.findRequiredView(source, R.id.confirmation_reservation_dropoff_details, "field 'dropoffBlock'");
    target.dropoffBlock = finder.castView(view, R.id.confirmation_reservation_dropoff_details, "field 'dropoffBlock'");
    view = finder.findRequiredView(source, R.id.confirmation_reservation_lbl_pickup_station, "field 'pickupStationName'");
    target.pickupStationName = finder.castView(view, R.id.confirmation_reservation_lbl_pickup_station, "field 'pickupStationName'");
    view = finder.findRequiredView(source, R.id.confirmation_reservation_lbl_pickup_date_time, "field 'pickupDate'");
    target.pickupDate = finder.castView(view, R.id.confirmation_reservation_lbl_pickup_date_time, "field 'pickupDate'");
    view = finder.findRequiredView(source, R.id.confirmation_reservation_lbl_dropoff_station, "field 'dropoffStationName'");
    target.dropoffStationName = finder.castView(view, R.id.confirmation_reservation_lbl_dropoff_station, "field 'dropoffStationName'");
    view = finder.findRequiredView(source, R.id.confirmation_reservation_lbl_dropoff_date_time, "field 'dropoffDate'");
    target.dropoffDate = finder.castView(view, R.id.confirmation_reservation_lbl_dropoff_date_time, "field 'dropoffDate'");
  }

  /**
   * Clears exactly the six fields assigned in bind, so none keeps a view after unbinding.
   */
  @Override public void unbind(T target) {
    target.pickupBlock = null;
    target.dropoffBlock = null;
    target.pickupStationName = null;
    target.pickupDate = null;
    target.dropoffStationName = null;
    target.dropoffDate = null;
  }
}
