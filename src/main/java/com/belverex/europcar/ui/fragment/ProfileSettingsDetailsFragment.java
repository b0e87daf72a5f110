/*
 * Collects the address and phone part of the profile settings flow, reading and writing the shared
 * Account singleton. onCreate may copy a phone number from the current reservation into Account,
 * and onViewCreated later prefills the text fields from Account. onViewCreated also binds views,
 * sets up the dial-code spinner and validators, and starts the loader whose onLoadFinished fills
 * the spinner and selects the saved dial code. nextStep runs the validation manager and, on
 * success, replaces this screen with the driver-info fragment; saveAccountInformations copies the
 * fields back into Account.
 */
package com.belverex.europcar.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverex.europcar.R;
import com.belverex.europcar.adapter.ProfileSettingAdapter;
import com.belverex.europcar.data.Account;
import com.belverex.europcar.data.SelectedReservation;
import com.belverex.europcar.loader.CountryDialCodeLoader;
import com.belverex.europcar.manager.validation.EditTextValidator;
import com.belverex.europcar.manager.validation.SpinnerValidator;
import com.belverex.europcar.manager.validation.ValidationPattern;
import com.belverex.europcar.model.dialcode.CountryDialCode;
import com.belverex.europcar.model.reservation.Reservation;
import com.belverex.europcar.util.KeyboardUtils;
import com.belverex.europcar.util.LoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment used in the profile section to get the address and phone details of the profile settings
 */
