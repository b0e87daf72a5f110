/*
 * Binds the five child views of a ReservationsDetailsView to its fields and clears them on unbind.
 * It runs when that view calls ButterKnife.bind after inflating its layout.
 */
package com.belverex.europcar.view.bookingdetails;

import android.view.View;

import butterknife.ButterKnife;

import com.belverex.europcar.R;

public class ReservationsDetailsView$$ViewBinder<T extends com.belverex.europcar.view.bookingdetails.ReservationsDetailsView> implements ButterKnife.ViewBinder<T> {
  /**
   * The pickup and drop-off ids must resolve to PickupDropoffInformationsDetailsView instances,
   * because castView casts each view to the field's declared type. A missing id makes
   * findRequiredView fail.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.booking_details_res_details_pickup, "field 'pickupView'");
    target.pickupView = finder.castView(view, R.id.booking_details_res_details_pickup, "field 'pickupView'");
    view = finder.findRequiredView(source, R.id.booking_details_res_details_dropoff, "field 'dropoffView'");
    target.dropoffView = finder.castView(view, R.id.booking_details_res_details_dropoff, "field 'dropoffView'");
    view = finder.findRequiredView(source, R.id.booking_details_res_details_car_img, "field 'carImgView'");
    target.carImgView = finder.castView(view, R.id.booking_details_res_details_car_img, "field 'carImgView'");
    view = finder.findRequiredView(source, R.id.booking_details_res_details_car_name, "field 'carNameView'");
    target.carNameView = finder.castView(view, R.id.booking_details_res_details_car_name, "field 'carNameView'");
    view = finder.findRequiredView(source, R.id.booking_details_res_details_car_similar, "field 'carSample'");
    target.carSample = finder.castView(view, R.id.booking_details_res_details_car_similar, "field 'carSample'");
  }

  /**
   * Drops all five references set in bind.
   */
  @Override public void unbind(T target) {
    target.pickupView = null;
    target.dropoffView = null;
    target.carImgView = null;
    target.carNameView = null;
    target.carSample = null;
  }
}
