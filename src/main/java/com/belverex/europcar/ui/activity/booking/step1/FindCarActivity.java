/*
 * Collects a car rental search, the pickup and return stations, dates and times, driver age,
 * vehicle category and an optional contract code, into the app-wide StoredReservation and then
 * opens SelectVehicleActivity. Station, country and date pickers are other activities started for
 * a result; onActivityResult writes what they return into the reservation and refreshes the labels
 * and the look of the search button. onCreate resets any earlier quote and enters or leaves modify
 * mode from the intent extras, onStart registers with EventBus and rebinds the location buttons,
 * and onStop unregisters. onResumeFragments consumes a deep-link URI once: useDeepLink asks the
 * server for both stations' details, onLoad fills them in as they arrive and, once both are
 * handled, clicks search itself.
 */
package com.belverex.europcar.ui.activity.booking.step1;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;

import com.belverex.europcar.R;
import com.belverex.europcar.adapter.AgeSpinnerAdapter;
import com.belverex.europcar.data.SelectedExtras;
import com.belverex.europcar.data.SelectedQuote;
import com.belverex.europcar.data.SelectedReservation;
import com.belverex.europcar.data.StoredReservation;
import com.belverex.europcar.data.Type;
import com.belverex.europcar.events.myaccount.LoggedChanged;
import com.belverex.europcar.functions.stations.GetStationDetailsFunction;
import com.belverex.europcar.listener.service.OnLabelsReceivedListener;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.Saves;
import com.belverex.europcar.manager.SavesPermanent;
import com.belverex.europcar.manager.ad4s.A4SHelper;
import com.belverex.europcar.manager.label.LabelServiceHandler;
import com.belverex.europcar.model.country.Country;
import com.belverex.europcar.model.gtm.PageInfo;
import com.belverex.europcar.model.searchreservation.LastSearchContents;
import com.belverex.europcar.model.searchreservation.SearchReservation;
import com.belverex.europcar.model.station.StationDetails;
import com.belverex.europcar.model.station.StationSummary;
import com.belverex.europcar.protobuf.Information;
import com.belverex.europcar.ui.activity.AbstractLoginActivity;
import com.belverex.europcar.ui.activity.CalendarActivity;
import com.belverex.europcar.ui.activity.MyAccountActivity;
import com.belverex.europcar.ui.activity.MyAccountLoginActivity;
import com.belverex.europcar.ui.activity.SelectCountryActivity;
import com.belverex.europcar.ui.activity.SelectStationActivity;
import com.belverex.europcar.ui.activity.StationDetailsActivity;
import com.belverex.europcar.ui.activity.booking.step2.SelectVehicleActivity;
import com.belverex.europcar.ui.activity.down.TermsAndConditionsForPromotion;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.util.ActivityUtils;
import com.belverex.europcar.util.AppRaterUtils;
import com.belverex.europcar.util.ClientErrorHandlingUtils;
import com.belverex.europcar.util.ConnectivityUtils;
import com.belverex.europcar.util.DateUtils;
import com.belverex.europcar.util.EuropcarURIUtils;
import com.belverex.europcar.util.FontUtils;
import com.belverex.europcar.util.KeyboardUtils;
import com.belverex.europcar.util.ProgressUtils;
import com.belverex.europcar.view.CenteredProgressDialog;
import com.belverex.europcar.view.EuropcarMessageDialog;
import com.belverex.maps.OnLoadListener;
import com.belverex.maps.ServerDataLoader;
import com.belverex.maps.api.ProtobufResult;
import com.belverex.maps.api.util.StationSummaryUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Implements OnLoadListener so that the two station-detail requests sent by useDeepLink report
 * back to onLoad.
 */
public class FindCarActivity extends MenuDrawerActivity implements OnLoadListener<Information.GetStationDetailsResponse> {

    /**
     * Request code for the pickup CalendarActivity; it is also sent as the "requestCode" extra,
     * and onActivityResult matches it.
     */
    public static final int SELECT_PICKUP_DATE = 444;
    private static final String TAG = FindCarActivity.class.getSimpleName();

    /**
     * Request code for SelectCountryActivity, which is started from the country of residence
     * dialog.
     */
    public static final int COUNTRY_OF_RESIDENCE_CODE = 111;
    /**
     * String.valueOf on a Class gives "class " followed by the fully qualified name, so these
     * extra keys carry this activity's full class name as a prefix.
     */
    public static final String PARAM_ACTIVATE_MODIFY_USING_BOOKING_RESPONSE =
            String.valueOf(FindCarActivity.class) + ".param.activate.modify.using.booking.response";
    public static final String PARAM_ACTIVATE_MODIFY_PICKUP =
            String.valueOf(FindCarActivity.class) + ".param.activate.modify.using.booking.response.pickup";
    public static final String PARAM_ACTIVATE_MODIFY_DROPOFF =
            String.valueOf(FindCarActivity.class) + ".param.activate.modify.using.booking.response.dropoff";
    /**
     * Boolean extra read in onResumeFragments; when true the app rater is started at most once per
     * activity instance.
     */
    public static final String PARAM_APPRATER = String.valueOf(FindCarActivity.class) + ".param.apprater";
    /**
     * Number of characters which are displayed in promo banner
     */
    private static final int MAX_LENGTH_BANNER = 42;
    /**
     * Request codes of the station and date pickers; all five codes in this class differ, which
     * lets onActivityResult tell the results apart.
     */
    private static final int SELECT_RETURN_CODE = 333;
    private static final int SELECT_PICK_UP_CODE = 222;
    public static final int SELECT_DROPOFF_DATE = 555;

    /**
     * Values allowed by the CarType annotation; setCarType turns them into Type.CAR_TYPE values.
     */
    private static final int SELECT_CAR = 0;
    private static final int SELECT_TRUCK = 1;
    private static final int SELECT_LUXURY = 2;

    /**
     * Hour shown when Force15Minutes is first built; onPrepareDialog then moves the picker to the
     * reservation's own time.
     */
    private static final int TIME_PICKER_START_HOUR = 10;
    /**
     * Dialog id 0 for showDialog; onCreateDialog also accepts the time-button resource ids as
     * dialog ids.
     */
    private static final int DIALOG_COUNTRY_OF_RESIDENCE = 0;
    /**
     * The country of residence dialog, built once by createCountryOfResidenceDialog;
     * setCountryDialogButtonLabel looks for its button here first.
     */
    private Dialog dialog;
    @Bind(R.id.find_my_car_modify_header)
    TextView modifyHeader;
    @Bind(R.id.find_my_car_logged_header)
    TextView loggedHeader;
    @Bind(R.id.btn_search)
    View buttonSearch;

    @Bind(R.id.spinner_age)
    Spinner spinnerAge;
    @Bind(R.id.user_age)
    TextView textViewUserAge;

    @Bind(R.id.btn_date_from)
    View dateFrom;
    @Bind(R.id.btn_date_to)
    View dateTo;

