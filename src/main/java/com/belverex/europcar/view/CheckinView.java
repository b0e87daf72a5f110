/*
 * Inflates the checkin layout into this view, binds its button, title and icon, and switches
 * between two modes. In one mode it shows an OK button with the confirmation text in the default
 * font. In the other it shows the icon with the already-activated text in bold. setState derives
 * visibility and mode from a ReservationState.
 */
package com.belverex.europcar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.model.reservation.ReservationState;
import com.belverex.europcar.util.FontUtils;

public class CheckinView extends RelativeLayout
{
   @Bind(R.id.checkin_ok)
   Button    checkinOk;
   @Bind(R.id.checkin_title)
   TextView  title;
   @Bind(R.id.checkin_icon)
   View      iconView;
   private boolean isOnlineCheckinActivated;

   public CheckinView(final Context context, final AttributeSet attrs)
   {
      super(context, attrs);
      LayoutInflater.from(context).inflate(R.layout.checkin, this);
      // Binding must follow inflation because the bound fields refer to views inside the inflated
      // layout.
      ButterKnife.bind(this);

      // The view starts in the not-activated mode.
      setOnlineCheckinActivated(false);
   }

   public void setCheckinOkListener(final OnClickListener onClickListener)
   {
      this.checkinOk.setOnClickListener(onClickListener);
   }

   /**
    * @return the isOnlineCheckinActivated
    */
   public boolean isOnlineCheckinActivated()
   {
      return this.isOnlineCheckinActivated;
   }

   /**
    * @param isOnlineCheckinActivated the isOnlineCheckinActivated to set
    */
   public void setOnlineCheckinActivated(final boolean isOnlineCheckinActivated)
   {
      this.isOnlineCheckinActivated = isOnlineCheckinActivated;
      // The button and the icon always get opposite visibility, so exactly one of them is shown.
      this.checkinOk.setVisibility(this.isOnlineCheckinActivated ? View.GONE : View.VISIBLE);
      this.iconView.setVisibility(this.isOnlineCheckinActivated ? View.VISIBLE : View.GONE);
      this.title.setText(this.isOnlineCheckinActivated ? R.string.label_mobile_eready_alreadyactivated: R.string.label_mobile_eready_confirmationpage);
      this.title.setTypeface(this.isOnlineCheckinActivated ? FontUtils.getBoldTypeface(getContext()) : FontUtils.getDefaultTypeface(getContext()));
   }

   public void setState(final ReservationState reservationState)
   {
      if (reservationState == null)
      {
         setVisibility(GONE);
         return;
      }

      // The view stays visible when checkin is eligible or already activated. A null state hides
      // the view and leaves the current mode unchanged.
      final boolean showOnline = reservationState.isOnlineCheckinEligible() || reservationState.isOnlineCheckinActivated();
      setVisibility(showOnline ? VISIBLE : GONE);
      setOnlineCheckinActivated(reservationState.isOnlineCheckinActivated());
   }
}
