/*
 * Runs the last booking step: it shows the chosen quote's price, collects driver details, a
 * payment card, and an optional coupon or flight number, then submits the booking. onCreate reads
 * the quote from the SelectedQuote singleton and the two price overviews from the intent,
 * restarting the app when the quote is absent. It then fills the views and loads the cancellation
 * texts, either from a one-hour cache or from the server. Pressing book validates the inputs and
 * posts the profile to a check service. On success it either re-checks a pending coupon through
 * the updated-quote service or posts the booking. Each request stores its service key (path plus
 * JSON body) so the shared success callback can tell the responses apart.
 */
package com.belverex.europcar.ui.activity.booking.step4;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.belverex.europcar.Constants;
import com.belverex.europcar.R;
import com.belverex.europcar.adapter.Callback1;
import com.belverex.europcar.adapter.CreditCardAdapter;
import com.belverex.europcar.data.SelectedQuote;
import com.belverex.europcar.data.SelectedReservation;
import com.belverex.europcar.data.StoredCountry;
import com.belverex.europcar.data.StoredReservation;
import com.belverex.europcar.functions.information.GetTextResourcesFunction;
import com.belverex.europcar.listener.bookingdetails.OnPickupDropoffListener;
import com.belverex.europcar.listener.service.OnLabelsReceivedListener;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.EuropcarRestClient;
import com.belverex.europcar.manager.Saves;
import com.belverex.europcar.manager.ServiceRequest;
import com.belverex.europcar.manager.ad4s.A4SHelper;
import com.belverex.europcar.manager.label.LabelServiceHandler;
import com.belverex.europcar.manager.profile.CheckCustomerProfileHandler;
import com.belverex.europcar.manager.quote.GetUpdatedQuoteHandler;
import com.belverex.europcar.manager.reservation.BookReservationHandler;
import com.belverex.europcar.model.common.Config;
import com.belverex.europcar.model.coupon.Coupon;
import com.belverex.europcar.model.creditcard.CreditCard;
import com.belverex.europcar.model.price.PriceOverview;
import com.belverex.europcar.model.profile.CheckedProfile;
import com.belverex.europcar.model.quote.DetailedQuote;
import com.belverex.europcar.model.quote.GetUpdatedQuote;
import com.belverex.europcar.model.quote.Quote;
import com.belverex.europcar.model.reservation.Reservation;
import com.belverex.europcar.protobuf.Information;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.ui.activity.booking.step5.ReservationConfirmationActivity;
import com.belverex.europcar.ui.activity.menu.MenuDrawerWithRequestActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.util.ActivityUtils;
import com.belverex.europcar.util.ClientErrorHandlingUtils;
import com.belverex.europcar.util.FontUtils;
import com.belverex.europcar.util.KeyboardUtils;
import com.belverex.europcar.util.ProgressUtils;
import com.belverex.europcar.util.SecurityUtils;
import com.belverex.europcar.util.SpanUtils;
import com.belverex.europcar.util.StringUtils;
import com.belverex.europcar.util.ViewUtils;
import com.belverex.europcar.view.CenteredProgressDialog;
import com.belverex.europcar.view.DropDownLayout;
import com.belverex.europcar.view.EuropcarMessageDialog;
import com.belverex.europcar.view.bookingdetails.ReservationsDetailsView;
import com.belverex.europcar.view.phone.PhoneNumberGroupView;
import com.belverex.maps.OnLoadListener;
import com.belverex.maps.ServerDataLoader;
import com.belverex.maps.StoredString;
import com.belverex.maps.api.ProtobufResult;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for the drop-down title labels, field focus changes, the phone
 * field's IME action and the pickup/dropoff blocks. It is also passed to the REST client as the
 * connectivity, failure and success listener.
 */
