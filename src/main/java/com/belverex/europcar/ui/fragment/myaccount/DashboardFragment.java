/*
 * Shows the account dashboard: either a block for the user's next reservation or an empty-state
 * block, plus a privilege card. The card's label, expiry date and image come from values stored
 * through Saves. The reservation arrives through the fragment arguments, is read in onCreate, and
 * is drawn by setData once the views are bound in onViewCreated. Later SearchReservationsLoaded
 * events call setData again with the first entry of the new list. A tap on the privilege block
 * posts a PrivilegeProgramClicked event, and the new-booking button opens FindCarActivity.
 */
package com.belverex.europcar.ui.fragment.myaccount;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverex.europcar.R;
import com.belverex.europcar.events.myaccount.PrivilegeProgramClicked;
import com.belverex.europcar.events.myaccount.SearchReservationsLoaded;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.Saves;
import com.belverex.europcar.manager.gtm.ClickEvent;
import com.belverex.europcar.manager.gtm.GTMManager;
import com.belverex.europcar.model.searchreservation.SearchReservation;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.util.DateUtils;
import com.belverex.europcar.util.PrivilegeUtils;
import com.belverex.europcar.view.dashboard.ReservationDetailsView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Display to the user the data about his : next reservation and privilege status.
 *
 */
public class DashboardFragment extends Fragment {

    private static final String TAG = "DashboardFragment";

    private static final String SEARCH_RESERVATION_ARG = "searchreservation";

    @Nullable
    private SearchReservation searchReservation;

    @Bind(R.id.reservation_details_view)
    ReservationDetailsView reservationDetailsView;
    @Bind(R.id.fragment_dashboard_novehicle_block)
    View noReservationLayout;
    @Bind(R.id.fragment_dashboard_upcoming_block)
    View upcomingReservationLayout;
    @Bind(R.id.privilege_status_expires)
    TextView textViewPrivilegeExpires;
    @Bind(R.id.privilege_expiration_date)
    TextView textViewPrivilegeExpirationDate;
    @Bind(R.id.privilege_card)
    ImageView imageViewPrivilegeCard;
    @Bind(R.id.privilege_block)
    ConstraintLayout constraintLayoutPrivilege;

    /**
     * Only the first reservation in the list is kept; for a list of three, only index 0 ever
     * reaches the screen. A null or empty list writes no argument, so onCreate leaves
     * searchReservation null and the no-reservation block is shown.
     */
    public static DashboardFragment instantiate(final ArrayList<SearchReservation> searchReservations) {
        DashboardFragment fragment = new DashboardFragment();

        Bundle args = new Bundle();
        if (searchReservations != null && !searchReservations.isEmpty()) {
            args.putSerializable(SEARCH_RESERVATION_ARG, searchReservations.get(0));
        }

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get passed arguments
        Bundle args = getArguments();
        // Arguments are read again on every onCreate, including after the fragment is recreated,
        // so the reservation passed to instantiate is restored along with them.
        if (args != null && args.containsKey(SEARCH_RESERVATION_ARG)) {
            searchReservation = (SearchReservation) getArguments().getSerializable(SEARCH_RESERVATION_ARG);
        } else {
            searchReservation = null;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come before setData, because setData writes to the bound view fields and
        // they are null until bind runs.
        ButterKnife.bind(this, view);

        setData(searchReservation);
    }

    @Override
    public void onDestroyView() {
        // Unbinding clears the view fields before the base class tears down the view.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so SearchReservationsLoaded reaches this
        // fragment only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.fragment_dashboard_start_booking)
    public void onNewBookingClicked() {
        GTMManager.push(getActivity(), new ClickEvent("New booking starting"));
        Intent intent = new Intent(getContext(), FindCarActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing FindCarActivity in the task to the top and
        // closes the activities above it, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    @Subscribe
    public void onSearchReservationsLoaded(SearchReservationsLoaded event) {
        List<SearchReservation> srl = event.getSearchReservations();
        // Same rule as instantiate: the first reservation of the loaded list is shown, and a null
        // or empty list switches the screen to the no-reservation block.
        setData(srl != null && !srl.isEmpty() ? srl.get(0) : null);
    }


    /**
     * Display the search reservations in the screens.
     *
     * @param searchReservation The next reservation, or null if there is none.
     */
    private void setData(@Nullable SearchReservation searchReservation) {

        // The two blocks are always given opposite visibilities, so exactly one of them shows.
        // reservationDetailsView is filled only when there is a reservation; otherwise it keeps
        // its earlier content inside the hidden block.
        boolean hasReservation = searchReservation != null;

        noReservationLayout.setVisibility(hasReservation ? View.GONE : View.VISIBLE);
        upcomingReservationLayout.setVisibility(hasReservation ? View.VISIBLE : View.GONE);

        if (hasReservation) {
            reservationDetailsView.setData(searchReservation);
        }

        //set privilege data
        Saves saves = new Saves(getContext());
        String privilegeStatus = saves.getPrivilegeLevel();
        PrivilegeUtils.Status status = PrivilegeUtils.getStatusLevel(privilegeStatus);


        // The status label is written before the null check, so it is set even when the stored
        // level maps to no status.
        textViewPrivilegeExpires.setText(getString(R.string.label_mobile_privilege_virtualcard_date,
                PrivilegeUtils.getStatusLabel(getContext(), status)));

        String date;

        // When status is null this whole branch is skipped, and the privilege block's visibility,
        // date and image stay as they were.
        if (status != null) {

            //display privilege card only when privilege status is not null
            try {
                // Any exception while reading or formatting the expiry date is only logged. The
                // date text keeps its old value, and the block is still made visible below.
                date = saves.getPrivilegeExpiryDate();
                textViewPrivilegeExpirationDate.setText(DateUtils.getLocaleStringFromDate(date, Locale.getDefault()));
            } catch (Exception e) {
                LogHelper.log(Log.ERROR, TAG, "New exception : " + e);
            }
            constraintLayoutPrivilege.setVisibility(View.VISIBLE);

            // Four statuses map to card images; any other non-null status leaves the image
            // unchanged.
            if (status.equals(PrivilegeUtils.Status.STATUS_CLUB)) {
                imageViewPrivilegeCard.setImageResource(R.drawable.privilege_card_club);
            } else if (status.equals(PrivilegeUtils.Status.STATUS_EXECUTIVE)) {
                imageViewPrivilegeCard.setImageResource(R.drawable.privilege_card_executive);
            } else if (status.equals(PrivilegeUtils.Status.STATUS_ELITE)) {
                imageViewPrivilegeCard.setImageResource(R.drawable.privilege_card_elite);
            } else if (status.equals(PrivilegeUtils.Status.STATUS_ELITE_VIP)) {
                imageViewPrivilegeCard.setImageResource(R.drawable.privilege_card_elitevip);
            }
        }
    }

    @OnClick(R.id.privilege_block)
    public void onPrivilegeProgramClick() {
        // MyAccountTabsFragment subscribes to this event and moves its pager to the privilege tab.
        EventBus.getDefault().post(new PrivilegeProgramClicked());
    }

}
