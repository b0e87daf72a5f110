/*
 * Base screen for reviewing a booking; concrete subclasses supply fillReservationDetails. onCreate
 * reads the reservation held by the SelectedReservation singleton and restarts the app when there
 * is none. Otherwise it sets up, in this order, the share buttons, the online check-in button, the
 * subclass details, the calendar button and the cancellation-policy request. Cancellation texts
 * come from a cache or a server call, then a label lookup whose result is posted to the UI thread
 * and sorted into maps and headers. The calendar button chains two calendar editor launches,
 * pickup then dropoff, through onActivityResult and a delayed message, with one progress dialog
 * spanning both.
 */
package com.belverex.europcar.ui.activity.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belverex.europcar.Constants;
import com.belverex.europcar.R;
import com.belverex.europcar.data.SelectedQuote;
import com.belverex.europcar.data.SelectedReservation;
import com.belverex.europcar.functions.information.GetTextResourcesFunction;
import com.belverex.europcar.listener.bookingdetails.OnPickupDropoffListener;
import com.belverex.europcar.listener.service.OnLabelsReceivedListener;
import com.belverex.europcar.manager.Saves;
import com.belverex.europcar.manager.ad4s.A4SHelper;
import com.belverex.europcar.manager.gtm.ClickEvent;
import com.belverex.europcar.manager.gtm.GTMManager;
import com.belverex.europcar.manager.label.LabelServiceHandler;
import com.belverex.europcar.model.datetime.Date;
import com.belverex.europcar.model.datetime.Time;
import com.belverex.europcar.model.rating.RateType;
import com.belverex.europcar.model.reservation.Reservation;
import com.belverex.europcar.model.reservation.ReservationQuote;
import com.belverex.europcar.model.reservation.ReservationQuoteDetails;
import com.belverex.europcar.model.reservation.ReservationState;
import com.belverex.europcar.model.searchreservation.SearchReservation;
import com.belverex.europcar.model.station.Address;
import com.belverex.europcar.protobuf.Information.GetTextResourcesRequest;
import com.belverex.europcar.protobuf.Information.GetTextResourcesResponse;
import com.belverex.europcar.protobuf.Information.TextResource;
import com.belverex.europcar.ui.activity.LoginPageActivity;
import com.belverex.europcar.ui.activity.ReservationOnlineCheckinConfirmationActivity;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.ui.activity.menu.MenuDrawerWithRequestActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.util.ActivityUtils;
import com.belverex.europcar.util.ClientErrorHandlingUtils;
import com.belverex.europcar.util.ProgressUtils;
import com.belverex.europcar.util.SharingUtils;
import com.belverex.europcar.util.ViewUtils;
import com.belverex.europcar.view.CenteredProgressDialog;
import com.belverex.europcar.view.CheckinView;
import com.belverex.europcar.view.bookingdetails.ReservationsDetailsView;
import com.belverex.maps.OnLoadListener;
import com.belverex.maps.ServerDataLoader;
import com.belverex.maps.api.ProtobufResult;

import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.joda.time.DateTime;

public abstract class AbstractReviewActivity extends MenuDrawerWithRequestActivity implements OnPickupDropoffListener {
    /**
     * Cancel-dialog texts keyed by full resource key. onTextResourcesReceived replaces them with
     * new maps on each call, and TreeMap keeps the entries in key order.
     */
    protected TreeMap<String, String> prepaidCancellationTexts, pickupCancellationTexts;

    /**
     * Success-step texts, filled the same way as the cancel-dialog maps.
     */
    protected TreeMap<String, String> prepaidSuccessCancellationTexts, pickupSuccessCancellationTexts;

    /**
     * Null until a matching key arrives. If several keys match, the last one in the response wins.
     */
    protected String pickupSuccessCancellationHeader;

    protected String prepaidSuccessCancellationHeader;

    /**
     * Set by requestData and read by the server callback to store the raw payload, so requestData
     * must run before that callback fires.
     */
    protected String textCacheKey;

