/*
 * Binds the four view fields of StationListFragment to views in its inflated layout by resource
 * id, and clears them again on unbind. Each view is looked up as required and then cast to the
 * field's type, and the quoted field name is passed along for error messages.
 */
package com.belverex.europcar.ui.fragment;

import android.view.View;

import com.belverex.europcar.R;

public class StationListFragment$$ViewBinder<T extends com.belverex.europcar.ui.fragment.StationListFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.select_station_list, "field 'list'");
    target.list = finder.castView(view, R.id.select_station_list, "field 'list'");
    view = finder.findRequiredView(source, R.id.station_search_autocomplete_text_view, "field 'selectStation'");
    target.selectStation = finder.castView(view, R.id.station_search_autocomplete_text_view, "field 'selectStation'");
    view = finder.findRequiredView(source, R.id.no_result, "field 'noResult'");
    target.noResult = finder.castView(view, R.id.no_result, "field 'noResult'");
    view = finder.findRequiredView(source, R.id.station_search_button_clean, "field 'cleanButton'");
    target.cleanButton = finder.castView(view, R.id.station_search_button_clean, "field 'cleanButton'");
  }

  /**
   * Nulls every field that bind set, so the fragment keeps no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.list = null;
    target.selectStation = null;
    target.noResult = null;
    target.cleanButton = null;
  }
}
