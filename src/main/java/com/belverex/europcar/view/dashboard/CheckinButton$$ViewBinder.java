/*
 * Connects the two state blocks of the check-in button layout to the CheckinButton fields by view
 * id, failing if either id is missing, and clears both fields again on unbind.
 */
package com.belverex.europcar.view.dashboard;

import android.view.View;

import butterknife.ButterKnife;

import com.belverex.europcar.R;

public class CheckinButton$$ViewBinder<T extends CheckinButton> implements ButterKnife.ViewBinder<T> 
{
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) 
  {
     target.notActivateBlock = (View) finder.findRequiredView(source, R.id.checkin_button_not_activate, "field 'notActivateBlock'");
     target.activateBlock = (View) finder.findRequiredView(source, R.id.checkin_button_activate, "field 'activateBlock'");
  }

  @Override public void unbind(T target) 
  {
     target.notActivateBlock = null;
     target.activateBlock = null;
  }
}
