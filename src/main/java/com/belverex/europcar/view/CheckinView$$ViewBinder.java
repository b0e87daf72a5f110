/*
 * Binds the three CheckinView fields to views found by id in the given source, following the
 * ButterKnife ViewBinder contract, and unbind sets them back to null. Each lookup passes a field
 * description that names the field in the error for a missing view.
 */
package com.belverex.europcar.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belverex.europcar.R;

public class CheckinView$$ViewBinder<T extends CheckinView> implements ButterKnife.ViewBinder<T>
{
   @Override
   public void bind(final ButterKnife.Finder finder, final T target, final Object source)
   {
      target.checkinOk = (Button) finder.castView((View) finder.findRequiredView(source, R.id.checkin_ok, "field 'checkinOk'"), R.id.checkin_ok,
            "field 'checkinOk'");
      target.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.checkin_title, "field 'title'"), R.id.checkin_title,
            "field 'title'");
      // castView is not needed here because the field's type is plain View.
      target.iconView = (View) finder.findRequiredView(source, R.id.checkin_icon, "field 'iconView'");
   }

   @Override
   public void unbind(final T target)
   {
      target.checkinOk = null;
      target.title = null;
      target.iconView = null;
   }

}
