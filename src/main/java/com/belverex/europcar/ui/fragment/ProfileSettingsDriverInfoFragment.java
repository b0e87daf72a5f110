/*
 * Drives the driver-licence step of profile editing. A loader fills a country spinner; the screen
 * also has city and licence-number fields and three date fields set through a date picker. Its
 * terms checkboxes change depending on whether the default locale is Italian. Whatever country is
 * selected decides which date fields are shown and which date validators are registered with the
 * validation manager from the base class. When the loader delivers, the adapter's list is refilled
 * and the views are prefilled from the Account singleton. Continue runs every registered
 * validator, writes the values back to Account and tells the hosting activity the profile is
 * complete.
 */
package com.belverex.europcar.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverex.europcar.EuropcarApplication;
import com.belverex.europcar.R;
import com.belverex.europcar.adapter.Callback1;
import com.belverex.europcar.adapter.ProfileSettingAdapter;
import com.belverex.europcar.data.Account;
import com.belverex.europcar.data.StoredReservation;
import com.belverex.europcar.loader.CountryRequirementLoader;
import com.belverex.europcar.manager.validation.DateTextValidator;
import com.belverex.europcar.manager.validation.EditTextValidator;
import com.belverex.europcar.manager.validation.SpinnerValidator;
import com.belverex.europcar.manager.validation.ValidationManager;
import com.belverex.europcar.manager.validation.ValidationPattern;
import com.belverex.europcar.manager.validation.Validator;
import com.belverex.europcar.model.accountcreation.CountryRequirement;
import com.belverex.europcar.ui.activity.ProfileSettingsActivity;
import com.belverex.europcar.util.KeyboardUtils;
import com.belverex.europcar.util.LoaderUtils;
import com.belverex.europcar.util.SpanUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * One object serves as the layout's owner, as the loader callback for the country list and as the
 * date picker listener. Loader results are routed by loader id and picker results by the request
 * codes below.
 */
