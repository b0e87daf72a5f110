/*
 * Shows the account tabs for the logged-in customer after loading that customer's reservations.
 * onCreate starts one authenticated POST on a fresh start. The reply leads to one of three paths:
 * success builds the tabs with the list and posts it on EventBus, no content builds them empty,
 * and errors show a dialog and build them empty. While the screen is visible, clicks on a
 * reservation open its review screen.
 */
package com.belverex.europcar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.belverex.europcar.Constants;
import com.belverex.europcar.R;
import com.belverex.europcar.events.myaccount.SearchReservationDetailsClicked;
import com.belverex.europcar.events.myaccount.SearchReservationsLoaded;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.EuropcarRestClient;
import com.belverex.europcar.manager.Saves;
import com.belverex.europcar.manager.ServiceRequest;
import com.belverex.europcar.manager.dashboard.ReservationsApiHandler;
import com.belverex.europcar.manager.searchreservation.SearchReservationByNumberAndNameHandler;
import com.belverex.europcar.model.common.Config;
import com.belverex.europcar.model.searchreservation.SearchReservation;
import com.belverex.europcar.ui.activity.menu.MenuDrawerWithRequestActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.ui.fragment.myaccount.MyAccountTabsFragment;
import com.belverex.europcar.view.EuropcarMessageDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * My account: dashboard, bookings and privilege tabs, shown once the logged customer's reservations
 * are loaded (without them when loading fails). The page to open ("privilege" or none) comes in
 * the extra MyAccountTabsFragment.MY_ACCOUNT_PAGE_ARG.
 */
public class MyAccountActivity extends MenuDrawerWithRequestActivity {

    /**
     * Read from the intent in every onCreate and passed on when the tabs fragment is built. It may
     * be null.
     */
    private String page;

    @Override
    protected ViewIds setContentView() {
        return new ViewIds(R.layout.activity_my_account, R.layout.actionbar_back);
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();
        ((TextView) getActionBarLayout().findViewById(R.id.actionbar_title)).setText(R.string.h_my_account);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page is read again after recreation, because this field is not saved with the
        // instance state.
        page = getIntent().getStringExtra(MyAccountTabsFragment.MY_ACCOUNT_PAGE_ARG);
        // The tabs are built once: their pages live in this activity's fragment manager, under tags
        // by position, so a second tabs fragment would pick up the first one's pages. After a
        // configuration change the fragment manager restores them.
        if (savedInstanceState == null) {
            loadReservations();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration covers only onStart to onStop. A reservation click posted while the screen
        // is stopped does not reach this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * replace swaps out any tabs fragment already in the container. A null list reaches
     * MyAccountTabsFragment as is.
     */
    private void showTabs(ArrayList<SearchReservation> reservations) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.my_account_container, MyAccountTabsFragment.instantiate(page, reservations))
                .commit();
    }

    /**
     * Builds the request config: POST to the reservations URL with the handler's JSON body, this
     * activity as the success, failure and connectivity listener, and the saved token. The
     * progress indicator is shown just before the call.
     */
    private void loadReservations() {
        try {
            ReservationsApiHandler handler = new ReservationsApiHandler(this);
            Config config = new Config();
            config.setCallCondition(true);
            config.setServiceRequest(new ServiceRequest(EuropcarRestClient.MethodType.POST,
                    ReservationsApiHandler.SERVICE_URL, handler.generateJSON(), 0L));
            config.setServiceHandler(handler);
            config.setOnServiceSuccessListener(this);
            config.setOnServiceFailureListener(this);
            config.setOnConnectivityErrorListener(this);
            config.setAuthToken(new Saves(this).getToken());
            setProgressVisible(true);
            EuropcarRestClient.callJsonService(this, config);
        } catch (JSONException | UnsupportedEncodingException e) {
            LogHelper.log(Log.ERROR, getClass().getCanonicalName(), LogHelper.NEW_EXCEPTION + e);
            showErrorMessageDialog(null);
        }
    }

    /**
     * The reply has the same "responseList" shape as the reservation searches.
     */
    @Override
    protected void onSuccessWithContext(String serviceKey, String response) {
        setProgressVisible(false);
        // The array is copied into an ArrayList because the tabs hand the list on as a
        // Serializable argument.
        ArrayList<SearchReservation> reservations = new ArrayList<>(
                Arrays.asList(SearchReservationByNumberAndNameHandler.getReservationsFromResult(response)));
        showTabs(reservations);
        // The same list goes both into the tabs' arguments and to EventBus subscribers.
        EventBus.getDefault().post(new SearchReservationsLoaded(reservations));
    }

    /**
     * No content: the customer has no reservation.
     */
    @Override
    protected void on204WithContext(String serviceKey) {
        setProgressVisible(false);
        // With no content, the tabs are shown with a null list instead of an empty one.
        showTabs(null);
    }

    @Override
    protected void showErrorMessageDialog(String message) {
        // The base handling runs first. The inherited errorMessage is then shown with a single OK
        // button.
        super.showErrorMessageDialog(message);
        setProgressVisible(false);
        // Tabs are built even on failure, so the screen is never left with only the progress
        // hidden.
        showTabs(null);
        EuropcarMessageDialog.showMessageWithButton(this, errorMessage, false, getString(R.string.btn_ok));
    }

    @Subscribe
    public void onSearchReservationDetailsClicked(SearchReservationDetailsClicked event) {
        Intent intent = new Intent(this, ReservationReviewActivity.class);
        // The reservation travels as an intent extra, so it must be serializable or parcelable.
        intent.putExtra(Constants.PARAM_RESERVATION, event.getSearchReservation());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected int menuPosition() {
        return 4;
    }
}
