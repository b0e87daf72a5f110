/*
 * Looks up the three child views that ExpandableTextView declares with @Bind, assigns them to its
 * fields, and clears them again on unbind.
 */
package com.belverex.europcar.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belverex.europcar.R;

public class ExpandableTextView$$ViewBinder<T extends ExpandableTextView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: a missing id fails at bind time with the quoted field name in the
   * message, and castView checks that the view has the expected type.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.imgView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.expandable_text_view_img, "field 'imgView'"), R.id.expandable_text_view_img, "field 'imgView'");
    target.titleView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.expandable_text_view_title, "field 'titleView'"), R.id.expandable_text_view_title, "field 'titleView'");
    target.contentView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.expandable_text_view_content, "field 'contentView'"), R.id.expandable_text_view_content, "field 'contentView'");
  }

  /**
   * Nulling the fields means the target no longer holds references to the views.
   */
  @Override public void unbind(T target) {
    target.imgView = null;
    target.titleView = null;
    target.contentView = null;
  }
}