public class ProfileSettingsDriverInfoFragment extends ProfileSettingsAbstractFragment
        implements LoaderManager.LoaderCallbacks<List<CountryRequirement>>, DatePickerFragment.OnDateSetListener {

    /**
     * Request codes echoed back to onDateSet to tell the three pickers apart, so they must stay
     * distinct.
     */
    private static final int SELECT_ISSUE_DATE = 1316;
    private static final int SELECT_EXPIRY_DATE = 1317;
    private static final int SELECT_BIRTH_DATE = 1318;

    @Bind(R.id.profile_settings_countries)
    Spinner countriesSpinner;
    /**
     * Built in initValidators. Its callback passes the selected country requirement to
     * enableLicenceInfo, which is what shows or hides the date fields and adds or removes their
     * validators.
     */
    private SpinnerValidator countriesValidator;

    @Bind(R.id.profile_settings_city)
    EditText cityEditText;

    @Bind(R.id.profile_settings_driver_licence_number)
    EditText licenceNumberEditText;

    @Bind(R.id.profile_settings_driver_licence_issue_lbl)
    TextView issueDateLblTextView;

    @Bind(R.id.profile_settings_driver_licence_issue)
    TextView issueDateTextView;
    /**
     * Created in initValidators but not registered there. enableLicenceInfo adds it only when the
     * selected country asks for an issue date.
     */
    private DateTextValidator issueDateValidator;

    /**
     * Parsed value kept next to the displayed text. It is set either by prefilledInformations or
     * by onDateSet, and saveAccountInformations stores it together with the text.
     */
    DateTime issueDate;

    @Bind(R.id.profile_settings_driver_licence_expiry_lbl)
    TextView expiryDateLblTextView;

    @Bind(R.id.profile_settings_driver_licence_expiry)
    TextView expiryDateTextView;
    private DateTextValidator expiryDateValidator;

    DateTime expiryDate;

    @Bind(R.id.profile_settings_driver_birth_lbl)
    TextView birthDateLblTextView;

    @Bind(R.id.profile_settings_driver_birth)
    TextView birthDateTextView;
    private DateTextValidator birthDateValidator;

    DateTime birthDate;

    @Bind(R.id.profile_settings_city_error)
    TextView cityError;
    @Bind(R.id.profile_settings_driver_licence_number_error)
    TextView licenceNumberError;
    @Bind(R.id.profile_settings_driver_licence_issue_error)
    TextView issueDateError;
    @Bind(R.id.profile_settings_driver_licence_expiry_error)
    TextView expiryDateError;
    @Bind(R.id.profile_settings_terms_and_conditions_checkbox)
    CheckBox termsAndConditionsCheckbox;
    @Bind(R.id.profile_settings_terms_and_conditions_textview)
    TextView termsAndConditionTextView;
    @Bind(R.id.profile_settings_driver_licence_tac_error)
    TextView termsAndConditionsError;

    /**
     * Can be null. When it is, the issue and expiry validators accept any date because they have
     * no pickup or drop-off time to compare against.
     */
    private StoredReservation storedReservation;

    /**
     * The adapter holds this exact list instance, and onLoadFinished changes it in place.
     * Assigning a new list to this field would leave the adapter showing the old one.
     */
    private List<CountryRequirement> countryRequirements;
    /**
     * Row 0 of this adapter is the hint label, and row n shows countryRequirements.get(n - 1), as
     * getText below shows.
     */
    private ProfileSettingAdapter<CountryRequirement> countryRequirementAdapter;
    @Bind(R.id.profile_settings_terms_and_conditions_italyonly)
    View termsAndConditionsItalyOnlyContainer;
    @Bind(R.id.profile_settings_terms_and_conditions_checkbox_italy_1)
    CheckBox checkboxOneForItaly;
    @Bind(R.id.profile_settings_terms_and_conditions_checkbox_italy_2)
    CheckBox checkboxTwoForItaly;
    @Bind(R.id.profile_settings_terms_and_conditions_checkbox_italy_3)
    CheckBox checkboxThreeForItaly;

    @Bind(R.id.profile_settings_terms_and_conditions_textview_italy_1)
    TextView textViewForItalyCheckboxOne;
    @Bind(R.id.profile_settings_terms_and_conditions_textview_italy_2)
    TextView textViewForItalyCheckboxTwo;
    @Bind(R.id.profile_settings_terms_and_conditions_textview_italy_3)
    TextView textViewForItalyCheckboxThree;
    @Bind(R.id.profile_settings_driver_licence_tac_italyonly_error)
    TextView termsAndConditionsItalyOnlyError;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_profile_settings_driver_info, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before every later step in this method, since each of them reads a bound view
        // field.
        ButterKnife.bind(this, view);

        // The reservation comes from the application object. Its pickup and drop-off times bound
        // the licence dates checked in initValidators.
        storedReservation = ((EuropcarApplication) getActivity().getApplicationContext()).getReservation();

        countryRequirements = new ArrayList<>();
        countryRequirementAdapter = new ProfileSettingAdapter<CountryRequirement>(getContext(),
                android.R.layout.simple_dropdown_item_1line, countryRequirements,
                getString(R.string.label_driver_license_country_issue), CountryRequirement.class) {
            @Override
            protected String getText(final int position) {
                // Worked example: position 0 is the hint row and returns "". Position 3 returns
                // the name of countryRequirements.get(2). A null entry also returns "".
                if (position > 0) {
                    final CountryRequirement countryRequirement = countryRequirements.get(position - 1);
                    if (countryRequirement != null) {
                        return countryRequirement.getName();
                    }
                }
                return "";
            }
        };

        countriesSpinner.setAdapter(countryRequirementAdapter);

        Locale locale = Locale.getDefault();
        // Locale.equals compares language, country and variant. So it_IT matches ITALY and plain
        // "it" matches ITALIAN, but it_CH matches neither and gets the non-Italian layout.
        // initValidators and saveAccountInformations repeat this exact test, so all three places
        // choose the same branch.
        boolean italian = locale.equals(Locale.ITALY) || locale.equals(Locale.ITALIAN);
        if (!italian) {
            // Non-Italian branch: one terms text with links, the Italian-only checkbox group
            // hidden, and the standard acceptance error message.
            termsAndConditionTextView.setText(SpanUtils.getConfirmTACWithLinks(getActivity(), true));
            termsAndConditionsItalyOnlyContainer.setVisibility(View.GONE);
            termsAndConditionsError.setText(R.string.label_mobile_eready_accept);
        } else {
            // Italian branch: the extra checkbox group is shown with its three texts, and both
            // error views use the Italian legal message.
            termsAndConditionsItalyOnlyContainer.setVisibility(View.VISIBLE);
            termsAndConditionTextView.setText(SpanUtils.getItalianTAC(getContext()));
            textViewForItalyCheckboxOne.setText(R.string.label_driver_prof_text6);
            textViewForItalyCheckboxTwo.setText(R.string.label_third_party_driver_italyonly);
            textViewForItalyCheckboxThree.setText(R.string.label_sensitive_data_driver_italyonly_me);
            termsAndConditionsError.setText(R.string.label_myeuropcar_error_leg_italyonly);
            termsAndConditionsItalyOnlyError.setText(R.string.label_myeuropcar_error_leg_italyonly);
        }
        // LinkMovementMethod makes the link spans in the terms text respond to taps. requestLayout
        // re-measures the view after its text was replaced.
        termsAndConditionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        termsAndConditionTextView.requestLayout();

        // Validators are created after the views are bound and the locale-specific texts are set.
        // The loader is restarted last, so onLoadFinished, which prefills the views, finds the
        // adapter and the validators already in place.
        initValidators();

        LoaderUtils.restartLoader(getLoaderManager(), CountryRequirementLoader.LOADER_ID, null, this);
    }

    /**
     * Registers the validators that always apply: country, city, licence number and the main terms
     * checkbox. In the Italian layout it also registers the third Italian checkbox; the first two
     * are saved but never required. The three date validators are only created here, because
     * enableLicenceInfo decides which of them to register.
     */
    private void initValidators() {
        countriesValidator = new SpinnerValidator<>(countriesSpinner, new Callback1<CountryRequirement>() {
            @Override
            public void call(final CountryRequirement nationality) {
                enableLicenceInfo(nationality);
            }
        });

        getValidationManager().add(countriesValidator);
        // City accepts only the LETTERS pattern, with errors shown in cityError. The licence
        // number below uses LETTERS_NUMBERS with licenceNumberError.
        getValidationManager().add(new EditTextValidator.Builder(cityEditText, false, true)
                .validationPattern(ValidationPattern.LETTERS).error(cityError).build());
        getValidationManager().add(new EditTextValidator.Builder(licenceNumberEditText, false, true)
                .validationPattern(ValidationPattern.LETTERS_NUMBERS).error(licenceNumberError).build());
        getValidationManager().add(new ValidationManager.ViewValidator<CheckBox>(termsAndConditionsCheckbox) {
            @Override
            public Boolean validate() {
                // Shows the error under the checkbox while it is unchecked and hides it once it is
                // checked. The returned state is the validation result.
                termsAndConditionsError.setVisibility(view.isChecked() ? View.GONE : View.VISIBLE);
                return view.isChecked();
            }
        });

        Locale locale = Locale.getDefault();
        boolean italian = locale.equals(Locale.ITALY) || locale.equals(Locale.ITALIAN);
        if (italian) {
            getValidationManager().add(new ValidationManager.ViewValidator<CheckBox>(checkboxThreeForItaly) {
                @Override
                public Boolean validate() {
                    termsAndConditionsItalyOnlyError.setVisibility(view.isChecked() ? View.GONE : View.VISIBLE);
                    return view.isChecked();
                }
            });
        }


        issueDateValidator = DateTextValidator.apply(issueDateTextView, new Validator<DateTime>() {
            @Override
            public boolean validate(final DateTime value) {
                // The issue date must be strictly more than one year before pickup. Example: an
                // issue date exactly one year before the pickup time fails, because isBefore is
                // strict, while one a day earlier passes.
                return storedReservation != null ? value.isBefore(storedReservation.getPickupDateTime()
                        .minusYears(1)) : true;
            }
        }, false, issueDateError, R.string.label_mobile_eready_oneyearlicense);
        expiryDateValidator = DateTextValidator.apply(expiryDateTextView, new Validator<DateTime>() {
            @Override
            public boolean validate(final DateTime value) {
                // The expiry date must be strictly after the moment one day before drop-off.
                // Example: with drop-off at 10:00, an expiry at 10:00 the day before fails and one
                // at 10:01 that day passes.
                return storedReservation != null ? value.isAfter(storedReservation.getDropoffDateTime()
                        .minusDays(1)) : true;
            }
        }, false, expiryDateError, R.string.label_mobile_eready_licensevalidity);
        birthDateValidator = DateTextValidator.apply(birthDateTextView, new Validator<DateTime>() {
            @Override
            public boolean validate(final DateTime value) {
                // Requires an age of more than 18 years, measured against the clock when
                // validation runs. Unlike the other two date validators, no error view or message
                // is passed.
                return value.isBefore(DateTime.now().minusYears(18));
            }
        }, false);
    }

    @Override
    protected void prefilledInformations() {
        // Fills the views from the Account singleton. A date is parsed only when prefillView
        // returns true for it, and it is parsed with the same pattern resource used for the
        // account date strings. Joda's parse throws if a stored string does not match that
        // pattern.
        final Account account = Account.getInstance();

        final DateTimeFormatter dtf = DateTimeFormat.forPattern(getString(R.string.account_creation_date_format));
        prefillView(cityEditText, account.getIssueCity());
        if (prefillView(issueDateTextView, account.getLicenceIssueDateStr())) {
            issueDate = DateTime.parse(account.getLicenceIssueDateStr(), dtf);
        }
        if (prefillView(expiryDateTextView, account.getLicenceExpiryDateStr())) {
            expiryDate = DateTime.parse(account.getLicenceExpiryDateStr(), dtf);
        }
        prefillView(licenceNumberEditText, account.getDriverLicenceNumber());
        if (prefillView(birthDateTextView, account.getBirthDateStr())) {
            birthDate = DateTime.parse(account.getBirthDateStr(), dtf);
        }

        final String countryStr = account.getCountryStr();
        // The null checks let this method return quietly if it runs before onViewCreated has built
        // the adapter and bound the spinner.
        if (!TextUtils.isEmpty(countryStr) && countryRequirementAdapter != null && countriesSpinner != null) {
            for (int i = 0; i < countryRequirementAdapter.getCount(); i++) {
                // The country is matched by name, and the first match wins. Its adapter index i is
                // used directly as the spinner position. Resetting the background restores the
                // field's normal look.
                if (TextUtils.equals(countryStr, countryRequirementAdapter.getItem(i).getName())) {
                    countriesSpinner.setSelection(i);
                    countriesSpinner.setBackgroundResource(R.drawable.field_background_normal);
                    break;
                }
            }
        }
    }

    /**
     * Writes the form back to Account. The issue and expiry dates are stored only when the
     * selected country requires them, and otherwise cleared to null, so a date entered for a
     * previously selected country is not kept. The birth date follows the field's visibility,
     * which enableLicenceInfo sets. The four legal flags are written only in the Italian layout;
     * otherwise Account keeps its previous values.
     */
    @Override
    protected void saveAccountInformations() {
        final Account account = Account.getInstance();

        // getSelectedItem can return null, so every requirement-dependent branch below checks for
        // null before using it.
        CountryRequirement countryRequirement = (CountryRequirement) countriesSpinner.getSelectedItem();
        if (countryRequirement != null) {
            account.setCountryStr(countryRequirement.getName());
            account.setIssueCountry(countryRequirement.getCode());
        }
        account.setIssueCity(cityEditText.getText().toString());
        account.setDriverLicenceNumber(licenceNumberEditText.getText().toString());
        if (countryRequirement != null && countryRequirement.isIssueDate()) {
            account.setLicenceIssueDateStr(issueDateTextView.getText().toString());
            account.setLicenceIssueDate(issueDate);
        } else {
            account.setLicenceIssueDateStr(null);
            account.setLicenceIssueDate(null);
        }
        if (countryRequirement != null && countryRequirement.isExpiryDate()) {
            account.setLicenceExpiryDateStr(expiryDateTextView.getText().toString());
            account.setLicenceExpiryDate(expiryDate);
        } else {
            account.setLicenceExpiryDateStr(null);
            account.setLicenceExpiryDate(null);
        }
        if (birthDateTextView.getVisibility() == View.VISIBLE) {
            account.setBirthDateStr(birthDateTextView.getText().toString());
            account.setBirthDate(birthDate);
        } else {
            account.setBirthDateStr(null);
            account.setBirthDate(null);
        }

        Locale locale = Locale.getDefault();
        boolean italian = locale.equals(Locale.ITALY) || locale.equals(Locale.ITALIAN);
        if (italian) {
            account.setLegalConditionsCodeOne(termsAndConditionsCheckbox.isChecked());
            account.setLegalConditionsCodeTwo(checkboxOneForItaly.isChecked());
            account.setLegalConditionsCodeThree(checkboxTwoForItaly.isChecked());
            account.setLegalConditionsCodeFour(checkboxThreeForItaly.isChecked());
        }
    }

    @OnClick(R.id.btn_continue)
    public void nextStep(final TextView btn) {
        // Hides the keyboard before validating. validate runs every validator currently
        // registered, including whichever date validators enableLicenceInfo has added.
        KeyboardUtils.hideKeyboard(btn, 0);

        if (getValidationManager().validate()) {
            // Values are saved only after validation succeeds. The cast that follows requires the
            // host to be a ProfileSettingsActivity.
            saveAccountInformations();
            ((ProfileSettingsActivity) getActivity()).onProfileComplete();
        }
    }

    @OnClick(R.id.btn_cancel)
    public void cancel(final TextView btn) {
        showCancelDialog();
    }

    @Override
    public Loader<List<CountryRequirement>> onCreateLoader(final int id, final Bundle args) {
        // Only the country loader id is handled; any other id returns null.
        switch (id) {
            case CountryRequirementLoader.LOADER_ID:
                return new CountryRequirementLoader(getContext());
        }
        return null;
    }

    @Override
    public void onLoadFinished(final Loader<List<CountryRequirement>> loader, final List<CountryRequirement> data) {
        // Clears and refills the list the adapter shares, so the spinner reflects the new data.
        // Null data leaves the list empty. The prefill runs after notifyDataSetChanged so that the
        // country lookup searches the new rows, and it runs again on every delivery.
        countryRequirements.clear();
        if (data != null) {
            countryRequirements.addAll(data);
        }
        countryRequirementAdapter.notifyDataSetChanged();

        // prefilled spinner
        prefilledInformations();
    }

    /**
     * Nothing to release: the list keeps its last contents.
     */
    @Override
    public void onLoaderReset(final Loader<List<CountryRequirement>> loader) {
    }


    @OnClick(R.id.profile_settings_driver_licence_issue)
    public void getIssueDate(final TextView btn) {
        // The issue and expiry pickers open with no preset date. The btn parameter is unused but
        // needed to match the binder's call.
        DatePickerFragment.show(getFragmentManager(), SELECT_ISSUE_DATE, null);
    }

    @OnClick(R.id.profile_settings_driver_licence_expiry)
    public void getExpiryDate(final TextView btn) {
        DatePickerFragment.show(getFragmentManager(), SELECT_EXPIRY_DATE, null);
    }

    @OnClick(R.id.profile_settings_driver_birth)
    public void getBirthDate(final TextView btn) {
        // The birth picker opens preset to 18 years before now, the same limit birthDateValidator
        // checks.
        DatePickerFragment.show(getFragmentManager(), SELECT_BIRTH_DATE, DateTime.now().minusYears(18).getMillis());
    }

    @Override
    public void onDateSet(final int from, final DateTime date) {
        switch (from) {
            case SELECT_ISSUE_DATE:
                issueDate = date;
                issueDateValidator.setDate(date);
                break;
            case SELECT_EXPIRY_DATE:
                expiryDate = date;
                expiryDateValidator.setDate(date);
                break;
            case SELECT_BIRTH_DATE:
                birthDate = date;
                birthDateValidator.setDate(date);
                break;
        }
    }

    /**
     * Example: a requirement with an issue date but no expiry date shows the issue and birth
     * fields and hides the expiry field; it registers the issue and birth validators and removes
     * the expiry validator. A null selection hides all three fields and removes all three
     * validators. Birth date depends only on whether a country is selected.
     */
    private void enableLicenceInfo(final CountryRequirement selectedItem) {
        final boolean expDate = selectedItem != null && selectedItem.isExpiryDate();
        final boolean issDate = selectedItem != null && selectedItem.isIssueDate();
        final boolean bDate = selectedItem != null;
        final int visBirthDate = bDate ? View.VISIBLE : View.GONE;
        final int visIssueDateLbl = issDate ? View.VISIBLE : View.GONE;
        final int visExpiryDateLbl = expDate ? View.VISIBLE : View.GONE;

        issueDateLblTextView.setVisibility(visIssueDateLbl);
        issueDateTextView.setVisibility(visIssueDateLbl);
        expiryDateLblTextView.setVisibility(visExpiryDateLbl);
        expiryDateTextView.setVisibility(visExpiryDateLbl);
        birthDateLblTextView.setVisibility(visBirthDate);
        birthDateTextView.setVisibility(visBirthDate);

        // enable/disable issue, expiry and birth date verifications
        if (issDate) {
            getValidationManager().add(issueDateValidator);
        } else {
            getValidationManager().remove(issueDateValidator);
        }

        if (expDate) {
            getValidationManager().add(expiryDateValidator);
        } else {
            getValidationManager().remove(expiryDateValidator);
        }

        if (bDate) {
            getValidationManager().add(birthDateValidator);
        } else {
            getValidationManager().remove(birthDateValidator);
        }
    }
}
