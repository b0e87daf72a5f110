/*
 * Binds a SlidingTabsBasicFragment's tab layout and view pager fields from views found by id in
 * the given source, and nulls them again on unbind.
 */
package com.belverex.europcar.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.view.SlidingTabLayout;

public class SlidingTabsBasicFragment$$ViewBinder<T extends SlidingTabsBasicFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so both
    // views are mandatory in the layout.
    view = finder.findRequiredView(source, R.id.sliding_tabs_layout, "field 'mSlidingTabLayout'");
    target.mSlidingTabLayout = finder.<SlidingTabLayout>castView(view, R.id.sliding_tabs_layout, "field 'mSlidingTabLayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.<ViewPager>castView(view, R.id.viewpager, "field 'mViewPager'");
  }

  /**
   * Clearing both fields drops the fragment's references to the destroyed view's widgets.
   */
  @Override public void unbind(T target) {
    target.mSlidingTabLayout = null;
    target.mViewPager = null;
  }
}
