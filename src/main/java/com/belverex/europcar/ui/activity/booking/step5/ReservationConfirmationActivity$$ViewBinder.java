/*
 * Attaches the confirmation screen's pending banner, confirmed banner and total price label to a
 * ReservationConfirmationActivity, after the parent review binder has bound its views. unbind
 * clears the same three fields after the parent clears its own.
 */
package com.belverex.europcar.ui.activity.booking.step5;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.base.AbstractReviewActivity$$ViewBinder;

public class ReservationConfirmationActivity$$ViewBinder<T extends com.belverex.europcar.ui.activity.booking.step5.ReservationConfirmationActivity> extends AbstractReviewActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Both banners are stored as plain View fields, so only the price label below needs a cast.
    view = finder.findRequiredView(source, R.id.booking_details_confirmation_pending_block, "field 'pendingBlock'");
    target.pendingBlock = view;
    view = finder.findRequiredView(source, R.id.booking_details_confirmation_block, "field 'confirmationBlock'");
    target.confirmationBlock = view;
    view = finder.findRequiredView(source, R.id.label_total_price, "field 'textViewLabelTotalPrice'");
    target.textViewLabelTotalPrice = finder.<TextView>castView(view, R.id.label_total_price, "field 'textViewLabelTotalPrice'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Clearing these releases the view references held by the activity.
    target.pendingBlock = null;
    target.confirmationBlock = null;
    target.textViewLabelTotalPrice = null;
  }
}
