/*
 * Collects the first step of profile creation: title, names, email with confirmation, password
 * with confirmation, and a secret question with its answer. onCreate copies known customer details
 * into the shared Account. onViewCreated then fills the two spinners, registers one validator per
 * field with the inherited validation manager, and prefills the views from Account. Rows whose
 * layout height is zero count as collapsed and are expanded as earlier fields become valid, while
 * boolean flags shared between listeners decide when focus skips a collapsed row. Continue
 * validates everything and posts an email uniqueness check, whose callback either opens the
 * details step or reports an error through the hosting activity.
 */
package com.belverex.europcar.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverex.europcar.R;
import com.belverex.europcar.adapter.Callback1;
import com.belverex.europcar.adapter.StringProfileSettingAdapter;
import com.belverex.europcar.data.Account;
import com.belverex.europcar.data.SelectedReservation;
import com.belverex.europcar.listener.OnFocusLeaveListener;
import com.belverex.europcar.listener.service.OnServiceSuccessListener;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.EuropcarRestClient;
import com.belverex.europcar.manager.ServiceRequest;
import com.belverex.europcar.manager.accountcreation.EmailUnicityHandler;
import com.belverex.europcar.manager.validation.EditTextValidator;
import com.belverex.europcar.manager.validation.SpinnerValidator;
import com.belverex.europcar.manager.validation.ValidationManager;
import com.belverex.europcar.manager.validation.ValidationPattern;
import com.belverex.europcar.model.profile.ReservationProfile;
import com.belverex.europcar.model.reservation.Reservation;
import com.belverex.europcar.ui.activity.ProfileSettingsActivity;
import com.belverex.europcar.util.KeyboardUtils;
import com.belverex.europcar.util.MyAnimationsUtils;
import com.belverex.europcar.view.AutoscaleTextView;
import com.belverex.europcar.view.FocusEditText;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileSettingsFragment extends ProfileSettingsAbstractFragment implements OnServiceSuccessListener {
    @Bind(R.id.profile_settings_root_layout) LinearLayout rootLayout;
    @Bind(R.id.profile_settings_titles) Spinner titleSpinner;
    @Bind(R.id.profile_settings_secret_question) Spinner secretQuestionsSpinner;
    @Bind(R.id.profile_settings_firstname) FocusEditText firstnameEditText;
    @Bind(R.id.profile_settings_firstname_error) AutoscaleTextView firstnameError;
    @Bind(R.id.profile_settings_lastname) FocusEditText lastnameEditText;
    @Bind(R.id.profile_settings_lastname_error) AutoscaleTextView lastnameError;
    @Bind(R.id.profile_settings_password) FocusEditText passwordEditText;
    @Bind(R.id.profile_settings_password_confirm) FocusEditText passwordConfirmEditText;
    @Bind(R.id.profile_settings_email) FocusEditText emailEditText;
    @Bind(R.id.profile_settings_email_confirm) FocusEditText emailEditTextConfirm;
    @Bind(R.id.profile_settings_secret_answer) FocusEditText secretAnswerEditText;

    @Bind(R.id.profile_settings_password_error) TextView passwordError;
    @Bind(R.id.profile_settings_password_confirm_error) TextView passwordConfirmError;
    @Bind(R.id.profile_settings_secret_answer_error) TextView secretAnswerError;

    /**
     * Rows wrapping the two confirmation fields and the secret answer. Everywhere in this class a
     * layout height of 0 means the row is collapsed, and code checks that before expanding a row
     * or skipping its field.
     */
    @Bind(R.id.profile_settings_password_confirm_container) View passwordEditTextConfirmContainer;
    @Bind(R.id.profile_settings_email_confirm_container) View emailEditTextConfirmContainer;
    @Bind(R.id.profile_settings_secret_answer_container) View secretAnswerEditTextContainer;
    /**
     * Kept as fields because each validator's own selection callback calls validate on it.
     */
    SpinnerValidator titlesValidator;
    SpinnerValidator secretQuestionsValidator;
    StringProfileSettingAdapter titlesAdapter;
    StringProfileSettingAdapter secretQuestionsAdapter;
    /**
     * Each flag is true until its spinner callback has run once. That first call only clears the
     * flag, so it never validates, moves focus or expands a row.
     */
    boolean spinnerTitlefirstCreation;
    boolean spinnerQuestionfirstCreation;
    /**
     * Set when the email or password field loses focus without being valid while its confirmation
     * row is still collapsed. The confirmation field's focus listener then passes focus on to the
     * next field instead of keeping it.
     */
    boolean jumpToPasswordField;
    boolean jumpToSecretQuestionField;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Copies the selected reservation customer's first name, last name and email into the
        // Account singleton. Null or empty values are skipped, so they never overwrite what the
        // Account already holds. The local named value holds each of these in turn.
        Reservation r = SelectedReservation.getInstance().getReservation();
        Account account = Account.getInstance();
        if (r != null) {
            ReservationProfile user = r.getCustomer();
            if (user !=null ) {
                String value = user.getFirstName();
                if (!TextUtils.isEmpty(value)) {
                    account.setFirstName(value);
                }
                value = user.getLastName();
                if (!TextUtils.isEmpty(value)) {
                    account.setLastName(value);
                }
                value = user.getEmail();
                if (!TextUtils.isEmpty(value)) {
                    account.setEmail(value);
                }
            }
        }
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_settings, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen before any bound field is touched below.
        ButterKnife.bind(this, view);

        // Titles come as one semicolon-separated string, so a value such as "a;b;c" yields three
        // spinner entries.
        String titles = getResources().getString(R.string.array_title);
        String[] titlesArray = titles.split(";");
        titlesAdapter = new StringProfileSettingAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, titlesArray, "");
        titleSpinner.setAdapter(titlesAdapter);

        String[] secretQuestions = getResources().getStringArray(R.array.label_driver_pwd_questions);
        secretQuestionsAdapter = new StringProfileSettingAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, secretQuestions, "");
        secretQuestionsSpinner.setAdapter(secretQuestionsAdapter);

        // initValidators also resets the jump and first-creation flags, so every newly created
        // view starts from the same state before prefill writes values into it.
        initValidators();
        prefilledInformations();
    }

    private void initValidators() {
        jumpToPasswordField = false;
        jumpToSecretQuestionField = false;
        spinnerTitlefirstCreation = true;
        // The selected value is ignored. After the first call, every later selection revalidates
        // the title spinner.
        titlesValidator = new SpinnerValidator<>(titleSpinner, new Callback1<String>() {
            @Override public void call(String value) {
                if (!spinnerTitlefirstCreation) {
                    titlesValidator.validate();
                } else {
                    spinnerTitlefirstCreation = false;
                }
            }
        });
        firstnameError.setCompress(false);
        lastnameError.setCompress(false);

        getValidationManager().add(titlesValidator);
        getValidationManager().add(new EditTextValidator.Builder(firstnameEditText, false, true).validationPattern(ValidationPattern.LETTERS_LENGTH_FIRST_NAME).error(firstnameError).build());
        getValidationManager().add(new EditTextValidator.Builder(lastnameEditText, false, true).validationPattern(ValidationPattern.LETTERS_LENGTH_LAST_NAME).error(lastnameError).build());
        // A valid email clears the skip flag and opens the confirmation row if it is collapsed. An
        // invalid or null result with the row still collapsed sets the flag. With the row already
        // open, an invalid result leaves the flag as it was.
        getValidationManager().add(new EditTextValidator.Builder(emailEditText, false, true).validationPattern(ValidationPattern.EMAIL).onFocusLeaveListener(new OnFocusLeaveListener() {
            @Override
            public void onFocusLeaved(Boolean valid, boolean lastFocusState) {
                if (valid != null && valid) {
                    jumpToPasswordField = false;
                    if(emailEditTextConfirmContainer.getLayoutParams().height == 0) {
                        MyAnimationsUtils.expand(emailEditTextConfirmContainer);
                    }
                } else {
                    if(emailEditTextConfirmContainer.getLayoutParams().height == 0) {
                        jumpToPasswordField = true;
                    }
                }
            }
        }).build());
        // The confirmation is checked against emailEditText and gets no error view (null), unlike
        // the password confirmation further down.
        ValidationManager.ConfirmationEditTextValidator emailConfirmValidator = ValidationManager.ConfirmationEditTextValidator.apply(emailEditTextConfirm, ValidationPattern.EMAIL, null, emailEditText);
        emailConfirmValidator.addOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focus only jumps to the password field when the skip flag is set and the
                // manager's isValid returns null. Leaving the field while its row is collapsed
                // resets it to NORMAL, so a hidden field keeps no error styling.
                if (hasFocus && jumpToPasswordField && getValidationManager().isValid() == null) {
                    passwordEditText.requestFocus();
                } else if (!hasFocus && emailEditTextConfirmContainer.getLayoutParams().height == 0){
                    emailEditTextConfirm.setState(FocusEditText.State.NORMAL);
                }
            }
        });
        getValidationManager().add(emailConfirmValidator);

        // Same pattern as the email field, except that the skip target is the secret question
        // spinner.
        getValidationManager().add(new EditTextValidator.Builder(passwordEditText, false, true).validationPattern(ValidationPattern.PASSWORD).error(passwordError).onFocusLeaveListener(new OnFocusLeaveListener() {
            @Override
            public void onFocusLeaved(Boolean valid, boolean lastFocusState) {
                if (valid != null && valid) {
                    jumpToSecretQuestionField = false;
                    if(passwordEditTextConfirmContainer.getLayoutParams().height == 0) {
                        MyAnimationsUtils.expand(passwordEditTextConfirmContainer);
                    }
                } else {
                    if(passwordEditTextConfirmContainer.getLayoutParams().height == 0) {
                        jumpToSecretQuestionField = true;
                    }
                }
            }
        }).build());
        ValidationManager.ConfirmationEditTextValidator passwordConfirmValidator = ValidationManager.ConfirmationEditTextValidator.apply(passwordConfirmEditText, ValidationPattern.PASSWORD, passwordConfirmError, passwordEditText);
        passwordConfirmValidator.addOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && jumpToSecretQuestionField && getValidationManager().isValid() == null) {
                    secretQuestionsSpinner.requestFocus();
                } else if (!hasFocus && passwordEditTextConfirmContainer.getLayoutParams().height == 0){
                    // This confirmation has its own error view, so it is hidden together with the
                    // reset state.
                    passwordConfirmEditText.setState(FocusEditText.State.NORMAL);
                    passwordConfirmError.setVisibility(View.GONE);
                }
            }
        });
        getValidationManager().add(passwordConfirmValidator);
        spinnerQuestionfirstCreation = true;
        // After the first call, a valid question opens the answer row if needed and moves focus
        // into the answer. An invalid selection falls through to the else branch, which only
        // clears the flag again.
        secretQuestionsValidator = new SpinnerValidator<>(secretQuestionsSpinner, new Callback1<String>() {
            @Override public void call(String value) {
                if (!spinnerQuestionfirstCreation && secretQuestionsValidator.validate()) {
                    if(secretAnswerEditTextContainer.getLayoutParams().height == 0) {
                        MyAnimationsUtils.expand(secretAnswerEditTextContainer);
                    }
                    secretAnswerEditText.requestFocus();
                } else {
                    spinnerQuestionfirstCreation = false;
                }
            }
        });
        getValidationManager().add(secretQuestionsValidator);
        getValidationManager().add(new EditTextValidator.Builder(secretAnswerEditText, false, true).validationPattern(ValidationPattern.LETTERS_NUMBERS).error(secretAnswerError).build());
    }

    /**
     * The results of prefilling the title and names are not used. The email confirmation is only
     * filled when the email was filled, and then its row is forced open with WRAP_CONTENT. Its
     * height is then no longer 0, so the focus listeners treat it as expanded. The password
     * confirmation row is never opened here.
     */
    @Override protected void prefilledInformations() {
        boolean prefilled;
        Account account = Account.getInstance();
        prefillView(titleSpinner, account.getTitle());
        prefillView(firstnameEditText, account.getFirstName());
        prefillView(lastnameEditText, account.getLastName());
        prefilled = prefillView(emailEditText, account.getEmail());
        if (prefilled) {
            prefillView(emailEditTextConfirm, account.getEmail());
            emailEditTextConfirmContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // Same rule for the answer: it is filled and its row opened only when a secret question
        // was prefilled.
        prefilled = prefillView(secretQuestionsSpinner, account.getSecretQuestion());
        if (prefilled) {
            prefillView(secretAnswerEditText, account.getAnswer());
            secretAnswerEditTextContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Does nothing when the host is another activity or the fragment is detached, since a null
     * getActivity fails the instanceof test.
     */
    private void setProgressDialogVisible(boolean visible) {
        if (getActivity() instanceof ProfileSettingsActivity) {
            ((ProfileSettingsActivity) getActivity()).setProgressDialogVisible(visible);
        }
    }

    @OnClick(R.id.btn_continue)
    public void nextStep(TextView v) {
        KeyboardUtils.hideKeyboard(v, 0);
        // validate runs every registered validator. Only when it returns true is the network check
        // started.
        if(getValidationManager().validate()) {
            setProgressDialogVisible(true);
            try {
                EmailUnicityHandler emailUnicityHandler = new EmailUnicityHandler(getContext());
                // The request body is built from the typed email alone.
                JSONObject jsonRequest = emailUnicityHandler.generateJSON(emailEditText.getText().toString());
                final ServiceRequest emailUnicityRequest = new ServiceRequest(EuropcarRestClient.MethodType.POST, EmailUnicityHandler.SERVICE_URL, jsonRequest, 0L);
                // The request is only sent when the host is ProfileSettingsActivity. That activity
                // is told the service URL first and is passed as both extra listener arguments.
                // Under any other host the progress call above also did nothing.
                if (getActivity() instanceof ProfileSettingsActivity) {
                    ((ProfileSettingsActivity) getActivity()).setCurrentServiceUrl(EmailUnicityHandler.SERVICE_URL);
                    EuropcarRestClient.callJsonService(getContext(), emailUnicityRequest, emailUnicityHandler, this, (ProfileSettingsActivity) getActivity(), (ProfileSettingsActivity) getActivity());
                }
            } catch (JSONException | NumberFormatException | UnsupportedEncodingException e) {
                LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : "+e);
                setProgressDialogVisible(false);
            }
        } else {
            // On failed validation every collapsed row is opened, so fields that failed inside
            // hidden rows become visible.
            if (secretAnswerEditTextContainer.getLayoutParams().height == 0) {
                MyAnimationsUtils.expand(secretAnswerEditTextContainer);
            }
            if(passwordEditTextConfirmContainer.getLayoutParams().height == 0) {
                MyAnimationsUtils.expand(passwordEditTextConfirmContainer);
            }
            if(emailEditTextConfirmContainer.getLayoutParams().height == 0) {
                MyAnimationsUtils.expand(emailEditTextConfirmContainer);
            }
        }
    }

    @OnClick(R.id.btn_cancel)
    public void cancel(TextView v) {
        showCancelDialog();
    }

    @Override protected void saveAccountInformations() {
        Account account = Account.getInstance();
        account.setFirstName(firstnameEditText.getText().toString());
        account.setLastName(lastnameEditText.getText().toString());
        // The email is stored only when both fields match exactly (String.equals, case-sensitive);
        // otherwise Account keeps its earlier email.
        if (emailEditText.getText().toString().equals(emailEditTextConfirm.getText().toString())) {
            account.setEmail(emailEditText.getText().toString());
        }
        String title = (String) titleSpinner.getSelectedItem();
        int titlePos = titleSpinner.getSelectedItemPosition();
        // The title text is stored whenever something is selected, independent of the gender rule
        // below.
        if (title != null) {
            account.setTitle(title);
        }
        // Gender follows the title position. Position 1 gives "M", position 2 or higher gives "F",
        // and position 0 or -1 (no selection) leaves the stored gender unchanged.
        if (titlePos == 1) {
            account.setGender("M");
        } else if (titlePos > 0) {
            account.setGender("F");
        }
        account.setPassword(passwordEditText.getText().toString());
        // The password and question are stored unconditionally; the question is null if nothing is
        // selected.
        account.setSecretQuestion((String) secretQuestionsSpinner.getSelectedItem());
        account.setAnswer(secretAnswerEditText.getText().toString());
    }

    private void jumpToNextStep() {
        ProfileSettingsDetailsFragment f = new ProfileSettingsDetailsFragment();
        // Replacing the fragment and adding the transaction to the back stack lets Back return
        // here, with the last two animations played on that return. commitAllowingStateLoss does
        // not throw if the response arrives after the activity has saved its state.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left1, R.anim.slide_out_right1)
                .replace(R.id.content_frame, f, "ProfileDetails")
                .addToBackStack("ProfileDetails")
                .commitAllowingStateLoss();
    }

    @Override
    public void onSuccess(String url, JSONObject response) {
        setProgressDialogVisible(false);
        boolean emailUnicity;
        try {
            emailUnicity = !response.getBoolean("customerExists");
            if (emailUnicity) {
                jumpToNextStep();
            } else {
                showFailure(getString(R.string.label_mobile_account_create_error2));
            }
        } catch (JSONException e) {
            showFailure(getString(R.string.label_mobile_account_create_error1));
            e.printStackTrace();
        }
    }

    @Override
    public void on204(String url) {
        setProgressDialogVisible(false);
        showFailure(getString(R.string.label_mobile_account_create_error1));
    }

    /**
     * Forwards the text with code -1, and drops it when the host is not ProfileSettingsActivity.
     */
    private void showFailure(@Nullable String errorText) {
        if (getActivity() instanceof ProfileSettingsActivity) {
            ((ProfileSettingsActivity) getActivity()).onFailure(-1, errorText);
        }
    }
}
