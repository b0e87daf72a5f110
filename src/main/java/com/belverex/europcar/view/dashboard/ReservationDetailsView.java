/*
 * Renders one searched reservation as a card: booking number, sample car name and image, a station
 * and date summary, a details button and a check-in button. setData stores the reservation and
 * fills everything. The details click posts an event with the stored reservation on the default
 * EventBus. The check-in click copies the reservation into the SelectedReservation singleton and
 * then starts the login, confirmation or car search screen, depending on the saved login state.
 * The summary comes from one of two builders, chosen by whether the station codes match.
 */
package com.belverex.europcar.view.dashboard;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverex.europcar.R;
import com.belverex.europcar.data.SelectedReservation;
import com.belverex.europcar.events.myaccount.SearchReservationDetailsClicked;
import com.belverex.europcar.manager.Saves;
import com.belverex.europcar.model.reservation.ReservationQuote;
import com.belverex.europcar.model.reservation.ReservationState;
import com.belverex.europcar.model.searchreservation.SearchReservation;
import com.belverex.europcar.ui.activity.LoginPageActivity;
import com.belverex.europcar.ui.activity.ReservationOnlineCheckinConfirmationActivity;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.util.DateUtils;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

public class ReservationDetailsView
        extends LinearLayout
{
    /**
     * Separates the two dates in the same-station text, and each station from its date in the
     * two-station text.
     */
    public static final String TEXT_DIVIDER = " - ";

    @Bind(R.id.my_account_reservation_booking_number)
    TextView bookingNumberTextView;

    @Bind(R.id.my_account_reservation_vehicle_name)
    TextView vehicleNameTextView;

    @Bind(R.id.my_account_reservation_vehicle_or_similar)
    View orSimilarView;

    @Bind(R.id.my_account_reservation_vehicle_img)
    ImageView vehicleImageView;

    @Bind(R.id.my_account_reservation_data)
    TextView reservationData;

    @Bind(R.id.my_account_reservation_details_button)
    Button detailsButton;

    @Bind(R.id.my_account_reservation_checkin_button)
    CheckinButton checkinButton;

    /**
     * Holds the last value passed to setData, null included; both click paths read it at click
     * time, not when the listener was made.
     */
    private SearchReservation searchReservation;

    public ReservationDetailsView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        LayoutInflater.from(context).inflate(R.layout.my_account_reservation_view, this);
        setOrientation(LinearLayout.VERTICAL);
        ButterKnife.bind(this);
    }

    public void setData(final SearchReservation searchReservation)
    {
        final Saves saves = new Saves(getContext());
        // The field is assigned before the null check, so passing null stops the details button
        // from posting while the views keep their earlier text.
        this.searchReservation = searchReservation;

        if (searchReservation == null)
        {
            return;
        }

        ReservationState state = searchReservation.getState();
        // checkState hides the whole button for a null state, so only the listener step below
        // needs its own null guard.
        checkinButton.checkState(state);

        bookingNumberTextView.setText(searchReservation.getReservationNumber());

        // The listener is attached only when check-in is allowed but not yet done, the same case
        // in which checkState shows the not-activated block that receives it.
        if (state != null && state.isOnlineCheckinEligible() && !state.isOnlineCheckinActivated())
        {
            checkinButton.setCheckinListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    SelectedReservation.getInstance().fillFromSearchReservation(ReservationDetailsView.this.searchReservation);

                    Intent intent;
                    // A logged-in user goes to the confirmation screen with the driver id as a
                    // string and the saved password as extras; anyone else goes to the login page.
                    if (saves.getLogged())
                    {
                        intent = new Intent(ReservationDetailsView.this.getContext(), ReservationOnlineCheckinConfirmationActivity.class);
                        intent.putExtra("driverID", Long.toString(saves.getDriverId()));
                        try
                        {
                            intent.putExtra("password", saves.getPassword());
                        }
                        catch (Exception e)
                        {
                            // If reading the saved password throws, the user is marked logged out
                            // and sent to the car search screen instead, with CLEAR_TOP so an
                            // existing instance in the task is brought forward and the activities
                            // above it are finished.
                            saves.setLogged(false);
                            intent = new Intent(ReservationDetailsView.this.getContext(), FindCarActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                    }
                    else
                    {
                        intent = new Intent(ReservationDetailsView.this.getContext(), LoginPageActivity.class);
                    }

                    getContext().startActivity(intent);
                }
            });
        }

        vehicleNameTextView.setText(searchReservation.getSampleCar());

        ReservationQuote checkin = searchReservation.getCheckin();
        ReservationQuote checkout = searchReservation.getCheckout();

        // The station and date text is only written when both legs exist; otherwise it is cleared.
        if (checkin != null && checkout != null)
        {
            // An empty checkin station code counts as the same station, so checkout "A" with
            // checkin "" gets the same-station layout showing checkout's name.
            if (checkin.getStationCode().isEmpty()
                || checkout.getStationCode().equals(checkin.getStationCode()))
            {
                updateDataWithSameStation(checkout, checkin);
            }
            else
            {
                updateDataWithDifferentStations(checkout, checkin);
            }
        }
        else
        {
            reservationData.setText("");
        }

        Picasso.with(getContext())
                .load(searchReservation.getCarCategoryImageUrl())
                .placeholder(R.drawable.no_car_image_available_big)
                .error(R.drawable.no_car_image_available_big)
                .into(vehicleImageView);
    }

    /**
     * Builds two lines: checkout's station name, then checkout date and time, the divider, and
     * checkin date and time, each formatted with my_account_date_format. A null checkout leaves
     * the text empty.
     */
    public void updateDataWithSameStation(ReservationQuote checkout,
                                          ReservationQuote checkin)
    {
        final SpannableStringBuilder strBuilder = new SpannableStringBuilder();

        if (checkout != null)
        {
            // Station Name
            strBuilder.append(checkout.getStationName());
            strBuilder.append("\n");

            // Start date/time - end date/time
            strBuilder.append(DateUtils.toString(checkout.getDate(), checkout.getTime(), getContext().getString(R.string.my_account_date_format)));
            strBuilder.append(TEXT_DIVIDER);
            strBuilder.append(DateUtils.toString(checkin.getDate(), checkin.getTime(), getContext().getString(R.string.my_account_date_format)));
        }

        reservationData.setText(strBuilder);
    }

    /**
     * Builds one line per leg (station name, divider, formatted date and time), checkout first, so
     * stations X and Y give "X - date" above "Y - date".
     */
    public void updateDataWithDifferentStations(ReservationQuote checkout,
                                                ReservationQuote checkin)
    {
        final SpannableStringBuilder strBuilder = new SpannableStringBuilder();

        if (checkout != null)
        {
            // Station Name 1 + DATE_TIME
            strBuilder.append(checkout.getStationName());
            strBuilder.append(TEXT_DIVIDER);
            strBuilder.append(DateUtils.toString(checkout.getDate(), checkout.getTime(), getContext().getString(R.string.my_account_date_format)));

            strBuilder.append("\n");

            // Station Name 2 + DATE_TIME
            strBuilder.append(checkin.getStationName());
            strBuilder.append(TEXT_DIVIDER);
            strBuilder.append(DateUtils.toString(checkin.getDate(), checkin.getTime(), getContext().getString(R.string.my_account_date_format)));
        }

        reservationData.setText(strBuilder);
    }

    /**
     * Reached through the debounced binder listener; it does nothing until setData has stored a
     * non-null reservation.
     */
    @OnClick(R.id.my_account_reservation_details_button)
    public void onDetailsButtonClicked(View view)
    {
        if (searchReservation == null)
        {
            return;
        }

        EventBus.getDefault().post(new SearchReservationDetailsClicked(searchReservation));
    }

}
