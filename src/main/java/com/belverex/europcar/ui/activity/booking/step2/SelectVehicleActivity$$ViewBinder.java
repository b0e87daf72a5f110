/*
 * Binds the modify-reservation header view into the activity and releases it again. Both bind and
 * unbind first run the parent binder's menu drawer bindings.
 */
package com.belverex.europcar.ui.activity.booking.step2;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity$$ViewBinder;

public class SelectVehicleActivity$$ViewBinder<T extends SelectVehicleActivity> extends MenuDrawerActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = (View) finder.findRequiredView(source, R.id.select_vehicle_modify_header, "field 'modifyHeader'");
    target.modifyHeader = (TextView) finder.castView(view, R.id.select_vehicle_modify_header, "field 'modifyHeader'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Clearing the reference on unbind stops the binder from holding the view after it is
    // released.
    target.modifyHeader = null;
  }
}
