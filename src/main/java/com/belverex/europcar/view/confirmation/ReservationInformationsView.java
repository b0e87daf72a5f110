/*
 * Shows a reservation on the confirmation screen: car details and sample title, minimum age,
 * mileage conditions, pickup and drop-off station and date, and the car image. Every constructor
 * inflates the layout into this view and binds the six annotated children. setData then fills both
 * the bound views and other views looked up by id, and wires the toggle and block click handlers.
 * Clicks on the pickup and drop-off blocks are reported through the nested listener interface,
 * which is read at click time.
 */
package com.belverex.europcar.view.confirmation;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.EuropcarApplication;
import com.belverex.europcar.R;
import com.belverex.europcar.data.SelectedQuote;
import com.belverex.europcar.model.datetime.Date;
import com.belverex.europcar.model.datetime.Time;
import com.belverex.europcar.model.reservation.Reservation;
import com.belverex.europcar.model.reservation.ReservationQuoteDetails;
import com.belverex.europcar.network.WebDrawableManager;
import com.belverex.europcar.util.ActivityUtils;
import com.belverex.europcar.util.StringUtils;
import com.belverex.europcar.util.ViewUtils;

import org.joda.time.DateTime;

public class ReservationInformationsView extends RelativeLayout {

    @Bind(R.id.confirmation_reservation_lbl_pickup_station) TextView pickupStationName;
    @Bind(R.id.confirmation_reservation_lbl_pickup_date_time) TextView pickupDate;
    @Bind(R.id.confirmation_reservation_lbl_dropoff_station) TextView dropoffStationName;
    @Bind(R.id.confirmation_reservation_lbl_dropoff_date_time) TextView dropoffDate;
    @Bind(R.id.confirmation_reservation_pickup_details) RelativeLayout pickupBlock;
    @Bind(R.id.confirmation_reservation_dropoff_details) RelativeLayout dropoffBlock;

    private ViewUtils viewUtils;
    ReservationInformationsViewListener listener;
    Context context;

    public ReservationInformationsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ReservationInformationsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReservationInformationsView(Context context) {
        super(context);
        init();
    }

    /**
     * Shared by all three constructors. Inflating with attachToRoot true adds the layout under
     * this view, which bind then searches.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.confirmation_reservation_informations, this, true);
        ButterKnife.bind(this);
    }

    public void setData(final Activity activity, final Reservation reservation) {
        final ViewUtils viewUtils = new ViewUtils(activity);
        // The cast requires the activity's Application to be the app's own subclass, or it throws
        // ClassCastException. It supplies the image loader used below.
        final EuropcarApplication app = (EuropcarApplication) activity.getApplication();

        viewUtils.fillCarDetails(reservation.getCarCategory());

        String sample = reservation.getCarCategory().getSampleCar();
        // These labels are not bound fields and are found by id on each call, so the layout must
        // contain them as TextViews. The small and big variants get the same sample text and
        // service list.
        ActivityUtils.setCarSampleTitle((TextView) (findViewById(R.id.lbl_car_sample)), sample, reservation.getCarCategory().getStationServiceList());
        ActivityUtils.setCarSampleTitle((TextView) (findViewById(R.id.lbl_car_sample_big)), sample, reservation.getCarCategory().getStationServiceList());

        // A minimum age of zero leaves the label as the layout or an earlier call set it.
        // Otherwise the age is formatted into the string resource and rendered as HTML.
        if (reservation.getCarCategory().getMinAge() != 0) {
            ((TextView) findViewById(R.id.lbl_minimum_age)).setText(Html.fromHtml(String.format(getContext().getString(R.string.lbl_min_age), reservation.getCarCategory().getMinAge())));
        }

        // Mileage comes from the SelectedQuote singleton, not from reservation, so it shows
        // whatever detailed quote that shared instance holds at call time.
        viewUtils.fillMileage(findViewById(R.id.conditions_holder), SelectedQuote.getInstance().getDetailedQuote());

        Date pickupDaysModel = reservation.getPickup().getDate();
        Time pickupTime = reservation.getPickup().getTime();

        // Built with Joda's 1-to-12 month, zero seconds and the default time zone, then formatted
        // by StringUtils for the label.
        DateTime pickupDateTime = new DateTime(pickupDaysModel.getYear(), pickupDaysModel.getMonth(), pickupDaysModel.getDay(), pickupTime.getHour(), pickupTime.getMinute());

        pickupDate.setText(StringUtils.toLabelString(pickupDateTime));
        ReservationQuoteDetails pickupStationDetails = reservation.getPickupDetails();

        // When details or summary are missing, the station label is left untouched; a null or
        // empty name becomes "".
        if (pickupStationDetails != null && pickupStationDetails.getSummary() != null) {
            String stationName = pickupStationDetails.getSummary().getStationName();
            pickupStationName.setText(TextUtils.isEmpty(stationName) ? "" : stationName);
        }

        Date dropoffDaysModel = reservation.getDropoff().getDate();
        Time dropoffTime = reservation.getDropoff().getTime();

        DateTime dropoffDateTime = new DateTime(dropoffDaysModel.getYear(), dropoffDaysModel.getMonth(), dropoffDaysModel.getDay(), dropoffTime.getHour(), dropoffTime.getMinute());

        dropoffDate.setText(StringUtils.toLabelString(dropoffDateTime));
        ReservationQuoteDetails dropoffStationDetails = reservation.getDropoffDetails();

        if (dropoffStationDetails != null && dropoffStationDetails.getSummary() != null) {
            String stationName = dropoffStationDetails.getSummary().getStationName();
            dropoffStationName.setText(TextUtils.isEmpty(stationName) ? "" : stationName);
        }

        final View btnSmallDetails = findViewById(R.id.btn_details);
        final View btnBigDetails = findViewById(R.id.btn_details_big);
        // The small and big buttons swap: each click hides the clicked button and shows the other.
        btnSmallDetails.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSmallDetails.setVisibility(View.GONE);
                btnBigDetails.setVisibility(View.VISIBLE);
            }
        });
        btnBigDetails.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBigDetails.setVisibility(View.GONE);
                btnSmallDetails.setVisibility(View.VISIBLE);
            }
        });

        WebDrawableManager drawableManager = app.getDrawableManager();
        // Image views are looked up under the first child of the activity's content frame, not
        // under this view, so img_car and img_car_big must live in that tree. The same URL is
        // loaded into both.
        drawableManager.loadImageViewImageFromUrlSafe(activity, reservation.getCarCategory().getImageUrl(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), R.id.img_car);
        drawableManager.loadImageViewImageFromUrlSafe(activity, reservation.getCarCategory().getImageUrl(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), R.id.img_car_big);

        // setOnClickListener replaces any earlier handler, so repeated setData calls do not stack
        // handlers. The listener itself is resolved at click time, so setListener may come before
        // or after setData.
        dropoffBlock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDropoffBlockClick();
                }
            }
        });

        pickupBlock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPickupBlockClick();
                }
            }
        });
    }

    public void setListener(ReservationInformationsViewListener listener) {
        this.listener = listener;
    }

    public interface ReservationInformationsViewListener {
        void onDropoffBlockClick();
        void onPickupBlockClick();
    }
}