    @Bind(R.id.cb_promotion_code)
    CheckBox cbPromotioncode;
    @Bind(R.id.vw_promotion_code)
    View vwPromotionCode;
    @Bind(R.id.return_to_same_location_view)
    View vwReturnToSameLocation;
    @Bind(R.id.cb_return_to_same_location)
    CheckBox cbReturnToSameLocation;
    @Bind(R.id.inp_promotion_code)
    EditText inpContractId;
    /**
     * True while a deep-link station-detail request is outstanding; useDeepLink sets both before
     * starting the loads and onLoad clears each one as its answer is handled.
     */
    private Boolean waitingCi, waitingCo;
    /**
     * Deep-link station codes and the cache keys under which onLoad stores each station-detail
     * response.
     */
    private String cacheKeyCi, cacheKeyCo, stationci, stationco;
    /**
     * Progress dialog shown when a location button is tapped; onActivityResult or onDestroy
     * dismisses it.
     */
    private CenteredProgressDialog progress;
    /**
     * Country offered by default in the country dialog and used as the last fallback country for
     * the station pickers; onCreate sets it from the app default.
     */
    private Country suggestedCountryOfResidence = null;
    /**
     * Keeps the app rater to a single start per activity instance, although onResumeFragments runs
     * on every resume.
     */
    private boolean alreadyRatedThisRun = false;
    @Bind(R.id.relative_select_car)
    RelativeLayout relativeCar;
    @Bind(R.id.relative_select_truck)
    RelativeLayout relativeTruck;
    @Bind(R.id.relative_select_luxury)
    RelativeLayout relativeLuxury;
    @Bind(R.id.divider_car)
    View dividerCar;
    @Bind(R.id.divider_truck)
    View dividerTruck;
    @Bind(R.id.divider_luxury)
    View dividerLuxury;
    @Bind(R.id.promotion_banner)
    View promotionBanner;
    @Bind(R.id.promotion_banner_label)
    TextView promotionBannerLabel;
    @Bind(R.id.promotion_banner_icon)
    TextView promotionBannerIcon;
    /**
     * Labels that arrived while the activity was paused; onResumeFragments shows the banner from
     * them.
     */
    private Map<String, String> storedLabels;

    /**
     * Station objects and dates of the current search, used to save it to the last searches and to
     * report it to A4SHelper; showDatesAndTimes refreshes the two dates.
     */
    private StationSummary station_pickup = null;
    private DateTime date_pickup;
    private DateTime date_return;
    private StationSummary station_dropoff = null;
    @Bind(R.id.btn_select_pick_up_back)
    ImageView imageViewPickupLocation;

    @Bind(R.id.account_created_text_view)
    TextView accountCreatedTextView;

    @Override
    public PageInfo gtmPageInfo() {
        return new PageInfo("homepage_search_for_a_quote", "step1");
    }

