/*
 * Shows a check-in control whose two blocks switch with a reservation's online check-in state. The
 * constructor inflates the layout into the view itself and only then binds the fields, so the
 * blocks exist before setCheckinListener or checkState is called.
 */
package com.belverex.europcar.view.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.model.reservation.ReservationState;

public class CheckinButton
        extends RelativeLayout
{
    @Bind(R.id.checkin_button_not_activate)
    View notActivateBlock;

    @Bind(R.id.checkin_button_activate)
    View activateBlock;

    public CheckinButton(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        //init view
        LayoutInflater.from(context).inflate(R.layout.checkin_button, this);
        ButterKnife.bind(this);
    }

    public void setCheckinListener(OnClickListener listener)
    {
        // Only the not-activated block receives the listener; the activated block gets none from
        // this method.
        notActivateBlock.setOnClickListener(listener);
    }

    public void checkState(ReservationState state)
    {
        if (state == null)
        {
            setVisibility(GONE);
            return;
        }

        if (state.isOnlineCheckinActivated())
        {
            notActivateBlock.setVisibility(GONE);
            activateBlock.setVisibility(VISIBLE);
        }
        else
        {
            notActivateBlock.setVisibility(VISIBLE);
            activateBlock.setVisibility(GONE);
        }

        // Block choice and overall visibility are decided separately, so an activated but
        // ineligible state still hides the whole button.
        if (state.isOnlineCheckinEligible())
        {
            setVisibility(VISIBLE);
        }
        else
        {
            setVisibility(GONE);
        }
    }
}