public class ProfileSettingsDetailsFragment extends ProfileSettingsAbstractFragment
        implements LoaderManager.LoaderCallbacks<List<CountryDialCode>> {

    /**
     * Maximum length of the zip code field
     */
    private static final int ZIP_CODE_MAX_LENGTH = 10;

    @Bind(R.id.profile_settings_countries)
    Spinner countryDialCodeSpinner;
    @Bind(R.id.profile_settings_address1)
    EditText address1EditText;
    @Bind(R.id.profile_settings_address2)
    EditText address2EditText;
    @Bind(R.id.profile_settings_postal_code)
    EditText postalCodeEditText;
    @Bind(R.id.profile_settings_city)
    EditText cityEditText;
    @Bind(R.id.profile_settings_phone_number)
    EditText phoneNumberEditText;

    @Bind(R.id.profile_settings_address1_error)
    TextView address1Error;
    @Bind(R.id.profile_settings_address2_error)
    TextView address2Error;
    @Bind(R.id.profile_settings_postal_code_error)
    TextView postalCodeError;
    @Bind(R.id.profile_settings_city_error)
    TextView cityError;

    /**
     * Kept as a field, not only registered with the manager, because onLoadFinished must reach it
     * to switch off spinner validation before selecting a dial code in code.
     */
    private SpinnerValidator<CountryDialCode> countryDialCodeSpinnerValidator;

    /**
     * Shared by reference with countryDialCodeAdapter, so onLoadFinished changes the adapter's
     * contents by clearing and refilling this list, not by building a new one.
     */
    private List<CountryDialCode> countryDialCodes;
    private ProfileSettingAdapter<CountryDialCode> countryDialCodeAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Account account = Account.getInstance();

        // Set phone number if available and not already set
        SelectedReservation selectedReservation = SelectedReservation.getInstance();
        if (selectedReservation != null) {
            Reservation reservation = selectedReservation.getReservation();
            if (reservation != null) {
                // The reservation number is copied only when it is non-empty and the account has
                // none. For example, reservation "0612" with an empty account number sets "0612";
                // an account that already holds "0700" keeps it.
                String reservationPhoneNumber = reservation.getCustomer().getPhoneNumber();
                if (!TextUtils.isEmpty(reservationPhoneNumber) && TextUtils.isEmpty(account.getPhoneNumber())) {
                    account.setPhoneNumber(reservationPhoneNumber);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_profile_settings_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before anything below, since every bound field stays null until the binder has
        // filled it.
        ButterKnife.bind(this, view);

        // A fresh list on each view creation; the adapter below holds this same instance, which is
        // what lets onLoadFinished update the spinner by changing it.
        countryDialCodes = new ArrayList<>();
        countryDialCodeAdapter =
                new ProfileSettingAdapter<CountryDialCode>(getContext(), android.R.layout.simple_dropdown_item_1line,
                        countryDialCodes,
                        "",
                        CountryDialCode.class) {
                    @Override
                    protected String getText(int position) {
                        // getText treats position 0 as having no item and maps position n to
                        // countryDialCodes.get(n - 1). With a list holding one entry named Belgium
                        // with dial code +32, position 1 yields "Belgium ( +32 )" and position 0
                        // yields "".
                        if (position > 0) {
                            CountryDialCode countryDialCode = countryDialCodes.get(position - 1);
                            if (countryDialCode != null) {
                                StringBuilder sb = new StringBuilder();
                                sb.append(countryDialCode.getName())
                                        .append(" ( ")
                                        .append(countryDialCode.getDialCode())
                                        .append(" )");
                                return sb.toString();
                            }
                        }
                        return "";
                    }
                };
        countryDialCodeSpinner.setAdapter(countryDialCodeAdapter);

        // setFilters replaces any filters already on the field, and the length filter truncates
        // typed or pasted input beyond 10 characters, e.g. an 12-character paste keeps its first
        // 10.
        InputFilter[] zipCodeFilterArray = new InputFilter[1];
        zipCodeFilterArray[0] = new InputFilter.LengthFilter(ZIP_CODE_MAX_LENGTH);
        postalCodeEditText.setFilters(zipCodeFilterArray);

        // Registered before the loader starts so that countryDialCodeSpinnerValidator is set by
        // the time onLoadFinished uses it.
        initValidators();

        // The id CountryDialCodeLoader.LOADER_ID must match the case in onCreateLoader, otherwise
        // no loader is created.
        LoaderUtils.restartLoader(getLoaderManager(), CountryDialCodeLoader.LOADER_ID, null, this);

        // Runs after onCreate, so a phone number copied from the reservation there shows up in the
        // phone field here. The dial code is not prefilled here; onLoadFinished selects it once
        // the list exists.
        prefilledInformations();
    }

    private void initValidators() {
        getValidationManager().add(new EditTextValidator.Builder(address1EditText, false, true)
                .validationPattern(ValidationPattern.LETTERS_NUMBERS)
                .error(address1Error).build());

        // Differs from the address1 validator only in the second Builder argument; the other
        // fields pass false there.
        getValidationManager().add(new EditTextValidator.Builder(address2EditText, true, true)
                .validationPattern(ValidationPattern.LETTERS_NUMBERS)
                .error(address2Error).build());

        getValidationManager().add(new EditTextValidator.Builder(postalCodeEditText, false, true)
                .validationPattern(ValidationPattern.LETTERS_NUMBERS)
                .error(postalCodeError).build());

        // City accepts letters only, while the address and postal code fields also allow digits.
        getValidationManager().add(new EditTextValidator.Builder(cityEditText, false, true)
                .validationPattern(ValidationPattern.LETTERS)
                .error(cityError).build());

        countryDialCodeSpinnerValidator = new SpinnerValidator<>(countryDialCodeSpinner);
        getValidationManager().add(countryDialCodeSpinnerValidator);

        // No error view is attached, unlike the address fields. The pattern accepts an optional
        // leading plus followed by digits and spaces only: "+33 6 12" matches, while "06-12" fails
        // on the hyphen and "++33" fails on the second plus.
        getValidationManager().add(new EditTextValidator.Builder(phoneNumberEditText, false, true)
                // Pattern can contain allowed characters in a phone number
                .validationPattern("^\\+?[\\d\\s]+$")
                .build());
    }

    @Override
    protected void prefilledInformations() {
        Account account = Account.getInstance();
        prefillView(address1EditText, account.getAddress1());
        prefillView(address2EditText, account.getAddress2());
        prefillView(postalCodeEditText, account.getPostalCode());
        prefillView(cityEditText, account.getCity());
        prefillView(phoneNumberEditText, account.getPhoneNumber());
    }

    @Override
    protected void saveAccountInformations() {
        Account account = Account.getInstance();
        account.setAddress1(address1EditText.getText().toString());
        account.setAddress2(address2EditText.getText().toString());
        account.setPostalCode(postalCodeEditText.getText().toString());
        account.setCity(cityEditText.getText().toString());
        // Stores whatever item the spinner reports as selected, cast to CountryDialCode.
        account.setCountryDialCode((CountryDialCode) countryDialCodeSpinner.getSelectedItem());
        account.setPhoneNumber(phoneNumberEditText.getText().toString());
    }

    @OnClick(R.id.btn_continue)
    public void nextStep(TextView nextTextView) {
        // Close the keyboard if it's open
        KeyboardUtils.hideKeyboard(nextTextView, 0);

        // Hiding the keyboard happens before validation, so it closes whether or not the form
        // passes. Only a passing form swaps in the driver-info step, added to the back stack so
        // back returns here, and commitAllowingStateLoss lets the commit go through even after the
        // activity has saved its state.
        if (getValidationManager().validate()) {
            // Move to the driver info step of the profile settings
            ProfileSettingsDriverInfoFragment driverInfoFragment = new ProfileSettingsDriverInfoFragment();
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(
                            R.anim.slide_in_right, R.anim.slide_out_left,
                            R.anim.slide_in_left1, R.anim.slide_out_right1)
                    .replace(R.id.content_frame, driverInfoFragment, "ProfileDriverLicenceInfo")
                    .addToBackStack("ProfileDriverLicenceInfo")
                    .commitAllowingStateLoss();
        }
    }

    @OnClick(R.id.btn_cancel)
    public void cancel(TextView button) {
        showCancelDialog();
    }

    @Override
    public Loader<List<CountryDialCode>> onCreateLoader(int id, Bundle args) {
        // Any id other than CountryDialCodeLoader.LOADER_ID returns null.
        Loader<List<CountryDialCode>> ret = null;
        // Only CountryDialCodeLoader.LOADER_ID yields a loader; the id passed to restartLoader in
        // onViewCreated must match this case.
        switch (id) {
            case CountryDialCodeLoader.LOADER_ID:
                ret = new CountryDialCodeLoader(getContext());
                break;
        }
        return ret;
    }

    @Override
    public void onLoadFinished(Loader<List<CountryDialCode>> loader, List<CountryDialCode> data) {
        // The list is cleared first, so a null result leaves the spinner with no dial codes, not
        // with the previous ones.
        countryDialCodes.clear();
        if (data != null) {
            countryDialCodes.addAll(data);
        }
        countryDialCodeAdapter.notifyDataSetChanged();

        Account account = Account.getInstance();
        CountryDialCode countryDialCode = account.getCountryDialCode();
        // The saved dial code is selected only when the account has one and the adapter finds it;
        // otherwise the spinner keeps its current position.
        if (countryDialCode != null) {
            int position = countryDialCodeAdapter.getPosition(countryDialCode);
            if (position != -1) {
                // Spinner validation is switched off before the selection made in code.
                countryDialCodeSpinnerValidator.setCanValidate(false);
                countryDialCodeSpinner.setSelection(position);
            }
        }
    }

    /**
     * Nothing is released here, so countryDialCodes and the adapter keep the last delivered list
     * after a reset.
     */
    @Override
    public void onLoaderReset(Loader<List<CountryDialCode>> loader) {

    }
}
