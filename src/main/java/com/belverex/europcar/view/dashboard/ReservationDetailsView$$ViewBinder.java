/*
 * Looks up each view of the reservation card layout by id and stores it in the matching
 * ReservationDetailsView field, casting it to that field's type, so a missing id or a wrong view
 * type fails when bind runs. The details button is both stored and wired to onDetailsButtonClicked
 * through a debouncing listener. Unbind nulls every field but does not remove that click listener
 * from the view.
 */
package com.belverex.europcar.view.dashboard;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belverex.europcar.R;

public class ReservationDetailsView$$ViewBinder<T extends ReservationDetailsView> implements ButterKnife.ViewBinder<T> 
{
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) 
  {
     target.bookingNumberTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.my_account_reservation_booking_number, "field 'bookingNumberTextView'"), R.id.my_account_reservation_booking_number, "field 'bookingNumberTextView'");
     target.vehicleNameTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.my_account_reservation_vehicle_name, "field 'vehicleNameTextView'"), R.id.my_account_reservation_vehicle_name, "field 'vehicleNameTextView'");
     target.orSimilarView = (View) finder.findRequiredView(source, R.id.my_account_reservation_vehicle_or_similar, "field 'orSimilarView'");
     target.vehicleImageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.my_account_reservation_vehicle_img, "field 'vehicleImageView'"), R.id.my_account_reservation_vehicle_img, "field 'vehicleImageView'");
     // The view is kept in a local because it serves two roles, field value and click target; the
     // description string names both so a failed lookup reports either use.
     View view = (View) finder.findRequiredView(source, R.id.my_account_reservation_details_button, "field 'detailsButton' and method 'onDetailsButtonClicked'");
     target.detailsButton = (Button) finder.castView(view, R.id.my_account_reservation_details_button, "field 'detailsButton'");
     // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the next
     // posted frame, so a rapid double tap reaches onDetailsButtonClicked once.
     view.setOnClickListener(new DebouncingOnClickListener() 
     {
       @Override public void doClick(View clicked) 
       {
         target.onDetailsButtonClicked(clicked);
       }
     });
     target.checkinButton = (CheckinButton) finder.castView((View) finder.findRequiredView(source, R.id.my_account_reservation_checkin_button, "field 'checkinButton'"), R.id.my_account_reservation_checkin_button, "field 'checkinButton'");
     target.reservationData = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.my_account_reservation_data, "field 'reservationData'"), R.id.my_account_reservation_data, "field 'reservationData'");
  }

  @Override public void unbind(T target) 
  {
     target.bookingNumberTextView = null;
     target.vehicleNameTextView = null;
     target.orSimilarView = null;
     target.vehicleImageView = null;
     target.detailsButton = null;
     target.checkinButton = null;
     target.reservationData = null;
  }
}
