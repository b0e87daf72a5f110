/*
 * Connects the booking review layout's views to the activity's fields and later releases them.
 * bind first lets the parent binder fill the fields it owns, then looks up fifteen views by id in
 * the source. Five of them are cast to their typed fields (TextView, CheckinView,
 * ReservationsDetailsView), and the rest are stored as plain views. unbind releases the parent's
 * fields and then nulls the same fifteen.
 */
package com.belverex.europcar.ui.activity.base;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity$$ViewBinder;
import com.belverex.europcar.view.CheckinView;
import com.belverex.europcar.view.bookingdetails.ReservationsDetailsView;

public class AbstractReviewActivity$$ViewBinder<T extends AbstractReviewActivity> extends MenuDrawerActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // The parent binds first, so the parent's fields are ready along with the ones filled below.
    super.bind(finder, target, source);

    // One local is reused for every lookup. Each lookup is required, so a layout missing one of
    // these ids fails inside findRequiredView with the quoted field description, rather than
    // leaving a null field behind.
    View view;
    view = finder.findRequiredView(source, R.id.booking_details_res_status, "field 'statusTextView'");
    // castView converts the found view to the field's declared type. The same description string
    // is passed again so that a type mismatch error also names the field.
    target.statusTextView = finder.castView(view, R.id.booking_details_res_status, "field 'statusTextView'");
    view = finder.findRequiredView(source, R.id.booking_details_confirmation_reservation_block, "field 'confirmationReservationBlock'");
    // Plain View fields need no cast, so the found view is stored as it is.
    target.confirmationReservationBlock = view;
    view = finder.findRequiredView(source, R.id.booking_details_reservations_number, "field 'reservationNumberTextView'");
    target.reservationNumberTextView = finder.castView(view, R.id.booking_details_reservations_number, "field 'reservationNumberTextView'");
    view = finder.findRequiredView(source, R.id.booking_details_fast_checkin, "field 'fastCheckinView'");
    target.fastCheckinView = finder.castView(view, R.id.booking_details_fast_checkin, "field 'fastCheckinView'");
    view = finder.findRequiredView(source, R.id.booking_details_reservations_details, "field 'reservationsDetailsView'");
    target.reservationsDetailsView = finder.castView(view, R.id.booking_details_reservations_details, "field 'reservationsDetailsView'");
    view = finder.findRequiredView(source, R.id.booking_details_total_price, "field 'totalpriceView'");
    target.totalpriceView = finder.castView(view, R.id.booking_details_total_price, "field 'totalpriceView'");
    view = finder.findRequiredView(source, R.id.booking_details_calendar_area, "field 'addCalendarBlock'");
    target.addCalendarBlock = view;
    view = finder.findRequiredView(source, R.id.booking_details_share_mail, "field 'shareByEmailView'");
    target.shareByEmailView = view;
    view = finder.findRequiredView(source, R.id.booking_details_share_facebook, "field 'shareByFacebookView'");
    target.shareByFacebookView = view;
    view = finder.findRequiredView(source, R.id.booking_details_share_twitter, "field 'shareByTwitterView'");
    target.shareByTwitterView = view;
    view = finder.findRequiredView(source, R.id.booking_details_modify_block, "field 'modifyButtonBlock'");
    target.modifyButtonBlock = view;
    view = finder.findRequiredView(source, R.id.booking_details_btn_modify, "field 'modifyButton'");
    target.modifyButton = view;
    view = finder.findRequiredView(source, R.id.booking_details_btn_cancel, "field 'cancelButton'");
    target.cancelButton = view;
    view = finder.findRequiredView(source, R.id.booking_details_not_modifiable, "field 'notModifiableVIew'");
    target.notModifiableVIew = view;
    view = finder.findRequiredView(source, R.id.booking_details_not_cancellable, "field 'notCancellableVIew'");
    target.notCancellableVIew = view;
  }

  @Override public void unbind(T target) {
    // The parent is released first, which mirrors the order used in bind.
    super.unbind(target);

    // Every field set in bind is nulled here, so after unbinding the activity holds none of these
    // views and any later access through them sees null.
    target.statusTextView = null;
    target.confirmationReservationBlock = null;
    target.reservationNumberTextView = null;
    target.fastCheckinView = null;
    target.reservationsDetailsView = null;
    target.totalpriceView = null;
    target.addCalendarBlock = null;
    target.shareByEmailView = null;
    target.shareByFacebookView = null;
    target.shareByTwitterView = null;
    target.modifyButtonBlock = null;
    target.modifyButton = null;
    target.cancelButton = null;
    target.notModifiableVIew = null;
    target.notCancellableVIew = null;
  }
}
