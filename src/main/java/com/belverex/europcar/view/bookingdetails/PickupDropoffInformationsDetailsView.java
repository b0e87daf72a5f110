/*
 * Renders one end of a rental, pickup or drop-off, as a title, station name, split date and time,
 * and an optional partner logo. The constructor reads the mode from XML, inflates the layout into
 * itself and binds the children; after that, setData and setStationName can fill them. Taps on the
 * station block go to one listener along with the mode, so a single listener can serve both ends.
 */
package com.belverex.europcar.view.bookingdetails;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.listener.bookingdetails.OnPickupDropoffListener;
import com.belverex.europcar.util.CountryUtils;

import org.joda.time.DateTime;

/**
 * A view that displays a station name and a timestamp.
 *
 */
public class PickupDropoffInformationsDetailsView extends LinearLayout {

    @Bind(R.id.pickup_dropoff_info_station_block) View stationBlock;
    @Bind(R.id.pickup_dropoff_info_station) TextView stationTextView;
    @Bind(R.id.pickup_dropoff_info_time) TextView timeTextView;
    @Bind(R.id.pickup_dropoff_info_day) TextView dayTextView;
    @Bind(R.id.pickup_dropoff_info_month) TextView monthTextView;
    @Bind(R.id.pickup_dropoff_info_year) TextView yearTextView;
    @Bind(R.id.pickup_dropoff_info_title) TextView titleTextView;
    @Bind(R.id.pickup_dropoff_label_station_owned) TextView textViewLabelStationOwned;
    @Bind(R.id.pickup_dropoff_logo_partner_station) ImageView imageViewStationPartnerLogo;

    private boolean isPickup;
    private OnPickupDropoffListener listener;

    public PickupDropoffInformationsDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before inflation but used only after binding, and the array is
        // recycled as soon as its one flag is taken.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.pickupDropoffInformationsView);

        LayoutInflater.from(context).inflate(R.layout.pickup_dropoff_information, this, true);
        ButterKnife.bind(this);
        // Index 0 is the first attribute of the styleable. When the attribute is absent, the
        // default true makes this a pickup view.
        isPickup = typedArray.getBoolean(0, true);
        typedArray.recycle();

        if(isPickup) {
            titleTextView.setText(R.string.label_mobile_apple_wallet_secondary_field1);
        } else {
            titleTextView.setText(R.string.label_mobile_apple_wallet_secondary_field2);
        }

        stationBlock.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // The listener is read at click time, so it can be set at any point; while it is
                // null, taps are ignored.
                if (listener != null) {
                    listener.onClick(isPickup);
                }
            }
        });
    }

    public void setData(DateTime dateTime, String stationName, @Nullable String partnerId) {
        stationTextView.setText(stationName);
        // Day and year are unpadded integers, so the 5th shows as "5". The month is the default
        // locale's short name upper-cased, e.g. "MAR". Time is 24-hour with no leading hour zero,
        // e.g. 9:05 or 21:30.
        dayTextView.setText(Integer.toString(dateTime.getDayOfMonth()));
        monthTextView.setText(dateTime.toString("MMM").toUpperCase());
        yearTextView.setText(Integer.toString(dateTime.getYear()));
        timeTextView.setText(dateTime.toString("H:mm"));

        // Visibility here is only ever switched to VISIBLE. With a null partnerId or no matching
        // resource, the label and logo keep whatever state the layout or an earlier call left.
        if (partnerId != null) {
            Integer resourceIdPartner = CountryUtils.getResIdPartner(partnerId, true);
            if(resourceIdPartner != null) {
                textViewLabelStationOwned.setVisibility(View.VISIBLE);
                imageViewStationPartnerLogo.setVisibility(View.VISIBLE);
                imageViewStationPartnerLogo.setImageResource(resourceIdPartner);
            }
        }
    }

    public void setStationName(String name) {
        stationTextView.setText(name);
    }

    public void setListener(OnPickupDropoffListener listener) {
        this.listener = listener;
    }
}
