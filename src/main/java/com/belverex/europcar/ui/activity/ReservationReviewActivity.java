/*
 * Shows an existing reservation for review, with buttons to modify or cancel it. onCreate reads
 * the SearchReservation from the launching intent and copies it into the SelectedReservation
 * singleton. It then starts asynchronous requests: two station lookups, one detailed quote and the
 * cancellation-policy labels. Every REST response comes back through onSuccessWithContext, which
 * tells the responses apart by comparing the context string with keys built as the request path
 * plus its JSON body. Station results fill in names and station details and then decide whether
 * modify is enabled. The quote result fills the includes and excludes and the SelectedQuote
 * singleton.
 */
package com.belverex.europcar.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belverex.europcar.Constants;
import com.belverex.europcar.R;
import com.belverex.europcar.data.SelectedQuote;
import com.belverex.europcar.data.SelectedReservation;
import com.belverex.europcar.listener.service.OnLabelsReceivedListener;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.EuropcarRestClient;
import com.belverex.europcar.manager.ServiceRequest;
import com.belverex.europcar.manager.gtm.GTMManager;
import com.belverex.europcar.manager.label.LabelServiceHandler;
import com.belverex.europcar.manager.quote.GetDetailedQuoteHandler;
import com.belverex.europcar.manager.stationfinder.GetStationDetailsHandler;
import com.belverex.europcar.model.car.CarCategory;
import com.belverex.europcar.model.coupon.Coupon;
import com.belverex.europcar.model.datetime.Date;
import com.belverex.europcar.model.datetime.Time;
import com.belverex.europcar.model.gtm.PageInfo;
import com.belverex.europcar.model.quote.DetailedQuote;
import com.belverex.europcar.model.quote.GetDetailedQuote;
import com.belverex.europcar.model.quote.Quote;
import com.belverex.europcar.model.rating.RateType;
import com.belverex.europcar.model.reservation.ReservationQuote;
import com.belverex.europcar.model.reservation.ReservationQuoteDetails;
import com.belverex.europcar.model.reservation.ReservationState;
import com.belverex.europcar.model.searchreservation.CollectionDelivery;
import com.belverex.europcar.model.searchreservation.SearchReservation;
import com.belverex.europcar.model.station.Address;
import com.belverex.europcar.model.station.Coordinate;
import com.belverex.europcar.model.station.StationDetails;
import com.belverex.europcar.model.station.Summary;
import com.belverex.europcar.ui.activity.base.AbstractReviewActivity;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.util.CurrencyUtils;
import com.belverex.europcar.util.FontUtils;
import com.belverex.europcar.util.ProgressUtils;
import com.belverex.europcar.util.StationFinderUtils;
import com.belverex.europcar.view.EuropcarMessageDialog;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

public class ReservationReviewActivity extends AbstractReviewActivity {
    
    /**
     * DATEFORMAT is declared below but is a compile-time String constant, so it is inlined here
     * and the forward reference resolves during static initialisation.
     */
    public static final DateTimeFormatter DATEFORMATTER = DateTimeFormat.forPattern(ReservationReviewActivity.DATEFORMAT);
    public static final String DATEFORMAT = "yyyy-MM-dd";

    public static final int MUULTIPLY_BY_10 = 10;

    /**
     * Label key for the cancellation-policy text used when the reservation's rate type is anything
     * other than TYPE_PICKUP, including a null rate type.
     */
    private static final String PP_LABEL_ID = "label.mobile.app.policy.cancel.pp";
    /**
     * Label key for the cancellation-policy text used only when the reservation's rate type string
     * equals TYPE_PICKUP.
     */
    private static final String PAO_LABEL_ID = "label.mobile.app.policy.cancel.poa";

    public static final String YOUR_RESERVATION = "your_reservation";

    /**
     * Request code for FindCarActivity; onActivityResult matches only on this code and ignores the
     * result code.
     */
    private static final int MODIFY_RESULTCODE = 333;

    private SearchReservation searchReservation;

    private StationDetails pickupStation;
    private StationDetails dropoffStation;
    
    /**
     * Context key for the pickup station request, built as path plus JSON. It is set to null once
     * its response has been consumed, so a later identical response is not applied a second time.
     */
    private String serviceKeyPickupDetails;
    private String serviceKeyDropoffDetails;

