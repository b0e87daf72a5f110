/*
 * Lists reservation search results, one row per reservation, showing its number, pickup and
 * drop-off dates and stations. Tapping a row opens the review screen for that reservation. Rows
 * are reused through a holder kept in the view's tag. Checkout data fills the pickup fields and
 * checkin data fills the drop-off fields. When a section is missing its fields are set to empty
 * text, so a reused row does not keep an earlier reservation's values.
 */
package com.belverex.europcar.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belverex.europcar.Constants;
import com.belverex.europcar.R;
import com.belverex.europcar.model.searchreservation.SearchReservation;
import com.belverex.europcar.ui.activity.ReservationReviewActivity;
import com.belverex.europcar.util.StringUtils;

import java.util.List;

public class SelectReservationAdapter extends ArrayAdapter<SearchReservation> {
    private final Activity activity;
    /**
     * getCount and getView read this field, so the rows follow this list.
     */
    private final List<SearchReservation> reservations;
    private final LayoutInflater inflater;

    public SelectReservationAdapter(Activity activity, List<SearchReservation> reservations){
        super(activity, 0, reservations);
        this.activity = activity;
        this.reservations = reservations;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return reservations.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the click listener below can capture the reservation for this exact row.
        final SearchReservation lastResponse = reservations.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.last_recent_booking, null);

            holder = new ViewHolder();
            holder.lastReservationId = (TextView) convertView.findViewById(R.id.lbl_last_reservation);
            holder.pickUpDate = (TextView) convertView.findViewById(R.id.lbl_last_pickupdate);
            holder.dropOffDate = (TextView) convertView.findViewById(R.id.lbl_last_dropoffdate);
            holder.location = (TextView) convertView.findViewById(R.id.lbl_last_location);
            holder.returnLocation = (TextView) convertView.findViewById(R.id.lbl_last_location_return);
            // Views are looked up only once per inflated row; a reused row gets its holder back
            // from the tag.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.lastReservationId.setText(String.valueOf(lastResponse.getReservationNumber()));
        // Checkin supplies the drop-off date and return station.
        if (lastResponse.getCheckin() != null) {
            holder.dropOffDate.setText(StringUtils.toLabelString(lastResponse.getCheckin().getDate()));
            holder.returnLocation.setText(lastResponse.getCheckin().getStationCode());
        } else {
            // Cleared explicitly because a reused view may still show another reservation's text.
            holder.dropOffDate.setText("");
            holder.returnLocation.setText("");
        }

        // Checkout supplies the pickup date and pickup station.
        if (lastResponse.getCheckout() != null) {
            holder.pickUpDate.setText(StringUtils.toLabelString(lastResponse.getCheckout().getDate()));
            holder.location.setText(lastResponse.getCheckout().getStationCode());
        } else {
            holder.pickUpDate.setText("");
            holder.location.setText("");
        }

        // Replaced on every bind so a reused row opens the reservation it now shows, not the one
        // it was inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent last = new Intent(activity, ReservationReviewActivity.class);
                // The reservation object itself travels as an intent extra, so SearchReservation
                // must be Serializable or Parcelable.
                last.putExtra(Constants.PARAM_RESERVATION, lastResponse);
                activity.startActivity(last);
                // Called right after startActivity so the slide animation applies to this
                // transition.
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView lastReservationId;
        TextView pickUpDate;
        TextView dropOffDate;
        TextView location;
        TextView returnLocation;
    }
}
