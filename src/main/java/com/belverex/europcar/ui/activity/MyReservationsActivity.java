/*
 * Lets the user look up bookings three ways: by reservation number plus email, by email plus date,
 * or by reservation number plus name. Each way has a page in a ViewPager, and three buttons act as
 * its tabs. On creation the activity wires the buttons and pager, then reads the cached
 * "savedReservation" response; if it parses, a search runs on its number and email with isLastRes
 * set. Each search shows a progress dialog and posts handler-built JSON through
 * EuropcarRestClient, passing this activity along. onSuccessWithContext screens out a 204 code,
 * then onRequestResult either lists the matches or opens ReservationReviewActivity for a single
 * one.
 */
package com.belverex.europcar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belverex.europcar.Constants;
import com.belverex.europcar.R;
import com.belverex.europcar.adapter.SelectReservationAdapter;
import com.belverex.europcar.adapter.TabPagerAdapter;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.EuropcarRestClient;
import com.belverex.europcar.manager.ServiceRequest;
import com.belverex.europcar.manager.gtm.GTMManager;
import com.belverex.europcar.manager.searchreservation.SearchReservationByEmailAndDateHandler;
import com.belverex.europcar.manager.searchreservation.SearchReservationByNumberAndEmailHandler;
import com.belverex.europcar.manager.searchreservation.SearchReservationByNumberAndNameHandler;
import com.belverex.europcar.model.gtm.PageInfo;
import com.belverex.europcar.model.reservation.Reservation;
import com.belverex.europcar.model.searchreservation.SearchReservation;
import com.belverex.europcar.ui.activity.menu.MenuDrawerWithRequestActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.ui.fragment.SearchReservationByDateFragment;
import com.belverex.europcar.ui.fragment.SearchReservationByEmailFragment;
import com.belverex.europcar.ui.fragment.SearchReservationByNameFragment;
import com.belverex.europcar.util.ProgressUtils;
import com.belverex.europcar.view.CenteredProgressDialog;
import com.belverex.europcar.view.EuropcarMessageDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReservationsActivity extends MenuDrawerWithRequestActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String GTM_CHAPTER_NAME = "manage_my_booking";
    private ViewPager viewPager;
    private PagerAdapter viewPagerAdapter;
    private CenteredProgressDialog progress;
    private Button emailButton, dateButton, nameButton;
    private ArrayList<Button> buttonList;
    /**
     * Set to true only by getLastReservation just before its automatic search. onRequestResult
     * reads it to show the results under the last-booking title, and both onRequestResult and
     * showErrorMessageDialog clear it. Clearing it makes later user searches take the normal
     * list-or-open path.
     */
    private Boolean isLastRes = false;
    private TextView lastBookingTitle;

    /**
     * Compared with the "code" field of a response body in onSuccessWithContext; on204WithContext
     * shows the same message.
     */
    public static final int ERROR_204 = 204;

    public static final int MILLE = 10000;

    /**
     * Reports the email page, which matches page 0 shown at start and the page info that onClick
     * sends for index 0.
     */
    @Override
    public PageInfo gtmPageInfo() {
        return new PageInfo("your_reservation_email", GTM_CHAPTER_NAME);
    }

    @Override
    protected ViewIds setContentView() {
        return new ViewIds(R.layout.my_reservations, R.layout.actionbar_back);
    }

    @Override
    protected void updateActionBar(){
        super.updateActionBar();
        final TextView actionbarTitle = (TextView)getActionBarLayout().findViewById(R.id.actionbar_title);
        actionbarTitle.setText(R.string.h_review_reservation);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be assigned before getLastReservation, which hides this view straight away and may
        // later show it through onRequestResult.
        lastBookingTitle = (TextView)findViewById(R.id.lbl_last_title);

        // initViews has to run before initViewPager, because initViewPager sets the background of
        // emailButton.
        initViews();
        initViewPager();
        getLastReservation();

    }

    private void getLastReservation(){

        // The title stays hidden until results of the automatic cached search arrive, so it never
        // shows with results from a user search.
        lastBookingTitle.setVisibility(View.GONE);

        // A null result skips the automatic search entirely, leaving the list empty and the title
        // hidden.
        final String lastReservation = app.getCachedResponse("savedReservation", 600000000L);
        if(lastReservation!=null){
            final Gson gson = new Gson();
            Reservation reservation;

            try {
                reservation = gson.fromJson(lastReservation, Reservation.class);

                if(reservation!=null){


                    final String reservationNumber = ""+reservation.getReservationNumber();
                    final String email = reservation.getCustomer().getEmail();

                    // Set before the search so that onRequestResult lists its results under the
                    // last-booking title instead of opening the review screen.
                    isLastRes = true;
                    performSearchByEmailAndReservation(email, reservationNumber);

                }
            } catch (JsonSyntaxException e) {
                // Malformed cached JSON is only logged; no search starts and isLastRes stays
                // false.
                LogHelper.log(Log.ERROR,this.getClass().getCanonicalName(),"New exception : "+e);
            }

        }

    }

    /**
     * Stores the dialog in progress so the callbacks can dismiss it later. On success the method
     * returns right after queueing the request. A JSON, number-format or encoding error from
     * building the request is logged and falls through to showErrorMessageDialog(null), which also
     * dismisses the dialog.
     */
    public void performSearchByEmailAndReservation(final String email, final String reservationNumber){

        progress = CenteredProgressDialog.show(this, false);
        fAnalytic.sendTag("Manage Bookings By Email",null);

        try{

            final SearchReservationByNumberAndEmailHandler handler = new SearchReservationByNumberAndEmailHandler(this);
            final JSONObject jsonObject = handler.generateJSON(reservationNumber, email);

            // The activity is passed as the context and as each of the three callback arguments.
            EuropcarRestClient.callJsonService(this
                    , new ServiceRequest(EuropcarRestClient.MethodType.POST, "europcar-maps/rest/booking/searchReservationByNumberAndEmail", jsonObject, 0L)
                    , handler, this, this, this);

            // Skips the error dialog below, so the error dialog is reached only after a caught
            // exception.
            return;

        }catch (JSONException|NumberFormatException|UnsupportedEncodingException ex){
            LogHelper.log(Log.ERROR,this.getClass().getCanonicalName(),"New exception : "+ex);
        }

        showErrorMessageDialog(null);

    }

    /**
     * Same flow as performSearchByEmailAndReservation, except the handler builds its JSON from the
     * reservation number and the name.
     */
    public void performSearchByNameAndReservation(final String name, final String reservationNumber){

        progress = CenteredProgressDialog.show(this, false);
        fAnalytic.sendTag("Manage Bookings By Name",null);

        try{

            final SearchReservationByNumberAndNameHandler handler = new SearchReservationByNumberAndNameHandler(this);
            final JSONObject jsonObject = handler.generateJSON(reservationNumber, name);

            EuropcarRestClient.callJsonService(this
                    , new ServiceRequest(EuropcarRestClient.MethodType.POST, "europcar-maps/rest/booking/searchReservationByNumberAndName", jsonObject, 0L)
                    , handler, this, this, this);

            return;

        }catch (JSONException|NumberFormatException|UnsupportedEncodingException ex){
            LogHelper.log(Log.ERROR,this.getClass().getCanonicalName(),"New exception : "+ex);
        }

        showErrorMessageDialog(null);

    }

    /**
     * Same flow as the other searches; note that generateJSON takes the date first and the email
     * second.
     */
    public void performSearchByEmailAndDate(final String email, final String date){

        progress = CenteredProgressDialog.show(this, false);
        fAnalytic.sendTag("Manage Bookings By Dates",null);

        try{

            final SearchReservationByEmailAndDateHandler handler = new SearchReservationByEmailAndDateHandler(this);
            final JSONObject jsonObject = handler.generateJSON(date, email);

            EuropcarRestClient.callJsonService(this
                    , new ServiceRequest(EuropcarRestClient.MethodType.POST, "europcar-maps/rest/booking/searchReservationByDateAndEmail", jsonObject, 0L)
                    , handler, this, this, this);

            return;

        }catch (JSONException|NumberFormatException|UnsupportedEncodingException ex){
            LogHelper.log(Log.ERROR,this.getClass().getCanonicalName(),"New exception : "+ex);
        }

        showErrorMessageDialog(null);

    }

    /**
     * The order in buttonList (email, date, name) must match the order of the fragments in
     * initViewPager. onPageSelected and onClick both treat a button's list index as a page index.
     */
    private void initViews() {

        emailButton = (Button)findViewById(R.id.myreservation_email_button);
        emailButton.setOnClickListener(this);

        dateButton = (Button)findViewById(R.id.myreservation_date_button);
        dateButton.setOnClickListener(this);

        nameButton = (Button)findViewById(R.id.myreservation_name_button);
        nameButton.setOnClickListener(this);

        buttonList = new ArrayList<>();
        buttonList.add(emailButton);
        buttonList.add(dateButton);
        buttonList.add(nameButton);

    }

    /**
     * Replaces the list's adapter on every call, so each new result set replaces the previous
     * rows; Arrays.asList wraps the array as a fixed-size list.
     */
    public void fillLastReservations(final SearchReservation[] reservations){
        final ListView lastReservation = (ListView)findViewById(R.id.list_reservations);
        final List<SearchReservation> searchReservations = Arrays.asList(reservations);
        final SelectReservationAdapter adapter = new SelectReservationAdapter(this, searchReservations);
        lastReservation.setAdapter(adapter);
    }

    private void initViewPager() {

        // Pages 0, 1 and 2 are email, date and name, matching the indexes in buttonList.
        final ArrayList<Fragment> listFragments = new ArrayList<>();
        listFragments.add(new SearchReservationByEmailFragment());
        listFragments.add(new SearchReservationByDateFragment());
        listFragments.add(new SearchReservationByNameFragment());

        viewPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),listFragments);

        viewPager = (ViewPager)findViewById(R.id.myreservation_pager);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // Highlights the email button for the starting page 0, the same state that
        // onPageSelected(0) would produce.
        emailButton.setBackgroundResource(R.drawable.selector_nav_selected);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int page) {
        // For example, page 1 marks dateButton as selected and marks emailButton and nameButton as
        // unselected.
        for (int i = 0; i < buttonList.size(); i++) {
            final Button btn = buttonList.get(i);
            if(i==page){
                btn.setBackgroundResource(R.drawable.selector_nav_selected);
            }else{
                btn.setBackgroundResource(R.drawable.selector_nav_unselected);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(final View v) {

        // Finds the index of the tapped button, moves the pager to that page and sends its page
        // view. Tapping nameButton, for example, gives i=2, moves to page 2 and sends
        // "your_reservation_name".
        for (int i = 0; i < buttonList.size(); i++) {
            if(buttonList.get(i).getId()==v.getId()){

                viewPager.setCurrentItem(i);

                PageInfo pageInfo = null;

                switch (i){
                    case 0:
                        pageInfo = new PageInfo("your_reservation_email", GTM_CHAPTER_NAME);
                        break;
                    case 1:
                        pageInfo = new PageInfo("your_reservation_date", GTM_CHAPTER_NAME);
                        break;
                    case 2:
                        pageInfo = new PageInfo("your_reservation_name", GTM_CHAPTER_NAME);
                        break;
                }
                if(pageInfo!=null){
                    GTMManager.pageView(this, pageInfo);
                }
                // Stops at the first match, since each button id maps to one page.
                break;
            }
        }
    }

    /**
     * A parse failure shows the generic error and a 204 code shows the no-result message; either
     * one ends handling there. Otherwise the body goes to onRequestResult and the progress dialog
     * is dismissed.
     */
    @Override
    protected void onSuccessWithContext(String context, final String result) {

        try {
            final JSONObject jObject = new JSONObject(result);

            // Only a body that carries "code" is checked, and only the value 204 ends handling
            // here; any other code falls through to onRequestResult. A body that is not a JSON
            // object throws JSONException and gets the generic error.
            if (jObject.has("code")) {
                final int code = jObject.getInt("code");
                if (code == ERROR_204) {
                    showErrorMessageDialog(getResources().getString(R.string.error_search_reservation_204));
                    return;
                }
            }

        } catch (final JSONException e) {
            LogHelper.logException("MyReservationsActivity", "[JSONException]", e);
            showErrorMessageDialog(null);
            return;
        }

        onRequestResult(result);
        progress.dismiss();
    }

    /**
     * Parses the result with the name handler's static parser for all three search types. A null
     * or empty result shows the generic error. If isLastRes is set, the results are listed under
     * the visible title and the flag is cleared. Two or more user results are listed with the
     * title hidden. Exactly one result opens ReservationReviewActivity with that reservation as an
     * extra and a slide transition.
     */
    private void onRequestResult(final String result){

        final SearchReservation[] reservations = SearchReservationByNumberAndNameHandler.getReservationsFromResult(result);
        if(reservations!=null && reservations.length>0){

            if(isLastRes){

                isLastRes = false;
                fillLastReservations(reservations);
                lastBookingTitle.setVisibility(View.VISIBLE);
            }else{
                if(reservations.length>1){
                    fillLastReservations(reservations);
                    lastBookingTitle.setVisibility(View.GONE);
                }else{
                    final Intent intentReview = new Intent(this,ReservationReviewActivity.class);
                    intentReview.putExtra(Constants.PARAM_RESERVATION,reservations[0]);
                    startActivity(intentReview);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }


        }else{
            showErrorMessageDialog(null);
        }
    }

    /**
     * Gives the same no-result message as a body whose code is 204.
     */
    @Override
    protected void on204WithContext(final String context) {
        showErrorMessageDialog(getResources().getString(R.string.error_search_reservation_204));
    }

    /**
     * Calls super with the message first, then shows the inherited errorMessage in a dialog with
     * an OK button. It clears isLastRes so a failed automatic search cannot route the next user
     * search into the list, and it dismisses progress through ProgressUtils.
     */
    @Override
    protected void showErrorMessageDialog(String message) {
        super.showErrorMessageDialog(message);
        isLastRes = false;
        EuropcarMessageDialog.showMessageWithButton(this, errorMessage, false, getString(R.string.btn_ok));
        ProgressUtils.dismissProgress(progress);
    }

    @Override
    protected int menuPosition() {
        return 3;
    }

}