    private boolean isDelivery;
    private boolean isCollection;
    /**
     * Starts empty and stays empty if the labels never arrive, arrive while paused or fail. In
     * those cases the cancel dialog shows an empty policy.
     */
    private String prepayLabel = "";
    private String poaLabel = "";
    private Coupon couponDetails;
    private String serviceKeyDetailedQuote;
    /**
     * The rate type is compared as a String, so this holds the enum constant's name rather than
     * the enum itself.
     */
    private static final String TYPE_PICKUP = RateType.NP.name();

    /**
     * The labels arrive asynchronously. They are stored on the UI thread so the cancel dialog,
     * which also runs there, reads consistent values.
     */
    private void requestData() {
        final LabelServiceHandler labelHandler = new LabelServiceHandler(this);
        labelHandler.setOnLabelsReceivedListener(new OnLabelsReceivedListener() {
            @Override
            public void onLabelsReceived(@NonNull final Map<String, String> labels) {
                // A response that arrives while the activity is paused is dropped, and the labels
                // keep their previous values.
                if(!isOnPause()) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            prepayLabel = labels.get(PP_LABEL_ID);
                            poaLabel = labels.get(PAO_LABEL_ID);
                        }
                    });
                }
            }

            // Errors are ignored, which leaves the empty defaults in place.
            @Override
            public void onLabelsError(@NonNull String labelForErrorCode) {
            }

        });

        labelHandler.getLabels(PP_LABEL_ID, PAO_LABEL_ID);
    }

    @Override
    public PageInfo gtmPageInfo() {
        // Analytics page identity for this screen.
        return new PageInfo("details", YOUR_RESERVATION);
    }

    @Override
    protected ViewIds setContentView() {
        return new ViewIds(R.layout.booking_details, R.layout.actionbar_back);
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();

        // Runs after super.updateActionBar so that this title replaces whatever the base class
        // set.
        TextView title = ( TextView) getActionBarLayout().findViewById(R.id.actionbar_title);
        title.setText(R.string.h_review_reservation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();

        // The extra is read before super.onCreate, so the field and the SelectedReservation
        // singleton are already filled when base-class setup runs.
        searchReservation = null;
        
        if(intent.hasExtra(Constants.PARAM_RESERVATION)){
        
            searchReservation = (SearchReservation) intent.getSerializableExtra(Constants.PARAM_RESERVATION);
            
            SelectedReservation.getInstance().fillFromSearchReservation(searchReservation);

        } else {
            Toast.makeText(this, R.string.no_data_found, Toast.LENGTH_LONG).show();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            // finish() does not stop this method. super.onCreate and requestData still run with
            // searchReservation null, and only populateDetails is skipped by the check below.
            finish();
        }

        super.onCreate(savedInstanceState);

        modifyButtonBlock.setVisibility(View.VISIBLE);
        confirmationReservationBlock.setVisibility(View.GONE);

        // Both objects are required because populateDetails reads the reservation number from
        // currentReservation.
        if (searchReservation !=null && currentReservation != null) {
            populateDetails(searchReservation);
        }

        requestData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Starts three asynchronous requests: the checkout station as pickup, the checkin station as
     * dropoff, and the detailed quote. Their results are applied later in onSuccessWithContext.
     */
    private void populateDetails(final SearchReservation searchReservation) {

        if (searchReservation.getCouponDetails() != null) {
            this.couponDetails = searchReservation.getCouponDetails();
        }
        loadStationDetails(searchReservation.getCheckout().getStationCode(), true);
        loadStationDetails(searchReservation.getCheckin().getStationCode(), false);

        totalpriceView.setText(CurrencyUtils.getFormattedCurrency(searchReservation.getTotalCharge()));

        launchGetDetailedQuote();

        // The number is captured now, so the cancel dialog always uses the reservation shown at
        // population time.
        final String reservationId = currentReservation.getReservationNumber();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelBookingDialog(searchReservation, reservationId);
            }
        });
        
        checkCollectionDelivery();
    }

    /**
     * A delivery address replaces the pickup name and a collection address replaces the dropoff
     * name. Either one hides both modify and cancel, whatever the reservation state says.
     */
    private void checkCollectionDelivery() {
        final CollectionDelivery delivery = searchReservation.getDelivery();
        final CollectionDelivery collection = searchReservation.getCollection();
        isDelivery = (delivery != null);
        isCollection = (collection != null);

        if (isDelivery && delivery.getDelColAdress() != null) {
            reservationsDetailsView.setPickupName(delivery.getDelColAdress());
        }

        if (isCollection && collection.getDelColAdress() != null) {
            reservationsDetailsView.setDropoffName(collection.getDelColAdress());
        }

        //set cancel/modify buttons
        if (isDelivery || isCollection) {
            // A null state makes the fast check-in view show collection/delivery details instead.
            fastCheckinView.setState(null);//set null checkin to show collection/delivery details
            
            modifyButton.setVisibility(View.GONE);
            notModifiableVIew.setVisibility(View.VISIBLE);
            
            cancelButton.setVisibility(View.GONE);
            notCancellableVIew.setVisibility(View.VISIBLE);
        } else {
            final ReservationState state = searchReservation.getState();


            // A missing state counts as not modifiable. The same rule applies to cancelling below.
            if (state == null || !(state.isModifiable())) {
                modifyButton.setVisibility(View.GONE);
                notModifiableVIew.setVisibility(View.VISIBLE);
            }

            if (state == null || !(state.isCancellable())) {
                cancelButton.setVisibility(View.GONE);
                notCancellableVIew.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * enable modify button when stations are known
     */
    private synchronized void enableModifyButtonIfNecessary(){
        if(searchReservation == null){
        
            modifyButton.setEnabled(false);
        
        } else {
        
            // A station code counts as present if the reservation already has one or the loaded
            // station has one. When the reservation already carries both codes, the first station
            // response enables the button. This changes only the enabled flag; a visibility of
            // GONE set earlier stays.
            boolean isPickupStationCodePresent = (searchReservation.getCheckout().getStationCode() != null ||
                    (pickupStation != null && pickupStation.getStationCode() != null));
        
            boolean isDropoffStationCodePresent = (searchReservation.getCheckin().getStationCode() != null ||
                    (dropoffStation != null && dropoffStation.getStationCode() != null));
        
            if(isPickupStationCodePresent && isDropoffStationCodePresent){
                modifyButton.setEnabled(true);
        
                // The listener is replaced on every call. It reads pickupStation and
                // dropoffStation when clicked, so a station whose response has not arrived yet is
                // passed as null.
                modifyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GTMManager.pageView(ReservationReviewActivity.this, new PageInfo("modify_booking_confirmation"));

                        Intent intent = new Intent(ReservationReviewActivity.this, FindCarActivity.class);
                        intent.putExtra(FindCarActivity.PARAM_ACTIVATE_MODIFY_USING_BOOKING_RESPONSE, searchReservation);
                        intent.putExtra(FindCarActivity.PARAM_ACTIVATE_MODIFY_PICKUP, pickupStation);
                        intent.putExtra(FindCarActivity.PARAM_ACTIVATE_MODIFY_DROPOFF, dropoffStation);
                        intent.putExtra(Constants.PARAM_COUPON_DETAILS, couponDetails);
                        startActivityForResult(intent, MODIFY_RESULTCODE);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });
            } else {
                modifyButton.setEnabled(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from the modify flow resets the app's reservation, including when the user
        // backs out without changing anything.
        switch (requestCode) {
            case MODIFY_RESULTCODE:
                app.getReservation().reset();
            break;
        }
    }

    private void showCancelBookingDialog(final SearchReservation searchReservation, final String reservationId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ReservationReviewActivity.this);

        // Get the layout inflater
        LayoutInflater inflater = LayoutInflater.from(ReservationReviewActivity.this);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.alert_dialog_cancellation_policy, null);

        TextView mTextView = (TextView) view.findViewById(R.id.lbl_cancellation_header);
        LinearLayout cancellationList = (LinearLayout) view.findViewById(R.id.cancellation_list);

        mTextView.setText(R.string.msg_cancel_reservation);

        // Example: rate type "NP" equals TYPE_PICKUP, so poaLabel is shown. "PP" or null selects
        // prepayLabel instead.
        methods.fillCancellationPolicyWithHtml(cancellationList,
                TYPE_PICKUP.equals(searchReservation.getRateType()) ? poaLabel : prepayLabel); //Display cancellation policy

        builder.setTitle(R.string.cancelDialog_title)
                .setView(view)
                .setPositiveButton(getString(R.string.btn_yes).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only the reservation number is forwarded; CancelReservationActivity
                        // performs the actual cancellation.
                        Intent intent = new Intent(ReservationReviewActivity.this, CancelReservationActivity.class)
                                .putExtra(CancelReservationActivity.PARAM_RESERVATIONID, reservationId);

                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                })
                .setNegativeButton(getString(R.string.btn_no) .toUpperCase(Locale.getDefault()), null);

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
        // Applied after show() because AlertDialog creates its title and button views when it is
        // first shown.
        FontUtils.applyBoldTypeface(dialog, android.R.id.title, android.R.id.button1, android.R.id.button2);
    }

    /**
     * The key is set before the call so the response can be matched whenever it arrives. If pickup
     * and dropoff codes are the same, both keys are equal, and one response fills both stations in
     * onSuccessWithContext.
     */
    private void loadStationDetails(String stationCode, boolean isPickup) {
        try {
            final GetStationDetailsHandler getStationDetailsHandler = new GetStationDetailsHandler(this);

            JSONObject jsonData = getStationDetailsHandler.generateJSON(stationCode);

            // The fourth argument is one hour in milliseconds, 3,600,000.
            final ServiceRequest req = new ServiceRequest(
                    EuropcarRestClient.MethodType.GET,
                    "stationfinder/stationfinder",
                    jsonData,
                    TimeUnit.HOURS.toMillis(1L)
            );

            if(isPickup) {
                serviceKeyPickupDetails = "stationfinder/stationfinder" + jsonData;
            } else {
                serviceKeyDropoffDetails = "stationfinder/stationfinder" + jsonData;
            }

            EuropcarRestClient.callJsonService(this, req, getStationDetailsHandler, this, this, this);
        } catch (UnsupportedEncodingException | JSONException e) {
            LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + e);
            // If building the request fails, an error dialog is shown with no custom text, and
            // that station is never loaded.
            showErrorMessageDialog(null);
        }
    }

    private void launchGetDetailedQuote() {
        final GetDetailedQuoteHandler handler = new GetDetailedQuoteHandler(this);

        try {
            JSONObject jsonData = handler.generateJSON(app.getReservation(), searchReservation);

            //Extend timeout for the rating request
            EuropcarRestClient.setTimeout(EuropcarRestClient.DEFAULT_TIMEOUT);

            serviceKeyDetailedQuote = "europcar-maps/rest/v2/rating/getDetailedQuote" + jsonData;

            // POST request whose fourth argument is ten minutes in milliseconds, 600,000.
            final ServiceRequest req = new ServiceRequest(
                    EuropcarRestClient.MethodType.POST,
                    "europcar-maps/rest/v2/rating/getDetailedQuote",
                    jsonData,
                    TimeUnit.MINUTES.toMillis(10)
            );

            EuropcarRestClient.callJsonService(this, req, handler, this, this, this);
        } catch (UnsupportedEncodingException | JSONException e) {
            LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + e);
            // If the quote request cannot be built, the progress indicator is dismissed and the
            // screen closes.
            onErrorResult();
        }
    }

    private void onErrorResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because the dismissal and the finish touch views.
                ProgressUtils.dismissProgress(progress);
                finishActivity();
            }
        });
    }

    private void onDetailedQuote(String response) {
        Gson gson = new Gson();
        // The response is the whole wrapper object; only its inner detailed quote is used.
        GetDetailedQuote searchResponse = gson.fromJson(response, GetDetailedQuote.class);

        onGetDetailedQuoteSuccess(searchResponse.getDetailedQuote());

    }

    private void onGetDetailedQuoteSuccess(DetailedQuote detailedQuote) {
        // The delivery and collection flags must already be set by checkCollectionDelivery.
        // populateDetails runs that synchronously after starting the request.
        methods.fillIncludes(detailedQuote, isDelivery, isCollection);
        methods.fillExcludes(detailedQuote, isDelivery, isCollection);
        SelectedQuote.getInstance().setDetailedQuote(detailedQuote);
        
        // Builds a minimal category from reservation data only, with an empty name, so
        // SelectedQuote holds a Quote that matches this booking.
        final CarCategory carCategory = new CarCategory();
        carCategory.setCarCategoryCode(searchReservation.getCarCategoryCode());
        carCategory.setCarCategoryName("");
        carCategory.setSampleCar(searchReservation.getSampleCar());
        carCategory.setImageUrl(searchReservation.getCarCategoryImageUrl());
        SelectedQuote.getInstance().setQuote(new Quote(detailedQuote, carCategory));

        // Progress is dismissed here on quote success. Station responses never dismiss it.
        ProgressUtils.dismissProgress(progress);
    }
    
    @Override
    protected void onSuccessWithContext(String context, String response){
        // The quote key is checked first. Any other context is tested against both station keys,
        // not one or the other, so a shared key fills pickup and dropoff from one response.
        if(serviceKeyDetailedQuote != null && serviceKeyDetailedQuote.equals(context)){
            onDetailedQuote(response);
        } else {
            if(serviceKeyPickupDetails != null && serviceKeyPickupDetails.equals(context)) {
                serviceKeyPickupDetails = null;
                // A parse result of null leaves SelectedReservation and the displayed names
                // unchanged.
                pickupStation = StationFinderUtils.getStationDetailsFromJSON(response);

                if(pickupStation != null) {
                    //update station info
                    SelectedReservation.getInstance().getReservation()
                            .setPickupDetails(generatedQuoteDetails(pickupStation));

                    if(!TextUtils.isEmpty(pickupStation.getStationName())) {
                        // A non-empty station name overwrites the pickup label, including a
                        // delivery address set earlier by checkCollectionDelivery.
                        reservationsDetailsView.setPickupName(pickupStation.getStationName());
                    }
                }
            }
            
            if(serviceKeyDropoffDetails != null && serviceKeyDropoffDetails.equals(context)) {
                serviceKeyDropoffDetails = null;
                dropoffStation = StationFinderUtils.getStationDetailsFromJSON(response);

                if(dropoffStation != null) {
                    //update station info
                    SelectedReservation.getInstance().getReservation()
                            .setDropoffDetails(generatedQuoteDetails(dropoffStation));

                    if(!TextUtils.isEmpty(dropoffStation.getStationName())) {
                        reservationsDetailsView.setDropoffName(dropoffStation.getStationName());
                    }
                }
            }
            // Runs after every non-quote response, even one that matched neither key, so the
            // modify button state is always re-evaluated.
            enableModifyButtonIfNecessary();
        }
    }

    /**
     * Copies one StationDetails into the summary-plus-address shape SelectedReservation stores.
     * City and country are written into both parts.
     */
    private ReservationQuoteDetails generatedQuoteDetails(StationDetails details) {
        ReservationQuoteDetails value = new ReservationQuoteDetails();
        
        Summary summary = new Summary();
        summary.setCityName(details.getCity());
        Coordinate coordinate = new Coordinate();
        coordinate.setLatitude(details.getLatitude());
        coordinate.setLongitude(details.getLongitude());
        summary.setCoordinate(coordinate);
        summary.setCountry(details.getCountry());
        summary.setStationCode(details.getStationCode());
        summary.setStationName(details.getStationName());
        value.setSummary(summary);
        
        Address address = new Address();
        address.setCityName(details.getCity());
        address.setAddress1(details.getAddress());
        address.setCountryName(details.getCountry());
        address.setPostalCode(details.getPostcode());
        value.setAddress(address);
        
        return value;
    }

    @Override
    protected void showErrorMessageDialog(String errorMessageText) {
        super.showErrorMessageDialog(errorMessageText);
        ProgressUtils.dismissProgress(progress);

        EuropcarMessageDialog.showMessageWithButton(ReservationReviewActivity.this, errorMessage, false,
                getString(R.string.btn_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

    }

    @Override
    public void fillReservationDetails() {
        if(searchReservation != null) {
            final ReservationQuote checkout = searchReservation.getCheckout();
            final Date checkoutDate = checkout.getDate();
            final Time checkoutTime = checkout.getTime();

            // Seconds default to zero; only year, month, day, hour and minute come from the
            // reservation.
            final DateTime pickupDateTime = new DateTime(checkoutDate.getYear(), checkoutDate.getMonth(), checkoutDate.getDay(),
                    checkoutTime.getHour(), checkoutTime.getMinute());

            String pickCountry = null;
            if(pickupStation != null) {
                pickCountry = pickupStation.getCountry();
            }

            reservationsDetailsView.setPickupData(pickupDateTime, checkout.getStationCode(), pickCountry);

            final ReservationQuote checkin = searchReservation.getCheckin();
            final Date checkinDate = checkin.getDate();
            final Time checkinTime = checkin.getTime();

            final DateTime dropoffDateTime = new DateTime(checkinDate.getYear(), checkinDate.getMonth(), checkinDate.getDay(),
                    checkinTime.getHour(), checkinTime.getMinute());
            // Falls back to the pickup country when the dropoff station has not loaded. Both are
            // null if neither station has loaded yet.
            String dropoffCountry = null;
            if(dropoffStation != null) {
                dropoffCountry = dropoffStation.getCountry();
            } else {
                dropoffCountry = pickCountry;
            }
            reservationsDetailsView.setDropoffData(dropoffDateTime, checkin.getStationCode(), dropoffCountry);
            // This activity receives the details view's callbacks.
            reservationsDetailsView.setListener(this);

            reservationsDetailsView.setCarInfo(this, searchReservation.getCarCategoryImageUrl(), searchReservation.getSampleCar());
        }
    }

    @Override
    protected int menuPosition() {
        // Fixed value returned to the base class for this screen.
        return 1;
    }
}