    /**
     * Read from the singleton in onCreate. When it is null the app restarts and none of the later
     * setup runs.
     */
    protected Reservation currentReservation;

    /**
     * Created first in onCreate, because the quote fill and the cancellation policy fill both go
     * through it.
     */
    protected ViewUtils methods;

    /**
     * Nothing in this class touches these two views; they are bound for subclasses.
     */
    @Bind(R.id.booking_details_not_modifiable) protected View notModifiableVIew;
    @Bind(R.id.booking_details_not_cancellable) protected View notCancellableVIew;

    /* Confirmation */
    @Bind(R.id.booking_details_res_status) protected TextView statusTextView;

    @Bind(R.id.booking_details_confirmation_reservation_block) protected View confirmationReservationBlock;

    @Bind(R.id.booking_details_reservations_number) protected TextView reservationNumberTextView;

    @Bind(R.id.booking_details_fast_checkin) protected CheckinView fastCheckinView;

    /* Details */
    @Bind(R.id.booking_details_reservations_details) protected ReservationsDetailsView reservationsDetailsView;

    @Bind(R.id.booking_details_total_price) protected TextView totalpriceView;

    @Bind(R.id.booking_details_calendar_area) protected View addCalendarBlock;

    @Bind(R.id.booking_details_share_mail) protected View shareByEmailView;
    @Bind(R.id.booking_details_share_facebook) protected View shareByFacebookView;
    @Bind(R.id.booking_details_share_twitter) protected View shareByTwitterView;

    @Bind(R.id.booking_details_modify_block) protected View modifyButtonBlock;
    @Bind(R.id.booking_details_btn_modify) protected View modifyButton;
    @Bind(R.id.booking_details_btn_cancel) protected View cancelButton;

    /**
     * Kept so that onTextResourcesReceived can read the nested reservation data when the intent
     * carries no found reservation.
     */
    protected SelectedReservation selectedReservation;

