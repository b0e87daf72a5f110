/*
 * Copies view references from an inflated layout into the fields of a
 * PickupDropoffInformationsDetailsView, and clears them again. bind looks up each of nine ids
 * under source, casts the view to the field's declared type and assigns it. unbind sets the same
 * nine fields back to null. ButterKnife.bind on the target selects and calls this binder, so the
 * layout must be inflated into the target before that call.
 */
package com.belverex.europcar.view.bookingdetails;

import android.view.View;

import butterknife.ButterKnife;

import com.belverex.europcar.R;

public class PickupDropoffInformationsDetailsView$$ViewBinder<T extends com.belverex.europcar.view.bookingdetails.PickupDropoffInformationsDetailsView> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required. If an id is absent from source, findRequiredView fails rather than
   * leaving the field null, and the quoted field name describes that failure.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pickup_dropoff_info_station_block, "field 'stationBlock'");
    // stationBlock is typed as a plain View, so it is assigned directly with no castView step,
    // unlike the eight typed fields below.
    target.stationBlock = view;
    view = finder.findRequiredView(source, R.id.pickup_dropoff_info_station, "field 'stationTextView'");
    target.stationTextView = finder.castView(view, R.id.pickup_dropoff_info_station, "field 'stationTextView'");
    view = finder.findRequiredView(source, R.id.pickup_dropoff_info_time, "field 'timeTextView'");
    target.timeTextView = finder.castView(view, R.id.pickup_dropoff_info_time, "field 'timeTextView'");
    view = finder.findRequiredView(source, R.id.pickup_dropoff_info_day, "field 'dayTextView'");
    target.dayTextView = finder.castView(view, R.id.pickup_dropoff_info_day, "field 'dayTextView'");
    view = finder.findRequiredView(source, R.id.pickup_dropoff_info_month, "field 'monthTextView'");
    target.monthTextView = finder.castView(view, R.id.pickup_dropoff_info_month, "field 'monthTextView'");
    view = finder.findRequiredView(source, R.id.pickup_dropoff_info_year, "field 'yearTextView'");
    target.yearTextView = finder.castView(view, R.id.pickup_dropoff_info_year, "field 'yearTextView'");
    view = finder.findRequiredView(source, R.id.pickup_dropoff_info_title, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.pickup_dropoff_info_title, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.pickup_dropoff_label_station_owned, "field 'textViewLabelStationOwned'");
    target.textViewLabelStationOwned = finder.castView(view, R.id.pickup_dropoff_label_station_owned, "field 'textViewLabelStationOwned'");
    view = finder.findRequiredView(source, R.id.pickup_dropoff_logo_partner_station, "field 'imageViewStationPartnerLogo'");
    target.imageViewStationPartnerLogo = finder.castView(view, R.id.pickup_dropoff_logo_partner_station, "field 'imageViewStationPartnerLogo'");
  }

  /**
   * Nulls every field set in bind, so the target keeps no references to the released views.
   */
  @Override public void unbind(T target) {
    target.stationBlock = null;
    target.stationTextView = null;
    target.timeTextView = null;
    target.dayTextView = null;
    target.monthTextView = null;
    target.yearTextView = null;
    target.titleTextView = null;
    target.textViewLabelStationOwned = null;
    target.imageViewStationPartnerLogo = null;
  }
}
