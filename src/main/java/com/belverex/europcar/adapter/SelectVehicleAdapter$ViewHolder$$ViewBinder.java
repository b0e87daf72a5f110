/*
 * Connects the six TextView fields of SelectVehicleAdapter.ViewHolder to views in a row layout by
 * resource id, and disconnects them again.
 */
package com.belverex.europcar.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belverex.europcar.R;

public class SelectVehicleAdapter$ViewHolder$$ViewBinder<T extends SelectVehicleAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, naming the field in its
    // message; castView then converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.lbl_car_sample, "field 'carSampleLabel'");
    target.carSampleLabel = finder.castView(view, R.id.lbl_car_sample, "field 'carSampleLabel'");
    view = finder.findRequiredView(source, R.id.lbl_snow_chains, "field 'snowChainsLabel'");
    target.snowChainsLabel = finder.castView(view, R.id.lbl_snow_chains, "field 'snowChainsLabel'");
    view = finder.findRequiredView(source, R.id.lbl_snow_chains_info, "field 'snowChainsInfoLabel'");
    target.snowChainsInfoLabel = finder.castView(view, R.id.lbl_snow_chains_info, "field 'snowChainsInfoLabel'");
    view = finder.findRequiredView(source, R.id.lbl_young_driver, "field 'youngDriverLabel'");
    target.youngDriverLabel = finder.castView(view, R.id.lbl_young_driver, "field 'youngDriverLabel'");
    view = finder.findRequiredView(source, R.id.lbl_young_driver_info, "field 'youngDriverInfoLabel'");
    target.youngDriverInfoLabel = finder.castView(view, R.id.lbl_young_driver_info, "field 'youngDriverInfoLabel'");
    view = finder.findRequiredView(source, R.id.model_choice_banner, "field 'modelChoiceBanner'");
    target.modelChoiceBanner = finder.castView(view, R.id.model_choice_banner, "field 'modelChoiceBanner'");
  }

  /**
   * Sets the same six fields back to null so the holder no longer refers to the row's views.
   */
  @Override public void unbind(T target) {
    target.carSampleLabel = null;
    target.snowChainsLabel = null;
    target.snowChainsInfoLabel = null;
    target.youngDriverLabel = null;
    target.youngDriverInfoLabel = null;
    target.modelChoiceBanner = null;
  }
}