public class BookYourVehicleActivity extends MenuDrawerWithRequestActivity
                                     implements View.OnClickListener,
                                                OnPickupDropoffListener,
                                                View.OnFocusChangeListener,
                                                TextView.OnEditorActionListener {
        
        /**
         * Three request codes let onActivityResult tell results apart: adding a card, logging in
         * again after a 401, and editing or deleting a card.
         */
        private final static int REQUEST_OTHER_PAYMENT = 12;
        private final static int REQUEST_LOGIN = 13;
        private static final int REQUEST_OTHER_PAYMENT_EDIT = 14;
        
        /**
         * This log tag is used by onProfileChecked and onSuccessWithContext; other handlers log
         * under the canonical class name.
         */
        private static final String TAG = BookYourVehicleActivity.class.getSimpleName();
        
        //###########################################################################################
        //############################# Views ##################################################
        //###########################################################################################
        @Bind(R.id.book_your_res_reservations_details)
        ReservationsDetailsView reservationsDetailsView;
        
        @Bind(value = R.id.book_your_res_activity_root)
        View contentView;
        
        @Bind(value = R.id.book_your_res_payment_method_layout)
        LinearLayout paymentMethodLayout;
        
        @Bind(R.id.book_your_res_button_booknow)
        View buttonBookNow;
        
        @Bind(R.id.book_your_res_book_price)
        TextView bookPriceTextView;
        
        @Bind(R.id.book_your_res_logged_block)
        View loggedBlock;
        
        @Bind(R.id.book_your_res_logged_name)
        TextView loggedName;
        
        @Bind(R.id.book_your_res_first_name)
        EditText firstNameEditText;
        
        @Bind(R.id.book_your_res_last_name)
        EditText lastNameEditText;
        
        @Bind(R.id.book_your_res_email)
        EditText emailEditText;
        
        @Bind(R.id.book_your_res_phone_number_group)
        PhoneNumberGroupView phoneNumberGroupView;
        
        @Bind(R.id.book_your_res_payment_method_list)
        RecyclerView paymentListView;
        
        @Bind(R.id.book_your_res_other_payment)
        Button otherPaymentButton;
        
        @Bind(R.id.book_your_res_arrival_info_block)
        View arrivalInformationBlock;
        
        @Bind(R.id.book_your_res_flight_number)
        EditText flightNumberEditText;
        
        @Bind(R.id.book_your_res_coupon_code)
        EditText couponCodeEditText;
        
        @Bind(R.id.book_your_res_disclaimer_cb)
        CheckBox disclaimerCb;
        
        /**
         * onEditorAction and onActivityResult scroll this view to bring the payment section into
         * sight.
         */
        @Bind(R.id.scrollview_details)
        ScrollView scrollViewDetails;
        
        //###########################################################################################
        //############################# Fields ######################################################
        //###########################################################################################
        
        private DetailedQuote detailedQuote;
        private Quote quote;
        /**
         * Both overviews are replaced in onCreate by the intent's serializable extras, so these
         * initial instances are only placeholders until then.
         */
        private PriceOverview priceOverviewBooking = new PriceOverview();
        private PriceOverview priceOverviewRenting = new PriceOverview();
        /**
         * Set from SelectedQuote in onCreate. Prepaid mode picks the booking overview's price,
         * makes a card and its security code mandatory, and selects the prepaid cancellation
         * header and label.
         */
        private boolean isPrepaidMode;
        /**
         * Lists the session's cards. Its selected position drives which row getSecurityCodeInput
         * reads.
         */
        private CreditCardAdapter creditCardAdapter;
        /**
         * One dialog reference is shared by all three requests. Each new request overwrites it,
         * and the success, failure and error paths dismiss whatever it currently holds.
         */
        private CenteredProgressDialog progress;
        /**
         * Holds the helper that fills the price overview, the includes and excludes, coupon
         * details, total-price updates and the cancellation policy.
         */
        private ViewUtils methods;
        
        /**
         * Set when the coupon field gains focus, so that losing focus afterwards fires exactly one
         * updated-quote request.
         */
        private boolean couponFocused = false;
        /**
         * True only after the updated-quote service accepted the coupon. onProfileChecked reads it
         * to decide whether the coupon must be checked before booking.
         */
        private boolean couponIsGood = false;
        
        private TextView couponTitleLabel;
        private TextView flightTitleLabel;
        private DropDownLayout couponDropDown;
        private DropDownLayout flightDropDown;
        
        /**
         * Each key is the service path concatenated with the request JSON. onSuccessWithContext
         * compares a response's key against these three, and a newer request of the same kind
         * replaces the older key.
         */
        private String serviceKeyGetUpdatedQuote;
        private String serviceKeyProfileChecked;
        private String serviceKeyBookReservation;
        
        private Coupon couponDetails;
        /**
         * This is the SelectedReservation singleton. The selected card and the booking request
         * parameters are stored on it, and the payment screen's new card is read back from it.
         */
        private SelectedReservation reservation;
        /**
         * Built by onProfileChecked from the server's checked profile. createCustomerJson only
         * builds it from the text fields while it is still null.
         */
        private JSONObject customer;
        /**
         * Filled by onTextResourcesReceived from text keys containing "Head". The mode then picks
         * which header is shown.
         */
        private String prepaidCancellationHeader;
        private String pickupCancellationHeader;
        
        /**
         * Computed in requestData and reused by the loader callback, so a fresh server response is
         * cached under the same key that the next cache lookup uses.
         */
        private String textCacheKey;
        
        @Override
        protected ViewIds setContentView() {
                // Pairs the screen layout with the back-arrow action bar layout.
                return new ViewIds(R.layout.book_your_reservation_activity, R.layout.actionbar_back);
        }
        
        @Override
        public void onBackPressed() {
                super.onBackPressed();
                // The cart-cancel event is tracked after the parent has handled the back press.
                A4SHelper.trackEvent(this, A4SHelper.TRACKING_EVENT.TRACK_CANCEL_CART.getEventCode(), A4SHelper.TRACKING_EVENT.TRACK_CANCEL_CART.getEventName());
        }
        
        @Override
        protected void updateActionBar() {
                super.updateActionBar();
                TextView actionbarTxt = (TextView) getActionBarLayout().findViewById(R.id.actionbar_title);
                // The action bar title view is found inside the layout returned by
                // getActionBarLayout.
                actionbarTxt.setText(R.string.label_mobile_book_title);
        }
        
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Must run before any bound field is used below; it fills every @Bind field
                // through the generated binder.
                ButterKnife.bind(this);
                // hide the disclaimer and the book button while the soft keyboard is shown
                contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                // Example: with a root height of 2000 px and a visible frame
                                // bottom of 1200, the difference of 800 exceeds 300 (15 %), so the
                                // checkbox and button are hidden. With a frame bottom of 1950, the
                                // difference is 50 and they are shown.
                                Rect r = new Rect();
                                contentView.getWindowVisibleDisplayFrame(r);
                                int heightDiff = contentView.getRootView().getHeight() - r.bottom;
                                if (heightDiff > contentView.getRootView().getHeight() * 0.15) { // if more than 15% different in views => show keyboard
                                        disclaimerCb.setVisibility(View.GONE);
                                        buttonBookNow.setVisibility(View.GONE);
                                }
                                else {
                                        disclaimerCb.setVisibility(View.VISIBLE);
                                        buttonBookNow.setVisibility(View.VISIBLE);
                                }
                                // only when the root's height changed, or each layout would request the next one
                                if (bottom != oldBottom) {
                                        scrollViewDetails.requestLayout();
                                }
                        }
                });
                KeyboardUtils.setStateVisible(this);
                
                methods = new ViewUtils(this);
                // The extras replace the default overviews. Both are read before the quote check,
                // so they are set even when the app is restarted below.
                priceOverviewBooking = (PriceOverview) getIntent().getSerializableExtra(Constants.PARAM_PRICE_OVERVIEW_BOOKING);
                priceOverviewRenting = (PriceOverview) getIntent().getSerializableExtra(Constants.PARAM_PRICE_OVERVIEW_RENTING);
                reservation = SelectedReservation.getInstance();
                
                quote = SelectedQuote.getInstance().getQuote();
                // Without a selected quote the screen cannot be filled, so the app restarts and
                // onCreate returns before any view setup.
                if (quote == null) {
                        actionRestartApp();
                        return;
                }
                detailedQuote = SelectedQuote.getInstance().getDetailedQuote();
                isPrepaidMode = SelectedQuote.getInstance().isPrepaidMode();
                
                // Pay-on-arrival with differing booking and renting currencies, e.g. booking in
                // EUR and renting in USD, yields true. In prepaid mode it is always false,
                // whatever the currencies.
                boolean estimatedPoa = !isPrepaidMode &&
                                       !detailedQuote.getPickupQuote().getExtendedPricing().getBookingCurrency().equals(detailedQuote.getPickupQuote().getExtendedPricing().getRentingCurrency());
                
                methods.fillPriceOverview(priceOverviewBooking, priceOverviewRenting, isPrepaidMode, estimatedPoa);
                // The sample label is built from the quote's station services for the car
                // category.
                reservationsDetailsView.setSampleLabel(ActivityUtils.getSampleLabel(this, quote.getCarCategory().getStationServiceList()));
                
                // Shows the price before the includes and excludes are filled. It depends only on
                // the overviews and the mode.
                showBookPrice();
                
                if (detailedQuote == null) {
                        actionRestartApp();
                        return;
                }
                
                methods.fillIncludes(detailedQuote);
                methods.fillExcludes(detailedQuote);
                
                Saves saves = new Saves(this);
                // For a logged-in user the name and email fields are hidden but still filled from
                // storage, so getErrorMessage and buildCheckedProfile read the stored values. The
                // phone field stays visible and is prefilled.
                if (saves.getLogged()) { // IF USER LOGGED
                        loggedBlock.setVisibility(View.VISIBLE);
                        
                        firstNameEditText.setVisibility(View.GONE);
                        lastNameEditText.setVisibility(View.GONE);
                        emailEditText.setVisibility(View.GONE);
                        
                        firstNameEditText.setText(saves.getDriverFirstName());
                        lastNameEditText.setText(saves.getDriverLastName());
                        emailEditText.setText(saves.getEmail());
                        phoneNumberGroupView.getPhoneNumberEditText().setText(saves.getPhone());
                        loggedName.setText(saves.getCompletName());
                }
                else {
                        // Guests start without a card on the shared reservation, so a card left
                        // there from an earlier flow is dropped.
                        reservation.setCc(null); // not logged so no saved CC
                }
                
                // The first callback marks the tapped row as selected and stores its card on the
                // reservation, where getErrorMessage and createCreditCardData read it. The second
                // ignores the position and opens the payment screen in edit mode.
                creditCardAdapter = new CreditCardAdapter(this, isPrepaidMode, new Callback1<Integer>() {
                        @Override
                        public void call(Integer position) {
                                creditCardAdapter.setSelectedPosition(position);
                                reservation.setCc(creditCardAdapter.getItem(position));
                        }
                }, new Callback1<Integer>() {
                        @Override
                        public void call(Integer position) {
                                Intent intent = new Intent(BookYourVehicleActivity.this, PaymentMethodActivity.class);
                                intent.putExtra("param.edit.cc", true);
                                startActivityForResult(intent, REQUEST_OTHER_PAYMENT_EDIT);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                });
                
                // A stored card is marked as coming from the server, so createCreditCardData sends
                // only the use-stored-card flag and the typed security code, not card details. It
                // also becomes the current card.
                if (saves.getLogged() && !TextUtils.isEmpty(saves.getCreditCardNumber())) { // add stored CC
                        CreditCard savedCc = new CreditCard();
                        savedCc.setFromServer(true);
                        savedCc.setCardNumber(saves.getCreditCardNumber());
                        savedCc.setCcType(saves.getCreditCardType());
                        
                        creditCardAdapter.addCreditCard(savedCc);
                        otherPaymentButton.setText(getResources().getString(R.string.label_mobile_other_payment));
                        reservation.setCc(savedCc);
                }
                
                // The card list is a vertical RecyclerView. getSecurityCodeInput relies on this
                // layout manager to find the selected row's view.
                paymentListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                paymentListView.setAdapter(creditCardAdapter);
                
                // Dial code priority: the profile manager's code first, then the country of
                // residence. If neither is set, the phone view keeps its own default.
                StoredCountry residenceCountry = app.getReservation().getCountryOfResidence();
                
                if (app.getProfileManager().hasDialCode()) {
                        phoneNumberGroupView.initDialCode(app.getProfileManager().getDialCode());
                }
                else if (residenceCountry != null && residenceCountry.get() != null) {
                        phoneNumberGroupView.initDialCode(residenceCountry.get().getCode());
                }
                
                // The text request is started before initView. initView must follow the adapter
                // setup because it reads the adapter's item count for the button label.
                requestData();
                initView();
        }
        
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only NEXT or DONE on the phone field act here. For example, with a payment
                // section offset of 1400 px and a margin of 40 px, the view scrolls to 1360 and
                // the keyboard is hidden.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                        int marginScroll = (int) getResources().getDimension(R.dimen.margin_scroll_reservation);
                        if (v == phoneNumberGroupView.getPhoneNumberEditText()) {
                                scrollViewDetails.smoothScrollTo(0, ViewUtils.getParentOffsetTop(scrollViewDetails, paymentMethodLayout) - marginScroll);
                                KeyboardUtils.hideKeyboard(scrollViewDetails, 0);
                        }
                }
                // Returning false lets the default IME handling run as well, such as moving focus.
                return false;
        }
        
        private void initView() {
                
                // Each check or uncheck re-evaluates the book button's look, since the checkbox is
                // the last validation rule.
                disclaimerCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                checkInputComplete();
                        }
                });
                
                // The button stays clickable whatever its background. The background only signals
                // completeness, and validateCustomerProfile re-validates and shows the first
                // error.
                buttonBookNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                validateCustomerProfile();
                        }
                });
                
                // The focus listener covers the name, email, phone and coupon fields. The flight
                // number field gets none.
                firstNameEditText.setOnFocusChangeListener(this);
                lastNameEditText.setOnFocusChangeListener(this);
                emailEditText.setOnFocusChangeListener(this);
                phoneNumberGroupView.getPhoneNumberEditText().setOnFocusChangeListener(this);
                phoneNumberGroupView.getPhoneNumberEditText().setOnEditorActionListener(this);
                couponCodeEditText.setOnFocusChangeListener(this);
                // Starts with the not-clickable look until checkInputComplete finds every rule
                // satisfied.
                buttonBookNow.setBackgroundResource(R.drawable.book_res_not_clickable_button);
                
                // LinkMovementMethod makes the links in the terms text tappable inside the
                // checkbox label.
                disclaimerCb.setText(SpanUtils.getConfirmTACWithLinks(this, false));
                disclaimerCb.setLinkTextColor(ResourcesCompat.getColor(getResources(), R.color.ec_green, getTheme()));
                disclaimerCb.setMovementMethod(LinkMovementMethod.getInstance());
                
                // On RESULT_OK the payment screen has put the new card on the shared reservation,
                // and onActivityResult appends it to the list.
                otherPaymentButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                Intent intent = new Intent(BookYourVehicleActivity.this, PaymentMethodActivity.class);
                                startActivityForResult(intent, REQUEST_OTHER_PAYMENT);
                                overridePendingTransition(R.anim.slide_in_bottom, R.anim.none);
                        }
                });
                
                // With zero cards the button offers to add a payment; with one or more it offers
                // another payment method.
                otherPaymentButton.setText(creditCardAdapter.getItemCount() > 0 ? getResources().getString(R.string.label_mobile_other_payment) : getResources().getString(R.string.label_mobile_add_payment));
                
                // The drop-downs are not bound fields, so they and their header labels are looked
                // up here. onClick matches the header labels by identity.
                couponDropDown = (DropDownLayout) findViewById(R.id.dropdown_coupon);
                couponTitleLabel = (TextView) couponDropDown.findViewById(R.id.item_group_header);
                couponTitleLabel.setText(R.string.book_your_res_coupon_title);
                couponTitleLabel.setOnClickListener(this);
                
                flightDropDown = (DropDownLayout) findViewById(R.id.dropdown_flight);
                flightTitleLabel = (TextView) flightDropDown.findViewById(R.id.flight_item_group_header);
                flightTitleLabel.setText(R.string.lbl_arrival_information);
                flightTitleLabel.setOnClickListener(this);
                // Needs quote, which onCreate has already confirmed to be non-null.
                fillReservationDetails();
        }
        
        @Override
        public void onClick(View v) {
                // Each header tap toggles its own drop-down, independently of the other.
                if (v == couponTitleLabel) {
                        if (couponDropDown.isOpen()) {
                                couponDropDown.close();
                        }
                        else {
                                couponDropDown.open();
                        }
                }
                else if (v == flightTitleLabel) {
                        if (flightDropDown.isOpen()) {
                                flightDropDown.close();
                        }
                        else {
                                flightDropDown.open();
                        }
                }
        }
        
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
                // Every focus change refreshes the book button's look. For the coupon field, a
                // request is sent only on a loss that follows a gain: typing a code and then
                // tapping the name field sends one updated-quote request.
                checkInputComplete();
                if (v == couponCodeEditText) {
                        if (hasFocus) {
                                couponFocused = true;
                        }
                        else if (couponFocused) {
                                couponFocused = false;
                                launchGetUpdatedQuote();
                        }
                }
        }
        
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
                // Only the finger-up event is handled. The event is always passed on to super, so
                // the touch still reaches its view.
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                        checkInputComplete();
                        // Because && binds tighter than ||, the keyboard hides when the touch
                        // lands outside all six text fields, or on the checkbox, or on the book
                        // button.
                        if (!ViewUtils.isPointInView(firstNameEditText, ev.getRawX(), ev.getRawY()) &&
                            !ViewUtils.isPointInView(lastNameEditText, ev.getRawX(), ev.getRawY()) &&
                            !ViewUtils.isPointInView(emailEditText, ev.getRawX(), ev.getRawY()) &&
                            !ViewUtils.isPointInView(phoneNumberGroupView.getPhoneNumberEditText(), ev.getRawX(), ev.getRawY()) &&
                            !ViewUtils.isPointInView(flightNumberEditText, ev.getRawX(), ev.getRawY()) &&
                            !ViewUtils.isPointInView(couponCodeEditText, ev.getRawX(), ev.getRawY()) ||
                            ViewUtils.isPointInView(disclaimerCb, ev.getRawX(), ev.getRawY()) ||
                            ViewUtils.isPointInView(buttonBookNow, ev.getRawX(), ev.getRawY())
                                ) {
                                KeyboardUtils.hideKeyboard(scrollViewDetails, 0);
                        }
                }
                return super.dispatchTouchEvent(ev);
        }
        
        @Override
        protected void onRestart() {
                super.onRestart();
                // Coming back to this screen puts the focus on the first-name field.
                firstNameEditText.requestFocus();
        }
        
        private void fillReservationDetails() {
                // The pickup country is read directly. The dropoff country falls back to the
                // pickup code when unset, and an empty dropoff station name falls back to the
                // pickup station, so a one-way request without dropoff data shows the pickup
                // station twice.
                String pickupCountryCode = app.getReservation().getPickupCountry().get().getCode();
                String dropoffCountryCode = app.getReservation().getDropoffCountry().get() != null ? app.getReservation().getDropoffCountry().get().getCode() : pickupCountryCode;
                reservationsDetailsView.setPickupData(app.getReservation().getPickupDateTime(), app.getReservation().getPickupStationName().get(), pickupCountryCode);
                String doStation = app.getReservation().getDropoffStationName().get();
                if (TextUtils.isEmpty(doStation)) {
                        doStation = app.getReservation().getPickupStationName().get();
                }
                reservationsDetailsView.setDropoffData(app.getReservation().getDropoffDateTime(), doStation, dropoffCountryCode);
                reservationsDetailsView.setCarInfo(this, quote.getCarCategory().getImageUrl(), quote.getCarCategory().getSampleCar());
                // Taps on the pickup or dropoff blocks come back to onClick(boolean).
                reservationsDetailsView.setListener(this);
        }
        
        private void checkInputComplete() {
                // Changes only the background. A null from getErrorMessage means all rules pass.
                buttonBookNow.setBackgroundResource(getErrorMessage() == null ? R.drawable.book_res_clickable_button : R.drawable.book_res_not_clickable_button);
        }
        
        private void launchGetUpdatedQuote() {
                try {
                        progress = CenteredProgressDialog.show(this, true);
                        
                        GetUpdatedQuoteHandler handler = new GetUpdatedQuoteHandler(this);
                        
                        // The request carries the stored reservation and the coupon text as typed,
                        // which may be empty. The same JSON string is appended to the path to form
                        // the key matched in onSuccessWithContext.
                        JSONObject jsonObject = handler.generateJSON(app.getReservation(), couponCodeEditText.getText().toString());
                        serviceKeyGetUpdatedQuote = "europcar-maps/rest/rating/getUpdatedQuote" + jsonObject;
                        
                        ServiceRequest serviceRequest = new ServiceRequest(EuropcarRestClient.MethodType.POST,
                                "europcar-maps/rest/rating/getUpdatedQuote",
                                jsonObject,
                                600000L);
                        // The client's static timeout is reset to its default right before this
                        // call.
                        EuropcarRestClient.setTimeout(EuropcarRestClient.DEFAULT_TIMEOUT);
                        EuropcarRestClient.callJsonService(this,
                                serviceRequest,
                                handler,
                                this,
                                this,
                                this);
                }
                catch (JSONException | UnsupportedEncodingException e) {
                        // On a JSON or encoding failure no request is sent; the error is logged
                        // and the dialog dismissed.
                        LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + e);
                        ProgressUtils.dismissProgress(progress);
                }
                
        }
        
        private void launchBookReservation() {
                // The dialog is shown before the JSON is built, so the catch path below must
                // dismiss it through onErrorResult.
                progress = CenteredProgressDialog.show(this, false);
                try {
                        BookReservationHandler handler = new BookReservationHandler(this);
                        // The card JSON is null when no card is selected. The customer JSON comes
                        // from the checked profile when one exists. The request body is kept on
                        // the shared reservation.
                        JSONObject jsonObject = handler.generateJSON(app, createCreditCardData(), createCustomerJson());
                        reservation.setRequestParam(jsonObject);
                        
                        serviceKeyBookReservation = "europcar-maps/rest/booking/bookReservation" + jsonObject;
                        ServiceRequest serviceRequest = new ServiceRequest(EuropcarRestClient.MethodType.POST,
                                "europcar-maps/rest/booking/bookReservation",
                                jsonObject,
                                0L);
                        
                        // Unlike the other two requests, the booking goes through a Config, so the
                        // stored token can be attached for logged-in users.
                        Config config = new Config();
                        config.setCallCondition(true);
                        config.setServiceRequest(serviceRequest);
                        config.setOnConnectivityErrorListener(this);
                        config.setOnServiceFailureListener(this);
                        config.setOnServiceSuccessListener(this);
                        config.setServiceHandler(handler);
                        
                        Saves saves = new Saves(this);
                        if (saves.getLogged())
                                config.setAuthToken(saves.getToken());
                        
                        EuropcarRestClient.callJsonService(this, config);
                }
                catch (JSONException | UnsupportedEncodingException e) {
                        LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + e);
                        onErrorResult();
                }
        }
        
        private void onErrorResult() {
                // Posting the dismissal to the UI thread lets callers run on any thread.
                runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                ProgressUtils.dismissProgress(progress);
                        }
                });
        }
        
        @Nullable
        private String getErrorMessage() {
                // Rules are checked in screen order and the first failure's message is returned.
                // Pay-on-arrival skips both card rules, and prepaid with a card but a blank
                // security code yields the security-code message.
                if (StringUtils.isTrimmedEmpty(firstNameEditText.getText().toString())) {
                        return getString(R.string.error_first_name_missing);
                }
                if (StringUtils.isTrimmedEmpty(lastNameEditText.getText().toString())) {
                        return getString(R.string.error_last_name_missing);
                }
                if (StringUtils.isTrimmedEmpty(emailEditText.getText().toString())) {
                        return getString(R.string.error_email_invalid);
                }
                if (StringUtils.isTrimmedEmpty(phoneNumberGroupView.getPhoneNumberEditText().getText().toString())) {
                        return getString(R.string.error_phone_number_invalid);
                }
                
                if (isPrepaidMode) {
                        if (reservation.getCc() == null) {
                                return getString(R.string.label_mobile_add_payment);
                        }
                        if (StringUtils.isTrimmedEmpty(getSecurityCodeInput())) {
                                return getString(R.string.label_required_securitycode_app);
                        }
                }
                if (!disclaimerCb.isChecked()) {
                        return getString(R.string.label_mobile_termsconditions_accept);
                }
                return null;
        }
        
        private String getSecurityCodeInput() {
                // The security code is read from the selected row's input view. It is null when
                // the layout manager has no view at that position, for example when the row is not
                // currently laid out.
                View viewByPosition = paymentListView.getLayoutManager().findViewByPosition(creditCardAdapter.getSelectedPosition());
                if (viewByPosition != null) {
                        CreditCardAdapter.CreditCardViewHolder holder = (CreditCardAdapter.CreditCardViewHolder) paymentListView.getChildViewHolder(viewByPosition);
                        return holder.getCreditCardInput().getText() != null ? holder.getCreditCardInput().getText().toString() : null;
                }
                return null;
        }
        
        private void onGetUpdatedQuoteSuccess(GetUpdatedQuote getUpdatedQuote) {
                // A response without a coupon changes nothing, so a previously accepted coupon and
                // its price stay in place.
                Coupon coupon = getUpdatedQuote.getBookingQuote().getCoupon();
                if (coupon != null) {
                        // On rejection, the reject message is shown, falling back to the reject
                        // code when the message is empty. The coupon is then cleared from the
                        // stored reservation and the singleton, and the field is marked invalid.
                        if (!coupon.getApplicability()) {
                                String message = coupon.getRejectMessage();
                                if (TextUtils.isEmpty(message)) {
                                        message = coupon.getRejectCode();
                                }
                                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                                dialog.setTitle(null);
                                dialog.setMessage(message);
                                dialog.setPositiveButton(R.string.btn_ok, null);
                                AlertDialog alert = dialog.create();
                                alert.show();
                                FontUtils.applyDefaultTypeface(alert, android.R.id.message);
                                FontUtils.applyBoldTypeface(alert, android.R.id.button1, android.R.id.button2);
                                couponDetails = null;
                                app.getReservation().setCouponCode(null);
                                SelectedReservation.getInstance().setCoupon(null);
                                couponCodeEditText.setTextColor(getResources().getColor(R.color.coupon_invalid_textcolor));
                                couponCodeEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_on_request, 0);
                                couponIsGood = false;
                        }
                        else {
                                // On acceptance, the code is stored on both reservations and its
                                // details are shown. The same discount is applied to both
                                // overviews, because showBookPrice reads either one depending on
                                // the mode.
                                couponDetails = coupon;
                                app.getReservation().setCouponCode(couponDetails.getCode());
                                SelectedReservation.getInstance().setCoupon(coupon);
                                methods.fillCouponDetails(couponDetails);
                                couponCodeEditText.setTextColor(getResources().getColor(R.color.list_item_text));
                                couponCodeEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                                couponCodeEditText.clearFocus();
                                if (couponDetails.getDiscount() != null) {
                                        methods.updateTotalPriceWithCoupon(coupon.getDiscount().getPriceInBookingCurrencyTaxesInc(), priceOverviewBooking, isPrepaidMode);
                                        methods.updateTotalPriceWithCoupon(coupon.getDiscount().getPriceInBookingCurrencyTaxesInc(), priceOverviewRenting, isPrepaidMode);
                                        showBookPrice();
                                }
                                couponIsGood = true;
                        }
                }
        }
        
        private void showBookPrice() {
                String format = getResources().getString(R.string.fmt_currency_price);
                // Prepaid shows the booking currency with the booking overview's alternative
                // total. Pay-on-arrival shows the renting currency with the renting total. The
                // format string takes the currency first, then the price.
                String currency = isPrepaidMode ? priceOverviewBooking.getCurrency() : priceOverviewRenting.getCurrency();
                bookPriceTextView.setText(String.format(format, currency, isPrepaidMode ? priceOverviewBooking.getAltTotalPriceWithParams() : priceOverviewRenting.getTotalPriceWithParams()));
        }
        
        private void onBookReservationResult(String reservationString) {
                // The raw JSON string is cached under the fixed key before the parsed reservation
                // is handled.
                Reservation reservation = new Gson().fromJson(reservationString, Reservation.class);
                app.getCacheDirProxy().cache("savedReservation", reservationString.getBytes());
                onBookReservationSuccess(reservation);
        }
        
        private void onBookReservationSuccess(Reservation reservation) {
                // progress was shown by launchBookReservation, and onSuccessWithContext has
                // already dismissed it.
                progress.cancel();
                SelectedReservation.getInstance().setReservation(reservation);
                
                sendFacebookPurchaseTag();
                sendAppsFlyersPurchase(reservation);
                
                A4SHelper.a4SSendReservationOverview(this, reservation, app.getReservation(), quote, priceOverviewBooking);
                
                // Same rule as estimatedPoa in onCreate: pay-on-arrival with a booking currency
                // different from the renting currency.
                boolean needTextExplanation = !isPrepaidMode &&
                                              !detailedQuote.getPickupQuote().getExtendedPricing().getBookingCurrency().equals(detailedQuote.getPickupQuote().getExtendedPricing().getRentingCurrency());
                
                Intent intent = new Intent(this, ReservationConfirmationActivity.class);
                intent.putExtra(Constants.PARAM_PRICE_OVERVIEW, priceOverviewBooking);
                intent.putExtra(Constants.PARAM_ESTIMATED_POA, needTextExplanation);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        
        private void sendAppsFlyersPurchase(Reservation reservation) {
                Map<String, Object> eventValue = new HashMap<>();
                // Revenue comes from the prepaid quote when the reservation has one, otherwise
                // from the pickup quote. It is the tax-excluded euro conversion, which is why the
                // currency is fixed to EUR below.
                eventValue.put("af_revenue",
                        (reservation.getReservation().hasPrepaidQuote() ?
                                reservation.getReservation().getPrepaidQuote() : reservation.getReservation().getPickupQuote())
                                .getExtendedPricing()
                                .getEuroConversionTaxesExcl());
                // The content type joins the dropoff country name and the residence country with
                // an underscore.
                eventValue.put("af_content_type", String.format("%s_%s", reservation.getDropoffDetails().getAddress().getCountryName(), reservation.getCountryOfResidence()));
                eventValue.put("af_content_id", reservation.getReservationNumber());
                eventValue.put("af_currency", "EUR");
                eventValue.put("AFEventParam1", reservation.getDropoffDetails().getSummary().getCountry());
                
                AppsFlyerLib.getInstance().trackEvent(this, "af_purchase", eventValue);
        }
        
        private void sendFacebookPurchaseTag() {
                Bundle parameters = new Bundle();
                // The country is added only when a pickup country is set.
                if (app.getReservation().getPickupCountry().get() != null) {
                        parameters.putString("Country", app.getReservation().getPickupCountry().get().getCode());
                }
                parameters.putString("Agency", app.getReservation().getPPickup().getStationCode());
                parameters.putString("Vehicle Category", quote.getCarCategory().getCarCategoryName());
                parameters.putString("Vehicle Code", quote.getCarCategory().getCarCategoryCode());
                // Example: an alternative total of 0 with a total of 120.5 sends "120.5" as the
                // amount; a non-zero alternative total is sent instead.
                if (Float.compare(priceOverviewRenting.getAltTotalPrice(), 0) != 0) {
                        parameters.putString("Amount", Float.toString(priceOverviewRenting.getAltTotalPrice()));
                }
                else {
                        parameters.putString("Amount", Float.toString(priceOverviewRenting.getTotalPrice()));
                }
                // The renting currency must be an ISO 4217 code, or Currency.getInstance throws.
                Currency currency = Currency.getInstance(priceOverviewRenting.getCurrency());
                fAnalytic.sendPurchaseTag(BigDecimal.valueOf(priceOverviewRenting.getAltTotalPrice()), currency, parameters);
        }
        
        private JSONObject createCreditCardData() throws JSONException {
                JSONObject creditCard = null;
                CreditCard cc = reservation.getCc();
                // A card entered in this session is sent in full, with its type upper-cased and
                // the last name as holder when one is typed. A stored card sends only the use flag
                // and the typed security code. With no card the result stays null.
                if (cc != null && !cc.isFromServer()) {
                        creditCard = new JSONObject();
                        creditCard.put("cardNumber", cc.getCardNumber());
                        creditCard.put("expiryMonth", cc.getExpiryMonth());
                        creditCard.put("expiryYear", cc.getExpiryYear());
                        creditCard.put("securityCode", cc.getCardCvc());
                        creditCard.put("cardType", cc.getCcType().toUpperCase());
                        if (!TextUtils.isEmpty(lastNameEditText.getText().toString())) {
                                creditCard.put("holder", lastNameEditText.getText().toString());
                        }
                }
                else if (cc != null && cc.isFromServer()) {
                        creditCard = new JSONObject();
                        creditCard.put("useCreditCardForPayment", true);
                        creditCard.put("securityCode", getSecurityCodeInput());
                }
                
                return creditCard;
        }
        
        private JSONObject createCustomerJson() throws JSONException {
                // After onProfileChecked has run, the checked values are reused and the text
                // fields are not read again.
                if (customer == null) {
                        customer = new JSONObject();
                        customer.put("firstName", firstNameEditText.getText().toString());
                        customer.put("lastName", lastNameEditText.getText().toString());
                        customer.put("phoneNumber", phoneNumberGroupView.getPhoneNumberEditText().getText().toString());
                        customer.put("email", emailEditText.getText().toString());
                }
                return customer;
        }
        
        private void validateCustomerProfile() {
        
                // The same rules that colour the button decide here. The first failing rule's
                // message is shown and nothing is sent.
                final String errorMessage = getErrorMessage();
                if (errorMessage != null) {
                        EuropcarMessageDialog.showMessageWithButton(this, errorMessage, true,
                                getString(R.string.btn_ok));
                        return;
                }
                
                try {
                        progress = CenteredProgressDialog.show(this, false);
                        CheckCustomerProfileHandler checkCustomerProfileHandler = new CheckCustomerProfileHandler(this);
                        JSONObject jsonObject = buildCheckedProfile().toJSON();
                        // This key is matched in onSuccessWithContext to route the response to
                        // onProfileChecked.
                        serviceKeyProfileChecked = "europcar-maps/rest/driver/checkCustomerProfile" + jsonObject;
                        EuropcarRestClient.callJsonService(this,
                                new ServiceRequest(EuropcarRestClient.MethodType.POST,
                                        "europcar-maps/rest/driver/checkCustomerProfile",
                                        jsonObject, 0L),
                                checkCustomerProfileHandler,
                                this,
                                this,
                                this);
                        
                }
                catch (JSONException | UnsupportedEncodingException e) {
                        LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + e);
                        ProgressUtils.dismissProgress(progress);
                }
                
        }
        
        private CheckedProfile buildCheckedProfile() {
                CheckedProfile checkedProfile = new CheckedProfile();
                checkedProfile.setFirstName(firstNameEditText.getText().toString());
                checkedProfile.setLastName(lastNameEditText.getText().toString());
                checkedProfile.setEmail(emailEditText.getText().toString());
                checkedProfile.setPhoneNumber(phoneNumberGroupView.getPhoneNumberEditText().getText().toString());
                // The country code sent comes from the dial code selected in the phone view, not
                // from the residence country.
                checkedProfile.setCountryCode(phoneNumberGroupView.getSelectedCountryDialCode().getCode());
                return checkedProfile;
        }
        
        private void onProfileChecked(CheckedProfile checkedProfile) {
                
                // The customer JSON is replaced with the server's checked values, so the booking
                // sends them rather than the raw input. The checked values are also written back
                // into the fields, with the phone shown as its national number, and kept in the
                // profile session.
                customer = new JSONObject();
                try {
                        customer.put("firstName", checkedProfile.getFirstName());
                        customer.put("lastName", checkedProfile.getLastName());
                        customer.put("phoneNumber", checkedProfile.getPhoneNumber());
                        customer.put("email", checkedProfile.getEmail());
                }
                catch (JSONException e) {
                        LogHelper.log(Log.ERROR, TAG, "New exception : " + e);
                }
                firstNameEditText.setText(checkedProfile.getFirstName());
                lastNameEditText.setText(checkedProfile.getLastName());
                emailEditText.setText(checkedProfile.getEmail());
                phoneNumberGroupView.getPhoneNumberEditText().setText(checkedProfile.getNationalPhoneNumber());
                app.getProfileManager().setSessionPhoneNumber(checkedProfile.getNationalPhoneNumber());
                app.getProfileManager().setSessionDialCode(phoneNumberGroupView.getSelectedCountryDialCode().getCode());
                
                // A non-empty coupon not yet accepted is checked first, and the booking is not
                // sent in this pass. For example, "ABC" typed but never validated goes to the
                // updated-quote service. Otherwise the booking is posted.
                if (!couponCodeEditText.getText().toString().isEmpty() && !couponIsGood) {
                        launchGetUpdatedQuote();
                }
                else {
                        launchBookReservation();
                }
        }
        
        @Override
        protected void onSuccessWithContext(String serviceKey, String resp) {
                // The dialog is dismissed before routing. Each null check skips a request kind
                // that was never made in this activity.
                ProgressUtils.dismissProgress(progress);
                if (serviceKeyProfileChecked != null && serviceKey.equals(serviceKeyProfileChecked)) {
                        try {
                                // A response that cannot be parsed as a profile is only logged,
                                // and no booking follows.
                                onProfileChecked(new CheckedProfile(new JSONObject(resp)));
                        }
                        catch (JSONException e) {
                                LogHelper.log(Log.ERROR, TAG, "New exception : " + e);
                        }
                }
                else if (serviceKeyBookReservation != null && serviceKey.equals(serviceKeyBookReservation)) {
                        try {
                                JSONObject jsonObject = new JSONObject(resp);
                                // The reservation is carried as a JSON string under "reservation".
                                // A missing field or bad JSON ends in onErrorResult.
                                onBookReservationResult(jsonObject.getString("reservation"));
                        }
                        catch (JSONException e) {
                                LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + e);
                                onErrorResult();
                        }
                }
                else if (serviceKeyGetUpdatedQuote != null && serviceKey.equals(serviceKeyGetUpdatedQuote)) {
                        onGetUpdatedQuoteSuccess(new Gson().fromJson(resp, GetUpdatedQuote.class));
                }
        }
        
        @Override
        public void onClick(boolean isPickup) {
                // Nothing happens without a stored reservation, or when the dropoff code holder
                // itself is absent.
                StoredReservation storedReservation = app.getReservation();
                if (storedReservation == null) {
                        return;
                }
                if (isPickup) {
                        ActivityUtils.onStationBlockClick(this, storedReservation.getPickupStationCode().get());
                }
                else {
                        StoredString dropoffStation = storedReservation.getDropoffStationCode();
                        if (dropoffStation == null) {
                                return;
                        }
                        // A dropoff block without its own station code opens the pickup station
                        // instead.
                        String stationCode = dropoffStation.get();
                        if (stationCode == null) {
                                StoredString pickupStationCode = storedReservation.getPickupStationCode();
                                if (pickupStationCode != null) {
                                        stationCode = pickupStationCode.get();
                                }
                        }
                        ActivityUtils.onStationBlockClick(this, stationCode);
                }
        }
        
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Each request code is handled only on its own result codes. A cancelled card add
                // or edit leaves the list unchanged.
                if (requestCode == REQUEST_OTHER_PAYMENT) {
                        if (resultCode == RESULT_OK) {
                                
                                // update credit card list
                                if (creditCardAdapter != null) {
                                        // The payment screen put the new card on the shared
                                        // reservation. It is appended and selected by its last
                                        // index, e.g. index 2 when two cards were listed.
                                        creditCardAdapter.addCreditCard(reservation.getCc());
                                        otherPaymentButton.setText(getResources().getString(R.string.label_mobile_other_payment));
                                        creditCardAdapter.setSelectedPosition(creditCardAdapter.getItemCount() - 1);
                                }
                                
                                checkInputComplete();
                                
                                // scroll to payment method
                                int marginScroll = (int) getResources().getDimension(R.dimen.margin_scroll_reservation);
                                scrollViewDetails.smoothScrollTo(0, ViewUtils.getParentOffsetTop(scrollViewDetails, paymentMethodLayout) - marginScroll);
                        }
                }
                else if (requestCode == REQUEST_OTHER_PAYMENT_EDIT) {
                        if (resultCode == RESULT_OK && creditCardAdapter != null) {
                                // After a delete, the first remaining card becomes current. With
                                // none left, the current card is cleared, and prepaid mode then
                                // fails validation until a card is added.
                                if (data.getBooleanExtra("param.delete.cc", false)) {
                                        creditCardAdapter.deleteCreditCard(SelectedReservation.getInstance().getCc());
                                        if (creditCardAdapter.getItemCount() > 0) {
                                                creditCardAdapter.setSelectedPosition(0);
                                                SelectedReservation.getInstance().setCc(creditCardAdapter.getItem(0));
                                        }
                                        else {
                                                SelectedReservation.getInstance().setCc(null);
                                        }
                                }
                                else {
                                        // An edit changed the card in place, so the list is only
                                        // redrawn.
                                        creditCardAdapter.notifyDataSetChanged();
                                }
                                
                                // scroll to payment method
                                int marginScroll = (int) getResources().getDimension(R.dimen.margin_scroll_reservation);
                                scrollViewDetails.smoothScrollTo(0, ViewUtils.getParentOffsetTop(scrollViewDetails, paymentMethodLayout) - marginScroll);
                        }
                }
                else if (requestCode == REQUEST_LOGIN) {
                        // Any result other than OK from the login screen logs the user out. It
                        // then returns to the car search screen, clearing the activities above it.
                        if (resultCode != RESULT_OK) {
                                new Saves(this).setLogged(false);
                                Intent findCarIntent = new Intent(getApplicationContext(), FindCarActivity.class);
                                findCarIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(findCarIntent);
                        }
                }
        }
        
        @Override
        protected void showErrorMessageDialog(String errorMessage) {
                // The dialog shows the inherited errorMessage field, and any request dialog still
                // open is dismissed.
                super.showErrorMessageDialog(errorMessage);
                EuropcarMessageDialog.showMessageWithButton(this,
                        this.errorMessage, false,
                        getString(R.string.btn_ok));
                ProgressUtils.dismissProgress(progress);
        }
        
        //###############################Text request#####################################
        
        private OnLoadListener<Information.GetTextResourcesResponse> cancellationTextResources = new OnLoadListener<Information.GetTextResourcesResponse>() {
                // On success the payload bytes are cached under textCacheKey, then the two policy
                // labels are fetched. The view is updated on the UI thread only when the activity
                // is not paused. Label errors are ignored, and a failed text load goes to the
                // shared client error handling.
                @Override
                public void onLoad(final ProtobufResult<Information.GetTextResourcesResponse> result) {
                        if (result.isSuccessful()) {
                                app.getCacheDirProxy().cache(textCacheKey, result.getPayload().toByteArray());
                                
                                LabelServiceHandler labelServiceHandler = new LabelServiceHandler(BookYourVehicleActivity.this);
                                
                                labelServiceHandler.setOnLabelsReceivedListener(new OnLabelsReceivedListener() {
                                        @Override
                                        public void onLabelsReceived(@NonNull final Map<String, String> labels) {
                                                if (!isOnPause()) {
                                                        runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                        onTextResourcesReceived(result.getPayload(),
                                                                                labels.get("label.mobile.app.policy.step4.poa"),
                                                                                labels.get("label.mobile.app.policy.step4.pp"));
                                                                }
                                                        });
                                                        
                                                }
                                        }
                                        
                                        @Override
                                        public void onLabelsError(@NonNull String errorMessage) {
                                                
                                        }
                                });
                                
                                labelServiceHandler.getLabels("label.mobile.app.policy.step4.poa", "label.mobile.app.policy.step4.pp");
                        }
                        else {
                                ClientErrorHandlingUtils.handleError(BookYourVehicleActivity.this, result);
                        }
                }
        };
        
        private void requestData() {
                // The step-4 cancellation texts are requested by a single key in the request.
                Information.GetTextResourcesRequest request = Information.GetTextResourcesRequest.newBuilder()
                        .addKey("cancellation.policy.step4.%")
                        .build();
                
                GetTextResourcesFunction function = new GetTextResourcesFunction();
                textCacheKey = app.getCacheKey(function, request);
                final Information.GetTextResourcesResponse resp = app.getCachedResponse(function, textCacheKey, DateUtils.HOUR_IN_MILLIS); // check if has been cached for one hour
                // Both paths end in onTextResourcesReceived with the same two labels. The cached
                // path skips the text request but still fetches the labels.
                if (resp == null) {
                        ServerDataLoader.load(this, cancellationTextResources, app.getClient(), function, request, false);
                }
                else {
                        LabelServiceHandler labelServiceHandler = new LabelServiceHandler(this);
                        
                        labelServiceHandler.setOnLabelsReceivedListener(new OnLabelsReceivedListener() {
                                @Override
                                public void onLabelsReceived(@NonNull final Map<String, String> labels) {
                                        if (!isOnPause()) {
                                                runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                                onTextResourcesReceived(resp,
                                                                        labels.get("label.mobile.app.policy.step4.poa"),
                                                                        labels.get("label.mobile.app.policy.step4.pp"));
                                                        }
                                                });
                                        }
                                }
                                
                                @Override
                                public void onLabelsError(@NonNull String errorMessage) {
                                        
                                }
                        });
                        
                        labelServiceHandler.getLabels("label.mobile.app.policy.step4.poa", "label.mobile.app.policy.step4.pp");
                        
                }
        }
        
        protected void onTextResourcesReceived(Information.GetTextResourcesResponse response,
                                               @NonNull String poaLabel,
                                               @NonNull String ppLabel) {
                // Keys containing "Head" are checked first, so a header key that also contains
                // "Prepaid" still counts as a header. Within headers, "prePay" marks the prepaid
                // one, and a later matching key overwrites an earlier one.
                int resourceCount = response.getValuesCount();
                TreeMap<String, String> prepaidList = new TreeMap<>();
                TreeMap<String, String> pickupList = new TreeMap<>();
                
                for (int i = 0; i < resourceCount; i++) {
                        Information.TextResource tr = response.getValues(i);
                        String key = tr.getKey();
                        if (key.contains("Head")) {
                                if (key.contains("prePay")) {
                                        prepaidCancellationHeader = tr.getValue();
                                }
                                else {
                                        pickupCancellationHeader = tr.getValue();
                                }
                        }
                        else if (key.contains("Prepaid")) {
                                prepaidList.put(key, tr.getValue());
                        }
                        else {
                                pickupList.put(key, tr.getValue());
                        }
                }
                
                // The header and the HTML policy text are both chosen by mode: prepaid uses the
                // prepaid header with the pp label, and pay-on-arrival uses the pickup header with
                // the poa label.
                LinearLayout cancellationPolicyList = (LinearLayout) findViewById(R.id.cancellation_list);
                ((TextView) findViewById(R.id.lbl_cancellation_header)).setText(isPrepaidMode ? prepaidCancellationHeader : pickupCancellationHeader);
                methods.fillCancellationPolicyWithHtml(cancellationPolicyList, isPrepaidMode ? ppLabel : poaLabel);
        }
        
        @Override
        public void onFailure(int errorCode, String errorMessage) { // NEED TO CATCH 401 ERROR (UNAUTHORIZED)
                ProgressUtils.dismissProgress(progress);
                // A 401 deletes the stored keystore and starts the login screen for REQUEST_LOGIN.
                // onActivityResult logs the user out if that login is not completed. Every other
                // code goes to the parent's handling.
                if (errorCode == 401) { // token not recognized
                        SecurityUtils.deleteKeystore(this);
                        Intent intentFromOtherUser = new Intent("com.belverex.europcar.login_request");
                        startActivityForResult(intentFromOtherUser, REQUEST_LOGIN);
                }
                else {
                        super.onFailure(errorCode, errorMessage);
                }
        }
        
        @Override
        protected int menuPosition() {
                return 1;
        }

}
