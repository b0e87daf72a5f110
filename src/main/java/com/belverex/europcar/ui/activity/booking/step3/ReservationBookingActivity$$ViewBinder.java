/*
 * Binds three views from the reservation review layout onto the activity's package-visible fields,
 * and clears them again on unbind. Both methods let the parent binder handle its own fields first.
 */
package com.belverex.europcar.ui.activity.booking.step3;

import android.view.View;

import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity$$ViewBinder;

// Generated code from Butter Knife. Do not modify!
public class ReservationBookingActivity$$ViewBinder<T extends ReservationBookingActivity> extends MenuDrawerActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Each lookup is required, and the cast checks the view against the field's type; the quoted
    // field name is the one a failure message would cite.
    view = finder.findRequiredView(source, R.id.matrix_content, "field 'matrixContentView'");
    target.matrixContentView = finder.castView(view, R.id.matrix_content, "field 'matrixContentView'");
    view = finder.findRequiredView(source, R.id.reservation_booking_modify_header, "field 'modifyHeader'");
    target.modifyHeader = finder.castView(view, R.id.reservation_booking_modify_header, "field 'modifyHeader'");
    view = finder.findRequiredView(source, R.id.txt_estimated_price_info, "field 'txtEstimatedPriceInfo'");
    target.txtEstimatedPriceInfo = finder.castView(view, R.id.txt_estimated_price_info, "field 'txtEstimatedPriceInfo'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling these after the parent's unbind drops the view references, so later use of these
    // fields would hit null.
    target.matrixContentView = null;
    target.modifyHeader = null;
    target.txtEstimatedPriceInfo = null;
  }
}