    @Override
    protected ViewIds setContentView() {
        // The first id is the screen layout and the second the action bar layout.
        return new ViewIds(R.layout.find_car, R.layout.actionbar_logo);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableDrawerSwipe();

        // Any quote or reservation selection left from an earlier booking flow is cleared so step
        // one starts fresh.
        SelectedQuote.getInstance().cleanQuote();
        SelectedReservation.getInstance().clean();
        A4SHelper.setPushNotifLocked(this, false);
        // Only starts the label request; the banner appears later, when the labels arrive or at
        // the next resume.
        displayPromoBannerIfNeeded();
        // Initialize country of residence with its default value
        this.suggestedCountryOfResidence = app.buildDefaultCountryOfResidence();

        // Activate modify mode
        SearchReservation searchReservation = (SearchReservation) getIntent().getSerializableExtra(PARAM_ACTIVATE_MODIFY_USING_BOOKING_RESPONSE);
        // The station details are only read when the SearchReservation extra is present, as
        // copyValuesFrom takes them with it.
        StationDetails pickUpS = (StationDetails) getIntent().getSerializableExtra(PARAM_ACTIVATE_MODIFY_PICKUP);
        StationDetails dropOffS = (StationDetails) getIntent().getSerializableExtra(PARAM_ACTIVATE_MODIFY_DROPOFF);
        // Modify mode depends only on the SearchReservation extra; the header then shows the
        // modify label followed by that reservation's number.
        if (searchReservation != null) {// Modify mode
            app.setIsInModifyMode(true);
            app.getReservation().copyValuesFrom(searchReservation, pickUpS, dropOffS);
            app.setModifyModeReservationResponse(searchReservation);
            modifyHeader.setVisibility(View.VISIBLE);
            modifyHeader.setText(getResources().getString(R.string.label_modifyreservation) + " "
                    + searchReservation.getReservationNumber());
        // Not modify mode
        } else {
            // Leaving the app-wide modify flag and response cleared means a modify session that
            // ended earlier does not carry into a new search.
            modifyHeader.setVisibility(View.GONE);
            app.setIsInModifyMode(false);
            app.setModifyModeReservationResponse(null);
        }
        // Runs after modify mode may have copied a reservation, so the promo box reflects any
        // contract id taken from it.
        expandPromoBoxIfNeeded(app.getReservation());

        // Child views

        cbPromotioncode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // When checked, the field is prefilled with the contract id stored in the profile,
                // or left empty; when unchecked, the field and the reservation's contract id are
                // cleared and the keyboard is hidden.
                app.getReservation().getHasEuropcarOrContractId().set(isChecked);

                String code = "";
                if (isChecked) {
                    vwPromotionCode.setVisibility(View.VISIBLE);
                    if (app.getProfileManager().hasStoredContractId()) {
                        code = app.getProfileManager().getStoredContractId();
                    }
                    inpContractId.setText(code);
                } else {
                    vwPromotionCode.setVisibility(View.GONE);
                    inpContractId.setText("");
                    app.getReservation().setContractId(null);
                    KeyboardUtils.hideKeyboard(getCurrentFocus(), 0);
                }
            }
        });

        // A checked box hides the return-location row and unchecking shows it; the search button
        // look is updated because a return station may now be needed.
        cbReturnToSameLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                app.getReservation().getReturnToSameLocation().set(isChecked);
                setContinueButtonState();
                vwReturnToSameLocation.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });
        registerCalendarButtons();

        // The time buttons open dialogs keyed by their own ids; onCreateDialog builds a
        // Force15Minutes for each and onPrepareDialog sets the current time.
        ActivityUtils.registerDialogOnClick(this, R.id.btn_time_from);

        ActivityUtils.registerDialogOnClick(this, R.id.btn_time_to);

        KeyboardUtils.hideKeyboard(getCurrentFocus(), 0);

        inpContractId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Do nothing
            }

            @Override
            public void afterTextChanged(Editable obj) {
                // Do not change text if field is not in focus
                if (getCurrentFocus() != inpContractId) {
                    return;
                }

                final String originalContractId = obj.toString();
                final String contractId = originalContractId.trim();

                // if we had to trim the string then set the text back into the view
                if (!contractId.equals(originalContractId)) {
                    // View text watcher is call in recursive-call mode
                    inpContractId.setText(contractId);
                } else {
                    // An empty field clears the reservation's contract id only when the profile
                    // has a contract id; otherwise the earlier value is kept.
                    if (TextUtils.isEmpty(contractId)) {
                        if (app.getProfileManager().hasContractId()) {
                            app.getReservation().getContractId().set(null);
                        }
                    } else {
                        app.getReservation().getContractId().set(contractId);
                    }
                }
            }
        });

        // The profile's stored contract id is set to the reservation's value when the profile has
        // one and to an empty string otherwise; expandPromoBoxIfNeeded above already read the
        // previous stored value.
        if (app.getProfileManager().hasContractId()) {
            app.getProfileManager().setStoredContractId(app.getReservation().getContractId().get());
        } else {
            app.getProfileManager().setStoredContractId("");
        }

        // The button is only restyled, never disabled, so its click handler repeats the same
        // checks.
        setContinueButtonState();

        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same test as setContinueButtonState plus a network check: a pickup station is
                // needed, and either a return station or the return-to-same-location flag.
                if (ConnectivityUtils.isConnected(FindCarActivity.this)
                        && app.getReservation().getPickupStationCode().get() != null
                        && (app.getReservation().getDropoffStationCode().get() != null
                        || app.getReservation().getReturnToSameLocation().get())
                        ) {

                    // The search is saved to the last searches only when a pickup station object
                    // is known; its own last-search fields are cleared first so the saved entry
                    // does not hold an earlier saved search inside it.
                    if (station_pickup != null) {
                        SavesPermanent savesPermanent = new SavesPermanent(v.getContext());
                        station_pickup.setLastSearchContents(null);
                        station_pickup.setIsLastSearch(false);
                        savesPermanent.addToLastSearches(
                                new LastSearchContents(
                                        date_pickup,
                                        station_pickup,
                                        app.getReservation().getPickupCountry().get(),
                                        date_return,
                                        station_dropoff,
                                        app.getReservation().getDropoffCountry().get())
                        );
                    }
                    // If all inputs are valid
                    Intent intent = new Intent(v.getContext(), SelectVehicleActivity.class);
                    // Send the search to A4S
                    A4SHelper.a4SSendFindActivity(FindCarActivity.this, app.getReservation(),
                            station_pickup, station_dropoff, date_pickup, date_return);

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                } else {

                    // Only the first failing check is reported: the network first, then the pickup
                    // station, then the return location.
                    if (!ConnectivityUtils.isConnected(FindCarActivity.this)) {
                        EuropcarMessageDialog.showMessageWithButton(FindCarActivity.this, getString(R.string.error_network), true, getString(R.string.btn_ok));
                    } else if (app.getReservation().getPickupStationCode().get() == null) {
                        EuropcarMessageDialog.showMessageWithButton(FindCarActivity.this, getString(R.string.label_mobile_errorlocation_hp), true, getString(R.string.btn_ok));
                    } else {
                        if (app.getReservation().getDropoffStationCode().get() == null
                                && !app.getReservation().getReturnToSameLocation().get()) {
                            EuropcarMessageDialog.showMessageWithButton(FindCarActivity.this, getString(R.string.label_mobile_errorlocation_do), true, getString(R.string.btn_ok));
                        }
                    }
                }
            }
        });

        // Runs once here and again from checkLogged on each resume and login change.
        updateAgeDisplay();

        // The message reads the first label, the full name and "!", then on a new line the second
        // label filled in with the email.
        boolean isAccountCreated = getIntent().getBooleanExtra(AbstractLoginActivity.PARAM_ACCOUNT_CREATED, false);
        accountCreatedTextView.setVisibility(isAccountCreated ? View.VISIBLE : View.GONE);
        if (isAccountCreated) {
            String fullName = getIntent().getStringExtra(AbstractLoginActivity.PARAM_ACCOUNT_FULLNAME);
            String email = getIntent().getStringExtra(AbstractLoginActivity.PARAM_ACCOUNT_EMAIL);
            accountCreatedTextView.setText(String.format("%s %s!\n%s",
                    getString(R.string.label_mobile_account_message1),
                    fullName,
                    getString(R.string.label_mobile_account_message2, email)));
        }

        StoredReservation reservation = app.getReservation();

        // Check if a station has been passed in extra parameters
        if (getIntent().hasExtra(StationDetailsActivity.PARAM_STATION)) {

            StationSummary summary = (StationSummary) getIntent().getSerializableExtra(StationDetailsActivity.PARAM_STATION);
            // A station sent from the details screen goes to whichever leg was last tapped (pickup if none). Pickup
            // also sets country, airport flag and station_pickup; return sets only code and name.
            if (app.hasClickOnPickup()) {
                // Define as pick up location
                fillReservationPickupStation(summary, null);
            } else {
                // Define as drop off location
                reservation.getDropoffStationCode().set(summary.getCode());
                reservation.getDropoffStationName().set(summary.getLabel());
            }
        }
        // The luxury tile is hidden from the start, although setCarType and its listener still
        // handle it.
        relativeLuxury.setVisibility(View.GONE);
        // The dividers are looked up again by id after binding, which gives the same views unless
        // the layout repeats those ids.
        dividerCar = findViewById(R.id.divider_car);
        dividerTruck = findViewById(R.id.divider_truck);
        dividerLuxury = findViewById(R.id.divider_luxury);
        // CAR is written into the reservation on every creation, whatever type an earlier visit
        // chose.
        setCarType(SELECT_CAR);
        relativeCar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setCarType(SELECT_CAR);
            }
        });
        relativeTruck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setCarType(SELECT_TRUCK);
            }
        });

        relativeLuxury.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setCarType(SELECT_LUXURY);
            }
        });
    }

    /**
     * With no stored birthday the user picks an age from a spinner; with one, the age is worked
     * out from it and only shown as text. Both paths write the customer age into the reservation.
     */
    private void updateAgeDisplay() {
        String timeOfBirth = new Saves(this).getDateBirthday();
        boolean shownSpinner = TextUtils.isEmpty(timeOfBirth);
        if (shownSpinner) {
            // Nine ages, index 0 for 18 up to index 8 for 26.
            final List ages = new ArrayList<Integer>(Arrays.asList(18, 19, 20, 21, 22, 23, 24, 25, 26));
            // Read before the adapter is replaced, so a rebuild from checkLogged keeps the user's
            // choice; it is INVALID_POSITION, -1, on the first build when no adapter exists yet.
            final int previousPosition = spinnerAge.getAdapter() != null
                    ? spinnerAge.getSelectedItemPosition() : AdapterView.INVALID_POSITION;
            spinnerAge.setAdapter(new AgeSpinnerAdapter(this, R.layout.spinner_age_item, ages));
            spinnerAge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // The position indexes straight into the list: position 3 stores age 21.
                    final int age = (int) ages.get(position);
                    app.getReservation().setCustomerAge(age);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // nothing
                }
            });
            // A rebuilt spinner keeps the age already chosen; otherwise index 8, age 26, is used.
            // The selection fires onItemSelected, which stores the age in the reservation.
            spinnerAge.setSelection(previousPosition >= 0 ? previousPosition : spinnerAge.getCount() - 1);
        } else {
            // The adapter and listener are removed so the hidden spinner writes no ages.
            spinnerAge.setAdapter(null);
            spinnerAge.setOnItemSelectedListener(null);
            try {
                // An age below 26 is shown and stored as it is, for example 23; any higher age is
                // stored as 26, so 30 years stores 26. A birthday that fails to parse is logged
                // and nothing is stored or shown.
                final int ageInt = DateUtils.getYearsBetweenDateAndNow(DateUtils.getDateFromString(timeOfBirth));
                if (ageInt < 26) {
                    textViewUserAge.setText(String.format(getString(R.string.spinner_age_below_26), ageInt));
                    app.getReservation().setCustomerAge(ageInt);
                } else {
                    textViewUserAge.setText(getString(R.string.spinner_age_26_and_more));
                    app.getReservation().setCustomerAge(26L);
                }
            } catch (ParseException e) {
                LogHelper.logException("DateUtils", e.getMessage(), e);
            }
        }
        // INVISIBLE keeps the spinner's space in the layout while the text takes its place.
        spinnerAge.setEnabled(shownSpinner);
        spinnerAge.setVisibility(shownSpinner ? View.VISIBLE : View.INVISIBLE);
        textViewUserAge.setVisibility(shownSpinner ? View.GONE : View.VISIBLE);
    }

    /**
     * Source retention makes this a compile-time check on setCarType's argument only; it does not
     * exist at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SELECT_CAR, SELECT_TRUCK, SELECT_LUXURY})
    public @interface CarType {}

    /**
     * Shows only the divider under the chosen tile and stores the matching CAR_TYPE; any value
     * other than truck or luxury counts as a car. A truck type later adds the truck flag to the
     * pickup station search.
     */
    private void setCarType(@CarType int carType) {
        Type.CAR_TYPE type;
        if (carType == SELECT_TRUCK) {
            type = Type.CAR_TYPE.TRUCK;

            dividerCar.setVisibility(View.GONE);
            dividerTruck.setVisibility(View.VISIBLE);
            dividerLuxury.setVisibility(View.GONE);
        } else {
            if (carType == SELECT_LUXURY) {
                type = Type.CAR_TYPE.LUXURY;

                dividerCar.setVisibility(View.GONE);
                dividerTruck.setVisibility(View.GONE);
                dividerLuxury.setVisibility(View.VISIBLE);
            } else {
                type = Type.CAR_TYPE.CAR;

                dividerCar.setVisibility(View.VISIBLE);
                dividerTruck.setVisibility(View.GONE);
                dividerLuxury.setVisibility(View.GONE);
            }
        }

        app.getReservation().setCarType(type);
    }

    /**
     * Asks LabelServiceHandler for four labels. When they arrive while the activity is paused they
     * are kept for onResumeFragments, otherwise the banner is shown by a Runnable posted with
     * runOnUiThread.
     */
    private void displayPromoBannerIfNeeded() {

        LabelServiceHandler handler = new LabelServiceHandler(this);
        handler.setOnLabelsReceivedListener(new OnLabelsReceivedListener() {
            @Override
            public void onLabelsReceived(@NonNull final Map<String, String> labels) {
                if (isOnPause()) {  // Activity is not resumed
                    // Store the received labels. We will display the banner in onResumeFragments
                    storedLabels = labels;
                } else {
                    // Display the banner.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            displayPromoBanner(labels);
                        }
                    });
                }
            }

            @Override
            public void onLabelsError(@NonNull final String errorMessage) {
                // Nothing to do
            }
        });
        // displayPromoBanner reads the first two keys; the other two are requested but not read in
        // this class.
        handler.getLabels("label.mobile.display.hp.banner",
                "label.mobile.hp.promo.banner",
                "label.mobile.promo.banner.terms.conditions",
                "label.mobile.promo.banner.title");
    }

    /**
     * Only an explicit "false" flag, in any case, hides the banner; a missing flag leaves it
     * shown.
     */
    private void displayPromoBanner(Map<String, String> labels) {
        String displayBanner = labels.get("label.mobile.display.hp.banner");

        // The flag show/hide promo banner. If false, hide it.
        if ("false".equalsIgnoreCase(displayBanner)) {
            return;
        }

        String promoBanner = labels.get("label.mobile.hp.promo.banner");

        // Shorten the text
        if (promoBanner.length() > MAX_LENGTH_BANNER) {
            promoBanner = promoBanner.substring(0, MAX_LENGTH_BANNER);
        }

        promotionBannerLabel.setText(promoBanner);
        promotionBanner.setVisibility(View.VISIBLE);
        // The icon opens TermsAndConditionsForPromotion.
        promotionBannerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent termsAndConditionsIntent = new Intent(FindCarActivity.this, TermsAndConditionsForPromotion.class);
                startActivity(termsAndConditionsIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    /**
     * Shows an alert whose body is the HTML code info text, with a single OK button.
     */
    public void onCodeInfo(View v) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FindCarActivity.this);

        LinearLayout alertDialogLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.alert_dialog_code_info, null);

        TextView codeInfoTextView = (TextView) alertDialogLayout.findViewById(R.id.lbl_code_info_text);
        codeInfoTextView.setText(Html.fromHtml(getString(R.string.msg_code_info_text)));
        alertDialogBuilder.setTitle(null);
        alertDialogBuilder.setView(alertDialogLayout);
        alertDialogBuilder.setPositiveButton(R.string.btn_ok, null);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // The bold typeface is applied after show, since an AlertDialog creates its buttons only
        // when shown.
        FontUtils.applyBoldTypeface(alertDialog, android.R.id.button1, android.R.id.button2);
    }
    public void onAgeInfo(View v) {
        EuropcarMessageDialog.showMessage(this, getResources().getString(R.string.spinner_age_info_text),true);
    }
    /**
     * Both buttons open CalendarActivity for a result; the return picker is also given the pickup
     * date as SELECTED_PREVIOUS_DATE. onActivityResult stores the chosen date under the matching
     * request code.
     */
    private void registerCalendarButtons() {
        dateFrom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DateTime pickupDateTime = app.getReservation().getPickupDateTime();
                Intent intent = new Intent(FindCarActivity.this, CalendarActivity.class);
                intent.putExtra(CalendarActivity.TITLE, getString(R.string.lbl_pick_up_date));
                intent.putExtra(CalendarActivity.SELECTED_DATE, pickupDateTime);
                intent.putExtra("requestCode", SELECT_PICKUP_DATE);

                startActivityForResult(intent, SELECT_PICKUP_DATE);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


            }
        });
        dateTo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DateTime pickUp = app.getReservation().getPickupDateTime();
                DateTime returnDate = app.getReservation().getDropoffDateTime();
                Intent intent = new Intent(FindCarActivity.this, CalendarActivity.class);
                intent.putExtra(CalendarActivity.TITLE, getString(R.string.lbl_return_date));
                intent.putExtra(CalendarActivity.SELECTED_DATE, returnDate);
                intent.putExtra(CalendarActivity.SELECTED_PREVIOUS_DATE, pickUp);
                intent.putExtra("requestCode", SELECT_DROPOFF_DATE);
                startActivityForResult(intent, SELECT_DROPOFF_DATE);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
     * where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T find(int id) {
        return (T) findViewById(id);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with unregister in onStop, so onLoggedChanged is only delivered between start and
        // stop.
        EventBus.getDefault().register(this);

        StoredReservation reservation = app.getReservation();

        // Rebound on every start because each button's intent takes the country and station values
        // at bind time.
        bindPickupLocationButton(reservation, R.id.btn_select_pick_up);
        bindDropoffLocationButton(reservation, R.id.btn_select_return);

        setGhostableText(R.id.btn_select_pick_up, reservation.getPickupStationName().get(), R.string.lbl_please_select_station);
        setGhostableText(R.id.btn_select_return, reservation.getDropoffStationName().get(), R.string.lbl_please_select_station_return);
        if (reservation.getReturnToSameLocation().get(true)) {
            vwReturnToSameLocation.setVisibility(View.GONE);
        } else {
            vwReturnToSameLocation.setVisibility(View.VISIBLE);
        }
        // setChecked calls the checkbox listener only when the state changes; it then writes the
        // flag back and restyles the search button.
        cbReturnToSameLocation.setChecked(reservation.getReturnToSameLocation().get(true));
        showDatesAndTimes();
        setContinueButtonState();
    }

    /**
     * Uses the contract id stored in the profile, unless the reservation holds a different
     * non-null one. An empty result clears the field and collapses the box. Otherwise the box is
     * shown, but the field is filled and the checkbox checked only when that code equals the
     * contract id kept in Saves: reservation "12345678" with Saves "12345678" is checked and
     * filled, while Saves "" leaves the box open and the field as it was.
     */
    private void expandPromoBoxIfNeeded(StoredReservation reservation) {
        String promoCodeStored = app.getProfileManager().getStoredContractId();
        String promoCodeUsed = promoCodeStored;

        if (reservation.getContractId().get() != null  && !reservation.getContractId().get().equals(promoCodeStored)) {
            promoCodeUsed = reservation.getContractId().get();
            Log.d(TAG, "expandPromoBoxIfNeeded over ride from " + promoCodeStored + " to " + reservation.getContractId().get());
        }


        Saves saves = new Saves(this);
        String contractIdCustomer="";
        contractIdCustomer = (saves.getContractId() != null) ? saves.getContractId() : "";
        Log.e("contractIdCustomer", "contractIdCustomer=" + contractIdCustomer);

        Log.e("contractId", "contractId=" + promoCodeUsed);
        // Update views
        if (TextUtils.isEmpty(promoCodeUsed)) {
            inpContractId.setText("");
            cbPromotioncode.setChecked(false);
            vwPromotionCode.setVisibility(View.GONE);
        } else {
            if (TextUtils.equals(promoCodeUsed,contractIdCustomer)){
                inpContractId.setText(promoCodeUsed);
                cbPromotioncode.setChecked(true);
            }
            vwPromotionCode.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The progress dialog is still showing when the activity is destroyed before a station
        // picker returns.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * The country sent is the first one set among pickup, dropoff and residence, with the
     * suggested country last: with only a dropoff country in France, the picker opens on France.
     * The truck flag is added at tap time so it follows the current car type, and the
     * click-on-pickup flag sends a later station from the details screen to the pickup.
     */
    private void bindPickupLocationButton(StoredReservation reservation, int buttonId) {

        final Intent intent = new Intent(this, SelectStationActivity.class);
        intent.putExtra(SelectStationActivity.PARAM_COUNTRY,
                reservation.getPickupCountry()
                        .get(reservation.getDropoffCountry().get(
                                reservation.getCountryOfResidence().get(suggestedCountryOfResidence))));

        intent.putExtra(SelectStationActivity.PARAM_STATION, reservation.getPickupStationCode().get());
        intent.putExtra(SelectStationActivity.PARAM_NEARBY, false);
        find(buttonId).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                progress = CenteredProgressDialog.show(FindCarActivity.this, true);
                intent.putExtra(SelectStationActivity.PARAM_TRUCK_SEARCH, app.getReservation().getCarType() == Type.CAR_TYPE.TRUCK);
                startActivityForResult(intent, SELECT_PICK_UP_CODE);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                app.setClickOnPickup(true);
            }
        });
    }

    /**
     * Mirrors the pickup binding with dropoff country first and pickup second, adds no truck flag,
     * and clears the click-on-pickup flag.
     */
    private void bindDropoffLocationButton(StoredReservation reservation, int buttonId) {
        final Intent intent = new Intent(this, SelectStationActivity.class);
        intent.putExtra(SelectStationActivity.PARAM_COUNTRY,
                reservation.getDropoffCountry()
                        .get(reservation.getPickupCountry().get(
                                reservation.getCountryOfResidence().get(suggestedCountryOfResidence))));

        intent.putExtra(SelectStationActivity.PARAM_STATION, reservation.getDropoffStationCode().get());
        intent.putExtra(SelectStationActivity.PARAM_NEARBY, false);
        find(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress = CenteredProgressDialog.show(FindCarActivity.this, true);
                startActivityForResult(intent, SELECT_RETURN_CODE);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                app.setClickOnPickup(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The progress dialog is dismissed for any result, a cancelled one included; only
        // RESULT_OK goes on to change the reservation.
        if (progress != null) {
            ProgressUtils.dismissProgress(progress);
            progress = null;
        }
        if (resultCode == Activity.RESULT_OK) {
            StoredReservation reservation = app.getReservation();
            if (requestCode == SELECT_PICK_UP_CODE) {
                StationSummary station = (StationSummary) data.getSerializableExtra(SelectStationActivity.RESULT_STATION);
                // A returned station without a country leaves at once, which also skips the label
                // and button refresh at the end.
                if (station != null && station.getCountry() != null) {
                    // A saved last search restores its pickup, dates and return in one go and
                    // opens SelectVehicleActivity directly, without the search button's checks;
                    // the early return skips the refresh below.
                    if (station.isLastSearch()) {
                        LastSearchContents lastSearchContents = station.getLastSearchContents();
                        StationSummary pickupStation = lastSearchContents.getPickUpStation();
                        Country pickupCountry = lastSearchContents.getPickUpCountry();
                        if (pickupStation != null && pickupCountry != null) {
                            fillReservationPickupStation(pickupStation, pickupCountry);
                            imageViewPickupLocation.setBackgroundResource(R.drawable.edit_text_holo_light);
                        }
                        DateTime pickDate = lastSearchContents.getPickUpDate();
                        if (pickDate != null) {
                            reservation.setPickupDateTime(pickDate);
                        }
                        DateTime returnDate = lastSearchContents.getDropOffDate();
                        if (returnDate != null) {
                            reservation.setDropoffDateTime(returnDate);
                        }
                        StationSummary dropoffStation = lastSearchContents.getDropOffStation();
                        Country dropoffCountry = lastSearchContents.getDropOffCountry();
                        if (dropoffStation != null && dropoffCountry != null) {
                            fillReservationDropoffStation(dropoffStation, dropoffCountry);
                        }
                        Intent intent1 = new Intent(getApplicationContext(), SelectVehicleActivity.class);
                        // station_pickup and station_dropoff were just set by the fill methods,
                        // while date_pickup and date_return hold the values from the last
                        // showDatesAndTimes call.
                        A4SHelper.a4SSendFindActivity(FindCarActivity.this, reservation,
                                station_pickup, station_dropoff, date_pickup, date_return);

                        startActivity(intent1);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        return;
                    } else {

                        fillReservationPickupStation(station, (Country) data.getSerializableExtra(SelectStationActivity.RESULT_COUNTRY));

                        imageViewPickupLocation.setBackgroundResource(R.drawable.edit_text_holo_light);
                    }

                } else {
                    return;
                }
            } else if (requestCode == SELECT_RETURN_CODE) {
                StationSummary s = (StationSummary) data.getSerializableExtra(SelectStationActivity.RESULT_STATION);

                // For a saved last search picked as the return, that search's pickup station
                // becomes the return station.
                if (s.isLastSearch()) {
                    LastSearchContents lastSearchContents = s.getLastSearchContents();
                    //load select pickup station
                    if (lastSearchContents.getPickUpStation() != null) {

                        StationSummary pickupStation = lastSearchContents.getPickUpStation();

                        Country pickupCountry = lastSearchContents.getPickUpCountry();
                        if (pickupStation != null && pickupCountry != null) {
                            fillReservationDropoffStation(pickupStation, pickupCountry);
                        }
                    }

                } else {
                    fillReservationDropoffStation(s, (Country) data.getSerializableExtra(SelectStationActivity.RESULT_COUNTRY));
                }

            } else if (requestCode == COUNTRY_OF_RESIDENCE_CODE) {
                // The country picker updates the suggestion and the dialog button; the reservation
                // takes it only when OK is pressed in the dialog.
                suggestedCountryOfResidence = (Country) data.getSerializableExtra(SelectCountryActivity.RESULT);
                setCountryDialogButtonLabel();
            } else if (requestCode == SELECT_PICKUP_DATE) {
                DateTime result = (DateTime) data.getSerializableExtra(CalendarActivity.SELECTED_DATE);
                // The reservation is updated first so showDatesAndTimes shows the new date and
                // copies it into date_pickup and date_return.
                reservation.setPickupDateTime(result);
                showDatesAndTimes();
            } else if (requestCode == SELECT_DROPOFF_DATE) {
                DateTime result = (DateTime) data.getSerializableExtra(CalendarActivity.SELECTED_DATE);
                reservation.setDropoffDateTime(result);
                showDatesAndTimes();
            }
            // Android delivers a result after onStart, so the chosen stations are shown here.
            setGhostableText(R.id.btn_select_pick_up, reservation.getPickupStationName().get(), R.string.lbl_please_select_station);
            setGhostableText(R.id.btn_select_return, reservation.getDropoffStationName().get(), R.string.lbl_please_select_station_return);
            setContinueButtonState();
        }
    }

    /**
     * The given country is used only when its code equals the station's country code; otherwise a
     * country is built from the station's code with the device's display name, so station "FR"
     * with no country gives Locale("", "FR").getDisplayCountry(). With no station country the
     * error is logged and the earlier pickup country is kept. The airport flag comes from the
     * station code.
     */
    private void fillReservationPickupStation(StationSummary station, @Nullable Country country) {

        if (station == null || station.getCode() == null) {
            Log.e(TAG, "fillReservationPickupStation failed, station is null (or station.code is null)");
            return;
        }

        StoredReservation reservation = app.getReservation();
        reservation.getPickupStationCode().set(station.getCode());
        reservation.getPickupStationName().set(station.getLabel());
        if(country != null && station.getCountry() != null && country.getCode().equals( station.getCountry() )){
            reservation.getPickupCountry().set(country);
        }
        else if(station.getCountry() != null){
            Locale loc = new Locale("", station.getCountry());
            reservation.getPickupCountry().set(station.getCountry(),loc.getDisplayCountry(),false);
        }
        else{
           Log.e(TAG, "Failed to get pickup country since station's country is null");

        }
        reservation.getPickupAirport().set(StationSummaryUtil.isAtAirport(station.getCode()));
        station_pickup = station;
    }

    /**
     * A null station code is stored as is.
     */
    private void fillReservationDropoffStation(StationSummary station,@NonNull Country country) {
        // Unlike pickup, the given country is used when the station has no country as well as when
        // the codes match; if neither applies and the station has no country, the earlier dropoff
        // country is kept.
        if (station == null) {
            return;
        }
        StoredReservation reservation = app.getReservation();
        reservation.getDropoffStationCode().set(station.getCode());
        reservation.getDropoffStationName().set(station.getLabel());
        if(country != null && (station.getCountry() == null || country.getCode().equals( station.getCountry() ))) {
            reservation.getDropoffCountry().set(country);
        }
        else if(station.getCountry() != null){
            Locale loc = new Locale("", station.getCountry());
            reservation.getDropoffCountry().set(station.getCountry(),loc.getDisplayCountry(),false);
        }
        station_dropoff = station;
    }

    // The country of residence dialog is only created while none exists yet
    @Override
    protected Dialog onCreateDialog(int id) {
        // Activity.showDialog keeps the dialog it gets for an id, so this runs once per id, and
        // onPrepareDialog updates the time dialogs on each showing.
        switch (id) {
            case DIALOG_COUNTRY_OF_RESIDENCE:
                // When the country dialog already exists, the break reaches the final return of
                // null.
                if (dialog == null) {
                    createCountryOfResidenceDialog();
                    return dialog;
                }
                break;
            case R.id.btn_time_from:
                // Each time dialog writes the chosen time into the reservation and refreshes the
                // buttons.
                return new Force15Minutes(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        app.getReservation().setPickupTime(hour, minute);
                        showDatesAndTimes();
                    }
                });
            case R.id.btn_time_to:
                return new Force15Minutes(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        app.getReservation().setDropoffTime(hour, minute);
                        showDatesAndTimes();
                    }
                });
        }

        return null;
    }

    /**
     * The dialog cannot be cancelled, so it closes only through OK. OK stores the suggested
     * country as country of residence and rebinds both location buttons, since their intents took
     * the old country when bound.
     */
    private void createCountryOfResidenceDialog() {
        this.dialog = new Dialog(this);
        this.dialog.setCancelable(false);

        this.dialog.setContentView(R.layout.country_of_residence);
        this.dialog.setTitle(getResources().getString(R.string.h_select_country_of_residence));

        Button btnSelectCountry = (Button) this.dialog.findViewById(R.id.btn_select_country_of_residence);
        Button btnOk = (Button) this.dialog.findViewById(R.id.btn_ok);

        btnSelectCountry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(FindCarActivity.this, SelectCountryActivity.class)
                        .putExtra(SelectCountryActivity.PARAM_DEFAULT_COUNTRY, suggestedCountryOfResidence)
                        .putExtra(SelectCountryActivity.PARAM_CHECKOUT_ONLY, false);
                startActivityForResult(intent, COUNTRY_OF_RESIDENCE_CODE);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                app.getReservation().getCountryOfResidence().set(suggestedCountryOfResidence);

                bindPickupLocationButton(app.getReservation(), R.id.btn_select_pick_up);
                bindDropoffLocationButton(app.getReservation(), R.id.btn_select_return);

                FindCarActivity.this.dialog.dismiss();
            }
        });
        FontUtils.applyBoldTypeface(dialog, R.id.btn_ok);
        setCountryDialogButtonLabel();
    }

    /**
     * Looks for the button in the country dialog when one exists and in the activity layout
     * otherwise; with no such button it does nothing.
     */
    protected void setCountryDialogButtonLabel() {
        Button btn;

        if (this.dialog != null) {
            btn = (Button) this.dialog.findViewById(R.id.btn_select_country_of_residence);
        } else {
            btn = find(R.id.btn_select_country_of_residence);
        }

        if (btn != null) {
            btn.setText(suggestedCountryOfResidence.getLabel());
        }
    }

    /**
     * DatePickerDialog months count from 0 while Joda counts from 1, so March (3) becomes 2. The
     * date ids are not built by onCreateDialog here; the time ids move Force15Minutes to the
     * reservation's current time.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case R.id.btn_date_from:
                DateTime pickupDateTime = app.getReservation().getPickupDateTime();
                ((DatePickerDialog) dialog).updateDate(pickupDateTime.getYear(), pickupDateTime.getMonthOfYear() - 1, pickupDateTime.getDayOfMonth());
                break;
            case R.id.btn_date_to:
                DateTime dropoffDateTime = app.getReservation().getDropoffDateTime();
                ((DatePickerDialog) dialog).updateDate(dropoffDateTime.getYear(), dropoffDateTime.getMonthOfYear() - 1, dropoffDateTime.getDayOfMonth());
                break;
            case R.id.btn_time_from:
                DateTime pickupTimeDateTime = app.getReservation().getPickupDateTime();
                ((TimePickerDialog) dialog).updateTime(pickupTimeDateTime.getHourOfDay(), pickupTimeDateTime.getMinuteOfHour());
                break;
            case R.id.btn_time_to:
                DateTime dropofftimeDateTime = app.getReservation().getDropoffDateTime();
                ((TimePickerDialog) dialog).updateTime(dropofftimeDateTime.getHourOfDay(), dropofftimeDateTime.getMinuteOfHour());
                break;
        }
    }

    /**
     * Besides the buttons, this keeps date_pickup and date_return in step with the reservation for
     * the last-search record and A4SHelper.
     */
    private void showDatesAndTimes() {
        showDateAndTime(R.id.btn_date_from, R.id.btn_time_from, app.getReservation().getPickupDateTime());
        date_pickup = app.getReservation().getPickupDateTime();
        showDateAndTime(R.id.btn_date_to, R.id.btn_time_to, app.getReservation().getDropoffDateTime());
        date_return = app.getReservation().getDropoffDateTime();
    }

    private void showDateAndTime(int dateButtonId, int timeButtonId, DateTime date) {
        // A null date leaves both buttons as they were.
        if (date == null) {
            return;
        }
        Button dateButton = find(dateButtonId);
        Button timeButton = find(timeButtonId);
        // Shows the short weekday name ("E"), a comma and the medium date; the time uses the short
        // style in a locale built from the configured language alone.
        dateButton.setText(date.toString(DateTimeFormat.forPattern("E")) + ", " + date.toString(DateTimeFormat.mediumDate()));
        timeButton.setText(date.toString(DateTimeFormat.shortTime().withLocale(new Locale(getResources().getConfiguration().locale.getLanguage()))));
    }

    /**
     * A null value shows the placeholder string in the ghost colour, anything else shows the value
     * in the data colour.
     */
    private void setGhostableText(int labelButtonId, String val, int defaultId) {
        TextView label = find(labelButtonId);

        if (val == null) {
            label.setTextColor(getResources().getColor(R.color.body_ghost_text));
            label.setText(defaultId);
        } else {
            label.setTextColor(getResources().getColor(R.color.body_data_text));
            label.setText(val);
        }
    }

    private void setContinueButtonState() {
        // The button is active only if the pickup station and a return location are filled
        if (app.getReservation().getPickupStationCode().get() != null
                && (app.getReservation().getDropoffStationCode().get() != null
                || app.getReservation().getReturnToSameLocation().get())
                ) {
            // The promo box is checked again each time the search becomes possible.
            expandPromoBoxIfNeeded(app.getReservation());
            buttonSearch.setBackgroundResource(R.drawable.yellowbutton);
        } else {
            buttonSearch.setBackgroundResource(R.drawable.yellowbutton_disabled);
        }
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

        // Check if an url has been intercepted
        Intent intent = getIntent();
        // Try to consume the data. Check for null data.
        if (intent != null && intent.getData() != null) {
            Map<String, String> parameters = EuropcarURIUtils.getUrlParameters(intent.getData().toString());
            if (checkDeepLink(parameters)) {
                useDeepLink(parameters);
            }
            // Clear intent data to avoid consuming it again
            intent.setData(null);
        }

        // storedLabels is not cleared, so the banner is rebuilt from them on each resume.
        if (storedLabels != null) {
            displayPromoBanner(storedLabels);
        }

        // The country of residence dialog appears on every resume until a country is stored.
        if (app.getReservation().getCountryOfResidence().get() == null) {
            showDialog(DIALOG_COUNTRY_OF_RESIDENCE);
        }
        Boolean appRater = (Boolean) getIntent().getSerializableExtra(PARAM_APPRATER);
        if (appRater != null && appRater && !alreadyRatedThisRun) {
            alreadyRatedThisRun = true;
            AppRaterUtils.appLaunched(this);
        }
        // Extras chosen later in the flow are cleared on each return to this screen.
        SelectedExtras.clean();
        // Updates the greeting header and the age display.
        checkLogged();
    }

    @Override
    protected void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus only while registered between onStart and onStop.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onLoggedChanged(LoggedChanged event) {
        checkLogged();
    }

    /**
     * The age display is rebuilt as well because a login can add a stored birthday.
     */
    private void checkLogged() {
        Saves saves = new Saves(this);
        boolean logged = saves.getLogged();
        if (logged) {
            loggedHeader.setVisibility(View.VISIBLE);
            loggedHeader.setText(getString(R.string.label_hello) + " " + saves.getCompletName());
        } else {
            loggedHeader.setVisibility(View.GONE);
        }
        updateAgeDisplay();
    }

    /**
     * Checks in order: DATECO parsed and not in the past, DATECI strictly after DATECO, then
     * STATIONCO and STATIONCI each four capital letters and two digits. The first failed check is
     * logged and the link is ignored, so "ABCD12" passes and "abcd12" fails.
     */
    private boolean checkDeepLink(Map<String, String> parameters) {
        DateTime dateco = stringToDate(parameters.get("DATECO"));
        if ((dateco != null) && !dateco.isBeforeNow()) {
            DateTime dateci = stringToDate(parameters.get("DATECI"));
            if ((dateci != null) && dateci.isAfter(dateco.toInstant())) {
                String stationco = parameters.get("STATIONCO");
                if ((stationco != null) && stationco.matches("[A-Z]{4}[0-9]{2}")) {
                    String stationci = parameters.get("STATIONCI");
                    if ((stationci != null) && stationci.matches("[A-Z]{4}[0-9]{2}")) {
                        // All the required data is filled out
                        return true;
                    } else {
                        LogHelper.log(Log.ERROR, this.getClass().getCanonicalName(), "Stationci is required and well format. This deeplink is ignored");
                        return false;
                    }
                } else {
                    LogHelper.log(Log.ERROR, this.getClass().getCanonicalName(), "Stationco is required and well format. This deeplink is ignored");
                    return false;
                }
            } else {
                LogHelper.log(Log.ERROR, this.getClass().getCanonicalName(), "Dateci is required and well format. This deeplink is ignored");
                return false;
            }
        } else {
            LogHelper.log(Log.ERROR, this.getClass().getCanonicalName(), "Dateco is required and well format. This deeplink is ignored");
            return false;
        }
    }

    /**
     * Stores the dates and station codes, then asks the server for both stations' details; names
     * and countries are filled in when onLoad receives them. The other parameters are each applied
     * only when valid.
     */
    private void useDeepLink(Map<String, String> parameters) {
        StoredReservation reservation = app.getReservation();
        //Dates
        DateTime dateco = stringToDate(parameters.get("DATECO"));
        DateTime dateci = stringToDate(parameters.get("DATECI"));
        reservation.setPickupDateTime(dateco);
        reservation.setDropoffDateTime(dateci);
        showDatesAndTimes();
        //Stations
        stationco = parameters.get("STATIONCO");
        stationci = parameters.get("STATIONCI");
        reservation.getPickupStationCode().set(stationco);
        reservation.getDropoffStationCode().set(stationci);
        GetStationDetailsFunction getStationDetailsFunction = new GetStationDetailsFunction();
        Information.GetStationDetailsRequest requestCo = reservation.buildStationDetailRequest(stationco);
        Information.GetStationDetailsRequest requestCi = reservation.buildStationDetailRequest(stationci);
        cacheKeyCo = app.getCacheKey(getStationDetailsFunction, requestCo);
        cacheKeyCi = app.getCacheKey(getStationDetailsFunction, requestCi);
        waitingCi = waitingCo = true;
        ServerDataLoader.load(this, app.getClient(), getStationDetailsFunction, requestCo);
        ServerDataLoader.load(this, app.getClient(), getStationDetailsFunction, requestCi);
        //Country of residence
        String cntrycode = parameters.get("CNTRY");
        String[] isoCountries = Locale.getISOCountries();
        // Only a code listed in Locale.getISOCountries is used, with its display name in the
        // device language as label.
        if (cntrycode != null && Arrays.asList(isoCountries).contains(cntrycode)) {
            Locale locale = new Locale("", cntrycode);
            Country countryOfResidence = new Country();
            countryOfResidence.setCode(cntrycode);
            countryOfResidence.setLabel(locale.getDisplayCountry());
            reservation.getCountryOfResidence().set(countryOfResidence);
        }
        //Email
        String email = parameters.get("EML");
        // Email and phone are stored even when absent, which sets them to null.
        reservation.getEmail().set(email);
        //Personal Details
        String titl = getResources().getString(R.string.array_title);
        // A title is taken only when it is one of the semicolon-separated entries of array_title.
        String[] titles = titl.split(";");
        String cntrytitle = parameters.get("TITLE");
        if (cntrytitle != null && Arrays.asList(titles).contains(cntrytitle)) {
            reservation.getTitle().set(cntrytitle);
        }
        String fnam = parameters.get("FNAME");
        if (fnam != null && fnam.length() > 0) {
            reservation.getFirstName().set(fnam);
        }
        String lnam = parameters.get("LNAME");
        if (lnam != null && lnam.length() > 0) {
            reservation.getLastName().set(lnam);
        }
        String numberPhone = parameters.get("PHONE");
        reservation.getCellPhone().set(numberPhone);
        //Driver ID
        String driverID = parameters.get("DRIVERID");
        // A digits-only id too long for a long, such as 20 digits, fails parseLong and is ignored.
        if (driverID != null && driverID.matches("[0-9]+")) {
            try {
                reservation.getEuropcarId().set(Long.parseLong(driverID));
            } catch (NumberFormatException e) {
                LogHelper.log(Log.ERROR, this.getClass().getCanonicalName(), "Driver id is out of range. It is ignored");
            }
        }
        // Contract ID
        String contractId = parameters.get("CTRCT");
        // A contract id must be exactly eight digits. setChecked runs the checkbox listener first,
        // and the setText after it puts this code in the field over the listener's value.
        if (contractId != null && contractId.matches("[0-9]{8}")) {
            vwPromotionCode.setVisibility(View.VISIBLE);
            cbPromotioncode.setChecked(true);
            reservation.getContractId().set(contractId);
            inpContractId.setText(contractId);
        }
    }

    /**
     * Parses "yyyyMMddHHmm", twelve digits from year to minute, in the default time zone; a null
     * input gives null, and text that does not parse is logged and also gives null.
     */
    private DateTime stringToDate(String date) {
        if (date == null) {
            return null;
        }
        DateTime datet;
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyyMMddHHmm");
        try {
            datet = fmt.parseDateTime(date);
        } catch (IllegalArgumentException e) {
            LogHelper.log(Log.ERROR, this.getClass().getCanonicalName(), "New exception : " + e);
            datet = null;
        }

        return datet;
    }

    @Override
    public void onLoad(ProtobufResult<Information.GetStationDetailsResponse> result) {

        final StoredReservation reservation = app.getReservation();
        if (result.isSuccessful()) {
            // A response whose station code differs from stationco, or that arrives once the
            // pickup is handled, is taken as the return; so when both codes are equal the first
            // response fills the pickup and the second the return.
            if (!result.getPayload().getSummary().getStationCode().equals(stationco) || !waitingCo) {
                waitingCi = false;
                // The raw response is cached under the key useDeepLink computed for that request.
                app.getCacheDirProxy().cache(cacheKeyCi, result.getPayload().toByteArray());
                fillDropOffStationData(result.getPayload(), reservation);
            } else {
                waitingCo = false;
                app.getCacheDirProxy().cache(cacheKeyCo, result.getPayload().toByteArray());
                fillPickUpStationData(result.getPayload(), reservation);
            }
        } else {
            // A failed load leaves its waiting flag set, so the automatic search below does not
            // run.
            ClientErrorHandlingUtils.handleError(this, result);
        }
        // With both stations handled, return-to-same-location is set when either code is missing
        // or both match ignoring case. The search button is then clicked from code, which runs the
        // same checks as a user tap.
        if (!waitingCi && !waitingCo) {
            if (reservation.getPickupStationCode().get() == null || reservation.getDropoffStationCode().get() == null
                    || reservation.getPickupStationCode().get().equalsIgnoreCase(reservation.getDropoffStationCode().get())
                    ) {
                reservation.getReturnToSameLocation().set(true);
            } else {
                reservation.getReturnToSameLocation().set(false);
            }
            setContinueButtonState();
            // Switch to next page
            findViewById(R.id.btn_search).performClick();
        }
    }

    /**
     * Stores the deep-link code kept in stationco, not the code in the payload, with the station
     * name and the country from the response.
     */
    private void fillPickUpStationData(Information.GetStationDetailsResponse payload, StoredReservation reservation) {
        reservation.getPickupStationCode().set(stationco);
        reservation.getPickupStationName().set(payload.getSummary().getStationName());
        String cntrycode = payload.getSummary().getCountryCode();
        Country country = new Country();
        country.setCode(cntrycode);
        country.setLabel(payload.getAddress().getCountryName());
        reservation.getPickupCountry().set(country);
    }

    /**
     * Same as the pickup fill, using stationci and the dropoff fields.
     */
    private void fillDropOffStationData(Information.GetStationDetailsResponse payload, StoredReservation reservation) {
        reservation.getDropoffStationCode().set(stationci);
        reservation.getDropoffStationName().set(payload.getSummary().getStationName());
        String cntrycode = payload.getSummary().getCountryCode();
        Country country = new Country();
        country.setCode(cntrycode);
        country.setLabel(payload.getAddress().getCountryName());
        reservation.getDropoffCountry().set(country);
    }

    /**
     * Time dialog opened at TIME_PICKER_START_HOUR in a 24-hour view. The positive button passes
     * the picker's current hour and minute to the listener; any other button only clears the
     * picker's focus.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private class Force15Minutes extends TimePickerDialog {
        private final OnTimeSetListener callback;
        private TimePicker timePicker;

        public Force15Minutes(Context context, OnTimeSetListener callBack) {
            super(context, callBack, TIME_PICKER_START_HOUR, 0, true);
            // Kept here because onClick is overridden and calls the listener itself.
            this.callback = callBack;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (timePicker != null && callback != null && which == DialogInterface.BUTTON_POSITIVE) {
                callback.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            } else if (timePicker != null) {// in case another button triggered this handler
                timePicker.clearFocus();
            }
        }

        @Override
        public void setTitle(CharSequence title) {
            super.setTitle(getString(R.string.set_time));
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Reads a platform internal id through reflection. Any failure is logged and the
            // picker is then searched for in the dialog's view hierarchy.
            try {
                // Look up the platform's internal time picker view
                Class<?> classForid = Class.forName("com.android.internal.R$id");
                Field timePicker = classForid.getField("timePicker");
                // The field is static, so getInt takes null; the view with that id is taken to be
                // the dialog's time picker.
                this.timePicker = ((TimePicker) findViewById(timePicker.getInt(null)));
                this.timePicker.setIs24HourView(true);
            }
            catch (Exception e) {
                LogHelper.log(Log.ERROR, TAG, "New exception : " + " onAttachedToWindow " + e);
                this.timePicker = findTimePicker(getWindow().getDecorView());
                if (this.timePicker != null) {
                    this.timePicker.setIs24HourView(true);
                }
            }

        }

        /**
         * Depth-first search that returns the first TimePicker in child order, or null when the
         * tree has none.
         */
        private TimePicker findTimePicker(View view) {
            if (view instanceof TimePicker) {
                return (TimePicker) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    TimePicker found = findTimePicker(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();
        // Whether the user is logged in is read at tap time, leading to MyAccountActivity when
        // logged in and to MyAccountLoginActivity otherwise.
        getActionBarLayout().findViewById(R.id.actionbar_login).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (new Saves(FindCarActivity.this).getLogged()) {
                    Intent intent = new Intent(FindCarActivity.this, MyAccountActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    Intent intent = new Intent(FindCarActivity.this, MyAccountLoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });
    }

    @Override
    protected int menuPosition() {
        // Returns position 1 to MenuDrawerActivity for this screen.
        return 1;
    }
}
