/*
 * Shows a summary of the stored reservation: pickup and dropoff station names, their date-times,
 * and a partner label whenever CountryUtils returns a string resource for the country code. The
 * dropoff station and dropoff partner appear only when the reservation does not return to the same
 * location. The modify link goes back to FindCarActivity, clearing activities above it, with a
 * slide transition.
 */
package com.belverex.europcar.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belverex.europcar.EuropcarApplication;
import com.belverex.europcar.R;
import com.belverex.europcar.data.StoredReservation;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.util.CountryUtils;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class ShortCutViewFragment extends Fragment {

    /**
     * Set in onAttach and used by goHome to build the intent.
     */
    private Context context;

    static String toLabelString(DateTime dt) {
        // Locale medium date and short time joined by ", ".
        return dt.toString(DateTimeFormat.mediumDate()) + ", " + dt.toString(DateTimeFormat.shortTime());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.shortcut_view_fragment, container, false);

        StoredReservation stored = ((EuropcarApplication) getActivity().getApplication()).getReservation();

        // cc stays null without a pickup country. The dropoff code falls back to the pickup code
        // when no dropoff country is stored.
        String cc = null;
        if (stored.getPickupCountry().get() != null) cc = stored.getPickupCountry().get().getCode();
        String ccDropoff = cc;
        if (stored.getDropoffCountry().get() != null) ccDropoff = stored.getDropoffCountry().get().getCode();

        ((TextView) view.findViewById(R.id.lbl_pickup_station_name)).setText(stored.getPickupStationName().get());
        ((TextView) view.findViewById(R.id.lbl_pickup_date_time)).setText(toLabelString(stored.getPickupDateTime()));

        LinearLayout pickupPartnerLayout = (LinearLayout) view.findViewById(R.id.layout_pickup_partner);
        TextView partnerLabel = (TextView) view.findViewById(R.id.lbl_pickup_partner);
        // When no partner resource exists, the layout keeps the visibility from the XML; this code
        // only ever makes it visible.
        Integer resIdPartner = CountryUtils.getResIdPartner(cc, false);
        if (resIdPartner != null) {
            partnerLabel.setText(resIdPartner);
            pickupPartnerLayout.setVisibility(View.VISIBLE);
        }

        TextView stationLabel = ((TextView) view.findViewById(R.id.lbl_dropoff_station_name));
        // Made visible first, then hidden for a same-location return, so the final state depends
        // only on getReturnToSameLocation.
        stationLabel.setVisibility(View.VISIBLE);
        if (!stored.getReturnToSameLocation().get()) {
            stationLabel.setText(stored.getDropoffStationName().get());
        } else {
            stationLabel.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.lbl_dropoff_date_time)).setText(toLabelString(stored.getDropoffDateTime()));

        if (!stored.getReturnToSameLocation().get()) {
            // The pickup variables are reused for the dropoff partner views.
            pickupPartnerLayout = (LinearLayout) view.findViewById(R.id.layout_dropoff_partner);
            partnerLabel = (TextView) view.findViewById(R.id.lbl_dropoff_partner);
            resIdPartner = CountryUtils.getResIdPartner(ccDropoff, false);
            if (resIdPartner != null) {
                partnerLabel.setText(resIdPartner);
                pickupPartnerLayout.setVisibility(View.VISIBLE);
            }
        }

        TextView btnModify = (TextView) view.findViewById(R.id.lbl_modify);
        // The label text is set in code as well as click-wired.
        btnModify.setText(R.string.btn_modify);
        btnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goHome();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    private void goHome() {
        Intent i = new Intent(context, FindCarActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing FindCarActivity in the task has the
        // activities above it finished and receives this intent through onNewIntent instead of
        // being recreated.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        // Must follow startActivity to replace that transition's default animation.
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
