/*
 * Looks up the dropdown, the header and the list container that ExtrasView declares with @Bind,
 * assigning them on bind and clearing them on unbind.
 */
package com.belverex.europcar.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belverex.europcar.R;

public class ExtrasView$$ViewBinder<T extends ExtrasView> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required, so a layout missing any of these ids fails at bind time with the field
   * name in the message.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.extrasDropdown = (DropDownLayout) finder.castView((View) finder.findRequiredView(source, R.id.extras_dropdown, "field 'extrasDropdown'"), R.id.extras_dropdown, "field 'extrasDropdown'");
    target.titleView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_group_header, "field 'titleView'"), R.id.item_group_header, "field 'titleView'");
    target.extrasList = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.item_content, "field 'extrasList'"), R.id.item_content, "field 'extrasList'");
  }

  @Override public void unbind(T target) {
    target.extrasDropdown = null;
    target.titleView = null;
    target.extrasList = null;
  }
}
