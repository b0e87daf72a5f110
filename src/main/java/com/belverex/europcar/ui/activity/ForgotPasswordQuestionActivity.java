/*
 * Runs the second step of password recovery: it shows the security question passed in by the ID
 * screen, takes the answer, and posts driver id, question, answer and device locale to
 * retrieveAndSendPassword. The reply is handled in onSuccessWithContext, which shows the returned
 * password in a reset dialog or an error message. The progress dialog made in onCreate is shown on
 * submit and dismissed on every outcome.
 */
package com.belverex.europcar.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.belverex.europcar.R;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.EuropcarRestClient;
import com.belverex.europcar.manager.ServiceRequest;
import com.belverex.europcar.manager.authentification.RetrievePasswordApiHandler;
import com.belverex.europcar.ui.activity.menu.MenuDrawerWithRequestActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.ui.fragment.ProgressDialogFragment;
import com.belverex.europcar.view.EuropcarMessageDialog;
import com.belverex.europcar.view.MyEuropcarEditText;
import com.belverex.europcar.view.resetpassword.ResetPasswordDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import org.json.JSONObject;

public class ForgotPasswordQuestionActivity extends MenuDrawerWithRequestActivity  {

    private static final String ERROR_TEXT = "error";
    private static final String PROGRESS_TAG = "progress";
    /**
     * Both extra keys are filled by ForgotPasswordIDActivity before it starts this screen.
     */
    public static final String EXTRA_DRIVER_ID = "EXTRA_DRIVER_ID";
    public static final String EXTRA_SECRET_QUESTION = "EXTRA_SECRET_QUESTION";
    @Bind(R.id.secret_question)
    TextView textViewQuestion;
    @Bind(R.id.secret_answer)
    MyEuropcarEditText editTextAnswer;
    private String driverId = null;
    private String secretQuestion = null;

    @Override
    protected ViewIds setContentView() {
        return new ViewIds(R.layout.activity_forgot_password_question, R.layout.actionbar_back);
    }

    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        progressDialogFragment = ProgressDialogFragment.newInstance(false);
        // If either extra is absent, getStringExtra returns null and that null is what later goes
        // into the request.
        driverId = getIntent().getStringExtra(EXTRA_DRIVER_ID);
        secretQuestion = getIntent().getStringExtra(EXTRA_SECRET_QUESTION);
        textViewQuestion.setText(secretQuestion);

    }

    @OnClick(R.id.submit_forgot_password)
    public void onClickSubmitForgotPassword() {
        String answer = editTextAnswer.getText().toString();
        // Only an empty answer is rejected; an answer of spaces is still sent.
        boolean answerOk = !TextUtils.isEmpty(answer);
        if (answerOk) {
            if (progressDialogFragment != null && !progressDialogFragment.isAdded()) {
                progressDialogFragment.show(getSupportFragmentManager(), PROGRESS_TAG);
            }
            // Locale.toString gives forms such as "fr_FR" or "en_US", language and country joined
            // by an underscore.
            callRetrievePassword(driverId, secretQuestion, answer, Locale.getDefault().toString());
        } else {
            editTextAnswer.setError(ERROR_TEXT);
        }
    }


	/**
	 * A failure to build or send the request logs the exception, hides the dialog and flags the
	 * answer field, with no message dialog.
	 */
	private void callRetrievePassword(String _driverId, String _question, String _response, String _lang) {
        try {
            EuropcarRestClient.MethodType methodType = EuropcarRestClient.MethodType.POST;
            RetrievePasswordApiHandler callHandler = new RetrievePasswordApiHandler(this);
            JSONObject jsonObject = callHandler.generateJSON(_driverId,_question,_response,_lang);
            String url = "europcar-maps/rest/driver/retrieveAndSendPassword";
            EuropcarRestClient.setTimeout(EuropcarRestClient.DEFAULT_TIMEOUT);
            ServiceRequest pendingRequest = new ServiceRequest(methodType, url, jsonObject, 0L);
            EuropcarRestClient.callJsonService(this, pendingRequest, callHandler, this, this, this);

        } catch (Exception e) {
            LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : "+e);
            progressDialogFragment.dismiss();
            editTextAnswer.setError(ERROR_TEXT);
        }
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();
        if (getActionBarLayout() != null) {
            ((TextView) getActionBarLayout().findViewById(R.id.actionbar_title)).setText(R.string.label_mobile_app_forgot_pwd_secret_question);
        }
    }


    /**
     * Only the retrieveAndSendPassword reply is handled; any other or null URL just hides the
     * progress dialog.
     */
    @Override
    protected void onSuccessWithContext(String _url, String _response) {
		if(_url != null){
				if (_url.contains("europcar-maps/rest/driver/retrieveAndSendPassword")) {

					JsonObject jsonObject =  new Gson().fromJson(_response, JsonElement.class)
							.getAsJsonObject();
					try{
						// Cleared before the result is read so a success leaves no earlier error
						// mark; a missing pwd key then throws into the catch, which sets it again.
						editTextAnswer.setError(null);
						String password = jsonObject.get("pwd").getAsString();
						ResetPasswordDialogFragment.display(getSupportFragmentManager(), password);
						progressDialogFragment.dismiss();
					}
					catch(Exception e){
						progressDialogFragment.dismiss();
						EuropcarMessageDialog.showMessageWithButton(this, getString(R.string.label_mobile_app_forgot_pwd_error_message2), false, getString(R.string.label_mobile_app_forgot_pwd_error_cta));
						editTextAnswer.setError(ERROR_TEXT);
					}
				}
				else{
					progressDialogFragment.dismiss();
				}
		}
		 else{
			progressDialogFragment.dismiss();
		}
    }

    /**
     * Hides the progress dialog, shows the parent's errorMessage field with an OK button and marks
     * the answer field.
     */
    @Override
    protected void showErrorMessageDialog(String message) {
        super.showErrorMessageDialog(message);
        progressDialogFragment.dismiss();
        EuropcarMessageDialog.showMessageWithButton(this, errorMessage, false, getString(R.string.btn_ok));
        editTextAnswer.setError(ERROR_TEXT);
    }

    @Override
        protected int

	menuPosition() {
        return 0;
    }
}