    /**
     * Callback for server-loaded cancellation texts. On failure the shared error handler runs and
     * nothing is cached. On success the payload bytes are cached under textCacheKey before the
     * labels are fetched, so a later request can be served from the cache.
     */
    private OnLoadListener<GetTextResourcesResponse> cancellationTextResources =
            new OnLoadListener<GetTextResourcesResponse>() {

                @Override
                public void onLoad(final ProtobufResult<GetTextResourcesResponse> aResult) {
                    if (!aResult.isSuccessful()) {
                        ClientErrorHandlingUtils.handleError(AbstractReviewActivity.this, aResult);
                    } else {
                        app.getCacheDirProxy().cache(textCacheKey, aResult.getPayload().toByteArray());
                        final LabelServiceHandler labelServiceHandler = new LabelServiceHandler(
                                AbstractReviewActivity.this);
                        labelServiceHandler.setOnLabelsReceivedListener(new OnLabelsReceivedListener() {

                            @Override
                            public void onLabelsError(@NonNull final String aInfo) {
                            }

                            @Override
                            public void onLabelsReceived(@NonNull final Map<String, String> labels) {
                                // When the activity is paused the labels are dropped, and the
                                // cancellation section stays unfilled for this instance.
                                if (isOnPause()) {
                                    return;
                                }
                                // The views are only changed on the UI thread, whatever thread
                                // delivers the labels.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        onTextResourcesReceived(aResult.getPayload(),
                                                labels.get(PAO_LABEL_ID), labels.get(PP_LABEL_ID));
                                    }
                                });
                            }
                        });
                        // Both label ids are requested in one call, and the listener reads each
                        // text back by its id.
                        labelServiceHandler.getLabels(PAO_LABEL_ID, PP_LABEL_ID);
                    }
                }
            };

    /**
     * Policy label shown when the booking is not prepaid.
     */
    private static final String PAO_LABEL_ID = "label.mobile.app.policy.step5.poa";

    /**
     * Policy label shown when the booking is prepaid.
     */
    private static final String PP_LABEL_ID = "label.mobile.app.policy.step5.pp";

    @Override
    protected ViewIds setContentView() {
        return new ViewIds(R.layout.booking_details, R.layout.actionbar_back);
    }

    @Override
    public void onClick(final boolean isPickup) {
        if (isPickup) {
            ActivityUtils.onPickupBlockClick(this, currentReservation);
        } else {
            ActivityUtils.onDropoffBlockClick(this, currentReservation);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        methods = new ViewUtils(this);

        selectedReservation = SelectedReservation.getInstance();
        currentReservation = selectedReservation.getReservation();
        // With no reservation the app restarts, and the bound views keep their layout defaults.
        if (currentReservation == null) {
            actionRestartApp();
        } else {

            // Includes and excludes are filled only when a detailed quote has been selected.
            if (SelectedQuote.getInstance().getDetailedQuote() != null) {
                methods.fillIncludes(SelectedQuote.getInstance().getDetailedQuote());
                methods.fillExcludes(SelectedQuote.getInstance().getDetailedQuote());
            }

            if (currentReservation.getReservationNumber() != null) {
                // The number is shown as its string form, and the order id is sent only when a
                // number exists.
                reservationNumberTextView.setText(String.format("%s", currentReservation.getReservationNumber()));
                A4SHelper.a4SSendOrderId(this, currentReservation);
            }
            initSharingButtons();

            checkIfEligible(currentReservation.getState());

            fillReservationDetails();

            addReservationToCalendar();

            // Runs last. The cancellation section fills later, asynchronously, once the texts and
            // labels arrive.
            requestData();
        }
    }

    /**
     * Each button passes the activity and its own share target key to SharingUtils.
     */
    private void initSharingButtons() {
        final AbstractReviewActivity activity = this;

        shareByEmailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SharingUtils.initShareIntent(activity, "gmail");
            }
        });

        shareByFacebookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SharingUtils.initShareIntent(activity, "facebook");
            }
        });

        shareByTwitterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SharingUtils.initShareIntent(activity, "twitter");
            }
        });
    }

    private void checkIfEligible(final ReservationState aState) {
        // The state goes to the view even when it is null, but the click listener is attached only
        // for eligible states.
        fastCheckinView.setState(aState);

        if ((aState != null) && aState.isOnlineCheckinEligible()) {
            fastCheckinView.setCheckinOkListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    Saves saves = new Saves(AbstractReviewActivity.this);
                    Intent i = null;
                    String label = "Confirmation page button";
                    // A logged-in user goes to the check-in confirmation screen with the driver id
                    // as a string and the password. If reading the password throws, the logged
                    // flag is cleared and the user is sent to FindCarActivity with CLEAR_TOP
                    // instead.
                    if (saves.getLogged()) {
                        i = new Intent(AbstractReviewActivity.this, ReservationOnlineCheckinConfirmationActivity.class);

                        i.putExtra("driverID", Long.toString(saves.getDriverId()));
                        try {
                            i.putExtra("password", saves.getPassword());
                        } catch (Exception ex) {
                            saves.setLogged(false);

                            i = new Intent(AbstractReviewActivity.this, FindCarActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }

                    } else {
                        // Logged-out users go to the login page, and the analytics label changes
                        // to match.
                        i = new Intent(AbstractReviewActivity.this, LoginPageActivity.class);
                        label = "My account button";
                    }
                    // Pushed on every branch before the chosen screen starts.
                    GTMManager.push(AbstractReviewActivity.this, new ClickEvent(
                            "New booking starting", label));

                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        }
    }

    /**
     * Called from onCreate after the share and check-in setup and before the calendar and data
     * request.
     */
    public abstract void fillReservationDetails();

    private void requestData() {

        // The request carries a single key pattern; the response may hold many resources, which
        // are sorted by key later.
        GetTextResourcesRequest req = GetTextResourcesRequest.newBuilder().addKey("cancellation.policy.%").build();
        GetTextResourcesFunction function = new GetTextResourcesFunction();
        // The key is derived from the function and the request, so the cache lookup and the server
        // callback use the same entry.
        textCacheKey = app.getCacheKey(function, req);
        // A cached response is accepted only within a one-hour age limit. Null means there is no
        // usable cache, so the server is called instead.
        final GetTextResourcesResponse resp = app.getCachedResponse(function, textCacheKey, DateUtils.HOUR_IN_MILLIS);
        if (resp == null) {
            ServerDataLoader.load(this, cancellationTextResources, app.getClient(), function, req, false);
        } else {

            // The cached path runs the same label lookup as the server path, so both end in
            // onTextResourcesReceived.
            final LabelServiceHandler labelServiceHandler = new LabelServiceHandler(
                    AbstractReviewActivity.this);
            labelServiceHandler.setOnLabelsReceivedListener(new OnLabelsReceivedListener() {

                @Override
                public void onLabelsError(@NonNull final String aInfo) {
                }

                @Override
                public void onLabelsReceived(@NonNull final Map<String, String> labels) {
                    if (isOnPause()) {
                        return;
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            onTextResourcesReceived(resp, labels.get(PAO_LABEL_ID), labels.get(PP_LABEL_ID));
                        }
                    });
                }
            });
            labelServiceHandler.getLabels(PAO_LABEL_ID, PP_LABEL_ID);

        }
    }

    /**
     * Intentionally empty; this screen needs no reaction here.
     */
    @Override
    protected void onSuccessWithContext(String context, String location) {
    }

    protected void onTextResourcesReceived(final GetTextResourcesResponse aCancellationDetails,
                                           @NonNull final String poaLabel, @NonNull final String ppLabel) {

        // A null response leaves the maps and headers as they were.
        if (aCancellationDetails == null) {

            return;
        }

        final int valuesCount = aCancellationDetails.getValuesCount();

        prepaidCancellationTexts = new TreeMap<String, String>();
        pickupCancellationTexts = new TreeMap<String, String>();
        prepaidSuccessCancellationTexts = new TreeMap<String, String>();
        pickupSuccessCancellationTexts = new TreeMap<String, String>();
        for (int i = 0; i < valuesCount; i++) {
            final TextResource textResource = aCancellationDetails.getValues(i);
            final String key = textResource.getKey();
            // Keys are tested in order for "Head", "Prepaid", "cancelDialog" and "success", with
            // case-sensitive contains. For example, a key with "Head" and "prePay" sets the
            // prepaid header, and one with "Prepaid" and "success" goes to the prepaid success
            // map. A "Prepaid" key with neither "cancelDialog" nor "success" is dropped, as is any
            // key matching nothing.
            if (key.contains("Head")) {
                if (key.contains("prePay")) {
                    prepaidSuccessCancellationHeader = textResource.getValue();
                } else {
                    pickupSuccessCancellationHeader = textResource.getValue();
                }

            } else if (key.contains("Prepaid")) {
                if (key.contains("cancelDialog")) {
                    prepaidCancellationTexts.put(key, textResource.getValue());
                } else if (key.contains("success")) {
                    prepaidSuccessCancellationTexts.put(key, textResource.getValue());
                }

            } else if (key.contains("cancelDialog")) {
                pickupCancellationTexts.put(key, textResource.getValue());

            } else if (key.contains("success")) {
                pickupSuccessCancellationTexts.put(key, textResource.getValue());
            }

        }

        // A found reservation's rate type decides; for a booking, its nested reservation data.
        // Without either, isPrepaid stays false and the pickup header with poaLabel is shown.
        boolean isPrepaid = false;
        // A reservation passed in the intent takes precedence over the singleton.
        SearchReservation found = (SearchReservation) getIntent().getSerializableExtra(Constants.PARAM_RESERVATION);
        if (found != null) {
            // Any rate type other than NP's name counts as prepaid, null included. For example,
            // "NP" gives false, so the pickup header and poaLabel are shown.
            isPrepaid = !RateType.NP.name().equals(found.getRateType());
        } else if ((selectedReservation.getReservation() != null)
                && (selectedReservation.getReservation().getReservation() != null)) {
            isPrepaid = selectedReservation.getReservation().getReservation().hasPrepaidQuote();
        }

        LinearLayout cancellationList = (LinearLayout) findViewById(R.id.cancellation_list);
        TextView headerLabel = (TextView) findViewById(R.id.lbl_cancellation_header);
        // The header may be null if no matching "Head" key arrived.
        headerLabel.setText(isPrepaid ? prepaidSuccessCancellationHeader : pickupSuccessCancellationHeader);
        if (isPrepaid) {
            methods.fillCancellationPolicyWithHtml(cancellationList, ppLabel);
        } else {
            methods.fillCancellationPolicyWithHtml(cancellationList, poaLabel);
        }

    }

    private void addReservationToCalendar() {
        addCalendarBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Disabled at the first click so repeated taps cannot start a second chain. The
                // dimming needs API 11, and nothing in this class enables the block again.
                addCalendarBlock.setEnabled(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    addCalendarBlock.setAlpha(0.5f);
                }

                // Only the pickup entry starts here; the dropoff entry follows from
                // onActivityResult.
                addToCalendarWithIntent(CalendarEntryType.PICKUP);

            }
        });
    }

    /**
     * Selects which stop an entry describes, and through it the details, quote, title label and
     * request code.
     */
    protected static enum CalendarEntryType {
        PICKUP,
        DROPOFF
    }

    /**
     * Non-null only between the pickup launch and its dismissal.
     */
    protected CenteredProgressDialog progress;

    @SuppressLint({"NewApi", "InlinedApi"})
    private void addToCalendarWithIntent(final CalendarEntryType aCalendarEntryType) {
        // Below API 14 this returns with no entry, and any open progress dialog is not dismissed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }

        Reservation reservation = SelectedReservation.getInstance().getReservation();
        final Resources resources = getResources();

        // The chosen stop needs both its details and its quote. Without them the else branch only
        // closes the progress dialog.
        if ((reservation != null) && ((aCalendarEntryType == CalendarEntryType.PICKUP)
                ? ((reservation.getPickupDetails() != null) && (reservation.getPickup() != null))
                : ((reservation.getDropoffDetails() != null) && (reservation.getDropoff() != null)))) {

            String title;
            ReservationQuoteDetails details;
            ReservationQuote quote;

            if (aCalendarEntryType == CalendarEntryType.PICKUP) {
                details = reservation.getPickupDetails();
                quote = reservation.getPickup();

                // The title joins the stop label, the entry title and the station name with single
                // spaces.
                title = resources.getString(R.string.lbl_pick_up) + " " + resources.getString(R.string.lbl_calentry_title)
                        + " " + details.getSummary().getStationName();
            } else {
                details = reservation.getDropoffDetails();
                quote = reservation.getDropoff();

                title = resources.getString(R.string.lbl_return) + " " + resources.getString(R.string.lbl_calentry_title)
                        + " " + details.getSummary().getStationName();
            }

            Date date = quote.getDate();
            Time time = quote.getTime();
            // Built in the device's default zone from the quote's fields. The event lasts 15
            // minutes, so a 14:30 pickup ends at 14:45.
            DateTime start = new DateTime(date.getYear(), date.getMonth(), date.getDay(),
                    time.getHour(), time.getMinute());
            DateTime end = start.plusMinutes(15);

            // Station name and a blank line, then an optional phone block, then the what-to-bring
            // headline followed by its three items, one per line.
            String descr = details.getSummary().getStationName() + "\n" + "\n";
            Address locationAddress = details.getAddress();
            if ((locationAddress != null) && (locationAddress.getFullPhoneNumber() != null) &&
                    !locationAddress.getFullPhoneNumber().isEmpty()) {
                descr = descr + resources.getString(R.string.lbl_phone) + "\n" + locationAddress.getFullPhoneNumber()
                        + "\n" + "\n";
            }

            descr = descr + resources.getString(R.string.view_booking_success_whatToBring_headline) + "\n" + resources.getString(R.string.view_booking_success_whatToBring_card) + "\n" + resources.getString(R.string.view_booking_success_whatToBring_license) + "\n" + resources.getString(R.string.view_booking_success_whatToBring_id) + "\n";


            String streetAddress = getLocationStringForAdress(locationAddress);

            String timezone = TimeZone.getDefault().getID();

            // Opens the calendar's event editor prefilled with this entry rather than writing the
            // event directly.
            Intent calendarIntent = new Intent(Intent.ACTION_EDIT).setData(Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start.getMillis())
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.getMillis())
                    .putExtra(Events.TITLE, title)
                    .putExtra(Events.DESCRIPTION, descr)
                    .putExtra(Events.EVENT_LOCATION, streetAddress)
                    .putExtra(Events.EVENT_TIMEZONE, timezone);
            calendarIntent.setType("vnd.android.cursor.item/event");


            // 100 marks the pickup entry and 110 the dropoff entry. onActivityResult branches on
            // these codes.
            final int requestCode;
            if (aCalendarEntryType == CalendarEntryType.PICKUP) {
                // The return entry is added afterwards from onActivityResult
                requestCode = 100;
            } else {
                requestCode = 110;
            }

            // The progress dialog opens with the pickup entry. It is dismissed when the
            // dropoff result (110) comes back, or when no entry can be started.
            if (calendarIntent.resolveActivity(getPackageManager()) == null) {
                // No app can handle the intent, so the chain ends here. On the dropoff step this
                // closes the dialog opened for pickup.
                dismissCalendarProgress();
                return;
            }
            if (requestCode == 100) {
                // Only the pickup step opens the dialog, so one dialog covers both entries.
                progress = CenteredProgressDialog.show(this, true);
            }
            startActivityForResult(calendarIntent, requestCode);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            dismissCalendarProgress();
        }
    }

    /**
     * The null check makes repeated calls harmless, and clearing the field marks the chain as
     * finished.
     */
    private void dismissCalendarProgress() {
        if (progress != null) {
            ProgressUtils.dismissProgress(progress);
            progress = null;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pickup result continues the chain whatever its result code. After a 1000 ms delay a
        // message with what 1 starts the dropoff entry.
        if (requestCode == 100) {
            Handler handler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(final Message msg) {
                    if (msg.what == 1) {
                        addToCalendarWithIntent(CalendarEntryType.DROPOFF);
                    }
                    return false;
                }
            });

            handler.sendEmptyMessageDelayed(1, 1000);
        } else if (requestCode == 110) {
            // The dropoff result ends the chain and closes the dialog.
            dismissCalendarProgress();
        }
    }

    /**
     * Each non-empty part is followed by a newline, except the postal code, which is followed by a
     * space so it shares a line with the city. For example, address1 "A1", postal code "P" and
     * city "C" give "A1\nP C\n". A null address gives an empty string.
     */
    private String getLocationStringForAdress(final Address aAddress) {
        String location = "";
        if (aAddress == null) {
            return "";
        }

        if ((aAddress.getAddress1() != null) && (aAddress.getAddress1().length() > 0)) {
            location = location + aAddress.getAddress1() + "\n";
        }

        if ((aAddress.getAddress2() != null) && (!aAddress.getAddress2().isEmpty())) {
            location = location + aAddress.getAddress2() + "\n";
        }

        if ((aAddress.getAddress3() != null) && (!aAddress.getAddress3().isEmpty())) {
            location = location + aAddress.getAddress3() + "\n";
        }

        if ((aAddress.getAddress4() != null) && (!aAddress.getAddress4().isEmpty())) {
            location = location + aAddress.getAddress4() + "\n";
        }

        if ((aAddress.getPostalCode() != null) && (aAddress.getPostalCode().length() > 0)) {
            location = location + aAddress.getPostalCode() + " ";
        }

        if ((aAddress.getCityName() != null) && (aAddress.getCityName().length() > 0)) {
            location = location + aAddress.getCityName() + "\n";
        }

        if ((aAddress.getCountryName() != null) && (aAddress.getCountryName().length() > 0)) {
            location = location + aAddress.getCountryName() + "\n";
        }

        return location;
    }
}
