/*
 * Drives the first step of password recovery, where the user enters an e-mail address or a numeric
 * driver id. An e-mail is first resolved to a driver id through searchCustomerByEmail, while a
 * driver id goes straight to retrieveDriverSecurityQuestion, whose result holds a label id that
 * getLabel turns into question text. Every response lands in onSuccessWithContext, which picks the
 * next call by matching the request URL, and the driverId field carries the id between those
 * callbacks. One progress dialog stays up across the chain and is dismissed on each failure or
 * dead end.
 */
package com.belverex.europcar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.belverex.europcar.R;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.EuropcarRestClient;
import com.belverex.europcar.manager.ServiceRequest;
import com.belverex.europcar.manager.authentification.DriverSecurityQuestionApiHandler;
import com.belverex.europcar.manager.authentification.SearchCustomerByEmailApiHandler;
import com.belverex.europcar.manager.label.LabelServiceHandler;
import com.belverex.europcar.ui.activity.menu.MenuDrawerWithRequestActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.ui.fragment.ProgressDialogFragment;
import com.belverex.europcar.view.EuropcarMessageDialog;
import com.belverex.europcar.view.MyEuropcarEditText;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordIDActivity extends MenuDrawerWithRequestActivity  {

    private static final String ERROR_TEXT = "error";
    private static final String PROGRESS_TAG = "progress";
    @Bind(R.id.login_id)
    MyEuropcarEditText editTextLogin;
    @Bind(R.id.layout_login_error_view)
    View layoutLoginErrorView;
    /**
     * Filled from the e-mail lookup or the question lookup response and read when starting the
     * question screen; it stays null until one of them parses.
     */
    private String driverId = null;

    @Override
    protected ViewIds setContentView() {
        return new ViewIds(R.layout.activity_forgot_password_id, R.layout.actionbar_back);
    }

    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);

        // Created once and reused for every request in the chain: shown on submit, dismissed in
        // the callbacks and error handlers.
        progressDialogFragment = ProgressDialogFragment.newInstance(false);

    }

    @OnClick(R.id.submit_forgot_password)
    public void onClickSubmitForgotPassword() {
        String userName = editTextLogin.getText().toString();
        // the login is either an e-mail address or a numeric driver id
        boolean mailUser = Patterns.EMAIL_ADDRESS.matcher(userName).matches();
        // Anchored to the whole string, so "12345" matches but "12a4" and "" do not; an empty
        // login fails both tests and shows the error.
        Pattern digits = Pattern.compile("^\\d+$");
        boolean idUser = digits.matcher(userName).matches();

        boolean valid = mailUser || idUser;
        editTextLogin.setError(valid ? null : ERROR_TEXT);
        layoutLoginErrorView.setVisibility(valid ? View.GONE : View.VISIBLE);

        if (valid) {
            // The isAdded check keeps a second tap from showing the same fragment again while a
            // request is still running.
            if (progressDialogFragment != null && !progressDialogFragment.isAdded()) {
                progressDialogFragment.show(getSupportFragmentManager(), PROGRESS_TAG);
            }
            // Input that matched only the digit pattern takes the driver-id path, e.g. "12345"
            // goes straight to callLabelSecurityQuestion.
            if (Patterns.EMAIL_ADDRESS.matcher(userName).matches()) {
                callSearchCustomerByEmail(userName);
            } else {
                callLabelSecurityQuestion(userName);
            }
        }
    }

    /**
     * The reply comes back through onSuccessWithContext, which reads europcarId and continues with
     * callLabelSecurityQuestion; if the request body cannot be built, handleError hides the dialog
     * and flags the field.
     */
    private void callSearchCustomerByEmail(String _email) {
        try {
            EuropcarRestClient.MethodType methodType = EuropcarRestClient.MethodType.POST;
            SearchCustomerByEmailApiHandler callHandler = new SearchCustomerByEmailApiHandler(this);
            JSONObject jsonObject = callHandler.generateJSON(_email);
            String url = "europcar-maps/rest/driver/searchCustomerByEmail";
            EuropcarRestClient.setTimeout(EuropcarRestClient.DEFAULT_TIMEOUT);
            ServiceRequest pendingRequest = new ServiceRequest(methodType, url, jsonObject, 0L);
            EuropcarRestClient.callJsonService(this, pendingRequest, callHandler, this, this, this);

        } catch (UnsupportedEncodingException | JSONException e) {
            handleError(e);
        }
    }

    /**
     * Takes either a typed driver id or one found by the e-mail lookup; the reply carries the
     * driver id and a question label id for callDetailSecurityQuestion.
     */
    private void callLabelSecurityQuestion(String _driverId) {
        try {
            EuropcarRestClient.MethodType methodType = EuropcarRestClient.MethodType.POST;
            DriverSecurityQuestionApiHandler callHandler = new DriverSecurityQuestionApiHandler(this);
            JSONObject jsonObject = callHandler.generateJSON(_driverId);
            String url = "europcar-maps/rest/driver/retrieveDriverSecurityQuestion";
            EuropcarRestClient.setTimeout(EuropcarRestClient.DEFAULT_TIMEOUT);
            ServiceRequest pendingRequest = new ServiceRequest(methodType, url, jsonObject, 0L);
            EuropcarRestClient.callJsonService(this, pendingRequest, callHandler, this, this, this);

        } catch (UnsupportedEncodingException | JSONException e) {
            handleError(e);
        }
    }

    /**
     * Last call of the chain, resolving the question label id to display text; unlike the other
     * two it catches any Exception and passes it to handleError.
     */
    private void callDetailSecurityQuestion(String _labelId) {
        try {
            EuropcarRestClient.MethodType methodType = EuropcarRestClient.MethodType.POST;
            LabelServiceHandler callHandler = new LabelServiceHandler(this);
            JSONObject jsonObject = LabelServiceHandler.generateJSON(_labelId);
            String url = "europcar-maps/rest/label/getLabel";
            EuropcarRestClient.setTimeout(EuropcarRestClient.DEFAULT_TIMEOUT);
            ServiceRequest pendingRequest = new ServiceRequest(methodType, url, jsonObject, 0L);
            EuropcarRestClient.callJsonService(this, pendingRequest, callHandler, this, this, this);
        } catch (Exception e) {
            handleError(e);
        }
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();
        if (getActionBarLayout() != null) {
            ((TextView) getActionBarLayout().findViewById(R.id.actionbar_title)).setText(R.string.label_mobile_app_forgot_pwd_reset_title);
        }
    }

    /**
     * Routes each finished request by the URL it was sent to: e-mail lookup leads to question
     * lookup, question lookup to label lookup, and the label reply opens the question screen. Any
     * other URL, or a null one, only hides the progress dialog.
     */
    @Override
    protected void onSuccessWithContext(String _url, String _response) {
        if (_url != null) {
            if (_url.contains("europcar-maps/rest/driver/searchCustomerByEmail")) {

                JsonElement jResult = new Gson().fromJson(_response, JsonElement.class)
                        .getAsJsonObject().get("result");

                try {
                    // A missing result or europcarId throws into the catch, which ends the chain
                    // with the generic error dialog and marks the login field.
                    driverId = jResult.getAsJsonObject().get("europcarId").getAsString();
                    callLabelSecurityQuestion(driverId);


                } catch (Exception e) {
                    progressDialogFragment.dismiss();
                    EuropcarMessageDialog.showMessageWithButton(this, getString(R.string.label_mobile_app_forgot_pwd_error_message1), false, getString(R.string.label_mobile_app_forgot_pwd_error_cta));
                    editTextLogin.setError(ERROR_TEXT);
                }
            }


            else if (_url.contains("europcar-maps/rest/driver/retrieveDriverSecurityQuestion")) {

                JsonElement jResult = new Gson().fromJson(_response, JsonElement.class)
                        .getAsJsonObject().get("result");

                try {
                    JsonObject result = jResult.getAsJsonObject();
                    // Overwrites driverId with the id this service returns, so that is the value
                    // passed on whichever path started the chain.
                    driverId = result.get("driverId").getAsString();
                    // The question field is a label id, not display text, so it goes to the label
                    // lookup.
                    callDetailSecurityQuestion(result.get("question").getAsString());

                } catch (Exception e) {
                    progressDialogFragment.dismiss();
                    EuropcarMessageDialog.showMessageWithButton(this, getString(R.string.label_mobile_app_forgot_pwd_error_message1), false, getString(R.string.label_mobile_app_forgot_pwd_error_cta));
                    editTextLogin.setError(ERROR_TEXT);
                }
            }
            else if (_url.contains("europcar-maps/rest/label/getLabel")) {
                JsonObject jResult = new Gson().fromJson(_response, JsonElement.class)
                        .getAsJsonObject();

                JsonElement value = jResult.get("value");
                // A missing key and an explicit JSON null both mean no question text; the return
                // keeps the intent from being built without it.
                if (value == null || value.isJsonNull()) {
                    progressDialogFragment.dismiss();
                    EuropcarMessageDialog.showMessageWithButton(this, getString(R.string.label_mobile_app_forgot_pwd_error_message1), false, getString(R.string.label_mobile_app_forgot_pwd_error_cta));
                    editTextLogin.setError(ERROR_TEXT);
                    return;
                }
                final String secretQuestion = value.getAsString();
                // redirect to ForgotPasswordQuestionActivity
                Intent forgotPswdQuestionIntent = new Intent(ForgotPasswordIDActivity.this, ForgotPasswordQuestionActivity.class);
                forgotPswdQuestionIntent.putExtra(ForgotPasswordQuestionActivity.EXTRA_DRIVER_ID, driverId);
                forgotPswdQuestionIntent.putExtra(ForgotPasswordQuestionActivity.EXTRA_SECRET_QUESTION, secretQuestion);
                startActivity(forgotPswdQuestionIntent);
                // Finishing removes this screen from the back stack, so leaving the question
                // screen does not come back here.
                finish();

            } else {
                progressDialogFragment.dismiss();
            }
        } else {
            progressDialogFragment.dismiss();

        }


    }



    /**
     * After the parent's handling, hides the progress dialog, shows the parent's errorMessage
     * field in a dialog with an OK button and marks the login field.
     */
    @Override
    protected void showErrorMessageDialog(String message) {
        super.showErrorMessageDialog(message);
        progressDialogFragment.dismiss();
        EuropcarMessageDialog.showMessageWithButton(this, errorMessage, false, getString(R.string.btn_ok));
        editTextLogin.setError(ERROR_TEXT);
    }

    /**
     * Used when a request cannot be built or sent; it logs the exception and shows the inline
     * error layout instead of a dialog.
     */
    private void handleError(Exception e) {
        LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + e);
        progressDialogFragment.dismiss();
        editTextLogin.setError(ERROR_TEXT);
        layoutLoginErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    protected int menuPosition() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        // Goes to the parent activity declared for this one rather than the previous stack entry,
        // then plays a left-to-right slide.
        NavUtils.navigateUpFromSameTask(this);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
