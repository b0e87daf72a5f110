/*
 * Fills a booking summary made of two PickupDropoffInformationsDetailsView children, one for
 * pickup and one for drop-off, plus a car image, name and sample label. setData turns the
 * reservation's separate date and time models into DateTime values. It then hands each end, with
 * its station name and optional partner id, to the matching child. The other setters update single
 * fields, and setListener shares one listener between both children, which report their own pickup
 * flag on each tap.
 */
package com.belverex.europcar.view.bookingdetails;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.listener.bookingdetails.OnPickupDropoffListener;
import com.belverex.europcar.model.datetime.Date;
import com.belverex.europcar.model.datetime.Time;
import com.belverex.europcar.model.reservation.Reservation;
import com.belverex.europcar.model.reservation.ReservationQuote;
import com.squareup.picasso.Picasso;

import org.joda.time.DateTime;

public class ReservationsDetailsView extends RelativeLayout {

    @Bind(R.id.booking_details_res_details_pickup) PickupDropoffInformationsDetailsView pickupView;
    @Bind(R.id.booking_details_res_details_dropoff) PickupDropoffInformationsDetailsView dropoffView;
    @Bind(R.id.booking_details_res_details_car_img) ImageView carImgView;
    @Bind(R.id.booking_details_res_details_car_name) TextView carNameView;
    @Bind(R.id.booking_details_res_details_car_similar) TextView carSample;

    public ReservationsDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before bind, since the bound ids live in the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.booking_details_pickup_dropoff_block, this, true);
        ButterKnife.bind(this);
    }

    public void setPickupData(DateTime dateTime, String stationName, @Nullable String partnerId) {
        pickupView.setData(dateTime, stationName, partnerId);
    }

    public void setData(Reservation reservation, @Nullable String partnerIdPickup, @Nullable String partnerIdDropoff) {
        ReservationQuote pickup = reservation.getPickup();
        Date pickupDate = pickup.getDate();
        Time pickupTime = pickup.getTime();
        // Joda months run 1 to 12, so the Date model's month is passed straight through and must
        // use that range. Seconds are zero and the default time zone applies. An out-of-range
        // field makes the constructor throw.
        DateTime pickupDateTime = new DateTime(pickupDate.getYear(), pickupDate.getMonth(), pickupDate.getDay(), pickupTime.getHour(), pickupTime.getMinute());
        // Pickup details and their summary are dereferenced without checks, so both must be
        // present.
        String stationNamePickup = reservation.getPickupDetails().getSummary().getStationName();
        setPickupData(pickupDateTime, stationNamePickup, partnerIdPickup);

        ReservationQuote dropoff = reservation.getDropoff();
        Date dropoffDate = dropoff.getDate();
        Time dropoffTime = dropoff.getTime();
        DateTime dropoffDateTime = new DateTime(dropoffDate.getYear(), dropoffDate.getMonth(), dropoffDate.getDay(), dropoffTime.getHour(), dropoffTime.getMinute());
        String stationNameDropoff = reservation.getDropoffDetails().getSummary().getStationName();
        setDropoffData(dropoffDateTime, stationNameDropoff, partnerIdDropoff);
    }

    public void setDropoffData(DateTime dateTime, String stationName, @Nullable String partnerId) {
        dropoffView.setData(dateTime, stationName, partnerId);
    }

    public void setSampleLabel(String sample) {
        carSample.setText(sample);
    }

    public void setPickupName(String name) {
        pickupView.setStationName(name);
    }

    public void setDropoffName(String name) {
        dropoffView.setStationName(name);
    }

    public void setCarInfo(Context context, String carImageUrl, String carName) {
        // Picasso loads the image asynchronously, so the car name is set at once while the picture
        // may arrive later.
        Picasso.with(context).load(carImageUrl).into(carImgView);
        setCarName(carName);
    }

    public void setCarName(String carName) {
        carNameView.setText(carName);
    }

    public void setListener(OnPickupDropoffListener listener) {
        pickupView.setListener(listener);
        dropoffView.setListener(listener);
    }
}
