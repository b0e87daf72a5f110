/*
 * Base login screen for email or driver-id sign-in; each subclass supplies an Args with the screen
 * to open on success, an optional account-creation screen and the action bar title. The login
 * button first validates both fields with updateLoginView, then launchAuthentificateRequest posts
 * the credentials to the token endpoint. onSuccessWithContext handles responses from both
 * endpoints: a token is saved and chained into launchViewCustomerRequest, and the profile that
 * comes back is stored before the password is saved. The isFromAction flag, set from the intent
 * action, decides two things: a success either returns RESULT_OK or opens the success screen, and
 * an error either cancels and finishes or shows a dialog. One progress dialog fragment is shown
 * before each request and dismissed when it succeeds or fails.
 */
package com.belverex.europcar.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.belverex.europcar.EuropcarApplication;
import com.belverex.europcar.R;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.EuropcarRestClient;
import com.belverex.europcar.manager.Saves;
import com.belverex.europcar.manager.ServiceRequest;
import com.belverex.europcar.manager.authentification.AuthentificateTokenApiHandler;
import com.belverex.europcar.manager.profile.ViewCustomerProfileHandler;
import com.belverex.europcar.model.common.Config;
import com.belverex.europcar.model.customer.Customer;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.ui.activity.menu.MenuDrawerWithRequestActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.ui.fragment.ProgressDialogFragment;
import com.belverex.europcar.util.CustomerUtils;
import com.belverex.europcar.util.ECSecurityException;
import com.belverex.europcar.view.EuropcarMessageDialog;
import com.belverex.europcar.view.FocusEditText;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractLoginActivity extends MenuDrawerWithRequestActivity implements View.OnTouchListener {

    /**
     * Starting the screen with this action makes it prefill the stored driver id, hide account
     * creation and report its outcome to the caller through setResult instead of opening another
     * screen.
     */
    public static final String LOGIN_REQUEST_ACTION = "com.belverex.europcar.login_request";
    /**
     * Keys get the class's string form as a prefix ("class " plus the full class name) so they
     * cannot collide with other extras.
     */
    public static final String PARAM_ACCOUNT_CREATED = String.valueOf(AbstractLoginActivity.class) + ".param.account.created";
    public static final String PARAM_ACCOUNT_FULLNAME = String.valueOf(AbstractLoginActivity.class) + ".param.account.fullname";
    public static final String PARAM_ACCOUNT_EMAIL = String.valueOf(AbstractLoginActivity.class) + ".param.account.email";

    private static final String ERROR_TEXT = "error";
    private static final String PROGRESS_TAG = "progress";

    @Bind(R.id.my_account_login_btn_login)
    Button buttonLogin;

    @Bind(R.id.my_account_login_ed_login)
    FocusEditText editTextLogin;

    @Bind(R.id.my_account_login_ed_password)
    FocusEditText editTextPassword;

    @Bind(R.id.actionbar_title)
    TextView actionbarTitle;

    @Bind(R.id.layout_login_error_view)
    View layoutLoginErrorView;

    @Bind(R.id.create_account_container)
    View createAccountContainer;

    @Bind(R.id.btn_create_new_account)
    Button createAccountBtn;

    /**
     * Created once in onCreate and reused for both requests; show is only called while the
     * fragment is not already added.
     */
    private ProgressDialogFragment progressDialogFragment;
    /**
     * Stays false when the intent is null or has a different action.
     */
    private boolean isFromAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bound fields are used right after this call, so it has to come first.
        super.onCreate(savedInstanceState);
        progressDialogFragment = ProgressDialogFragment.newInstance(false);
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until the login and the password both pass validation; a field
                // that fails stays marked in the error state.
                if (updateLoginView()) {
                    launchAuthentificateRequest();
                }
            }
        });
        actionbarTitle.setText(getArgs().getTitle());
        editTextLogin.setOnTouchListener(this);
        editTextPassword.setOnTouchListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Calling equals on the constant gives false, not an exception, when the intent has no
            // action.
            isFromAction = LOGIN_REQUEST_ACTION.equals(intent.getAction());
        }
        if (isFromAction) {
            Saves saves = new Saves(this);
            // Concatenating with an empty string turns the stored numeric driver id into text for
            // the field.
            editTextLogin.setText("" + saves.getDriverId());
            createAccountContainer.setVisibility(View.GONE);
        } else {
            final Class<?> newAccountClass = getArgs().getNewAccountClass();
            // A null newAccountClass in Args hides the whole create-account block.
            if (newAccountClass == null) {
                createAccountContainer.setVisibility(View.GONE);
            } else {
                createAccountContainer.setVisibility(View.VISIBLE);
                createAccountBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(AbstractLoginActivity.this, newAccountClass);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The success activity class travels with the intent under the "class"
                        // extra.
                        intent.putExtra("class", getArgs().getOnSucessActivityClass());
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });
            }
        }
    }

    /**
     * A touch that ends over the right-hand compound drawable (index 2 of getCompoundDrawables)
     * clears that field. The test checks whether the raw x of the lift is at or beyond the field's
     * right edge minus the cross icon width, so only the last my_account_cross_icon_width of the
     * field counts. Returning true consumes that tap; every other touch returns false so the field
     * handles it as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {

            if (v == editTextLogin &&
                    editTextLogin.getCompoundDrawables()[2] != null &&
                    event.getRawX() >= (editTextLogin.getRight() - getResources().getDimension(R.dimen.my_account_cross_icon_width))) {
                editTextLogin.setText("");
                return true;
            } else if (v == editTextPassword
                    && editTextPassword.getCompoundDrawables()[2] != null
                    && event.getRawX() >= (editTextPassword.getRight() - getResources().getDimension(R.dimen.my_account_cross_icon_width))) {
                editTextPassword.setText("");
                return true;
            }
        }
        return false;
    }

    /**
     * The empty body replaces whatever the parent does here, so this screen runs no keyboard
     * handling of its own.
     */
    @Override
    protected void managementKeyBoard() {

    }


    @Override
    protected int menuPosition() {
        return 1;
    }

    /**
     * onCreate, the success handler and the create-account click all read this, so a subclass must
     * never return null.
     */
    protected abstract
    @NonNull
    Args getArgs();

    @Override
    protected ViewIds setContentView() {
        return new ViewIds(R.layout.my_account_login_activity, R.layout.actionbar_back);
    }

    /**
     * Login text that contains "@" is sent as an email and text made only of digits as a driver
     * id; containsAt tells the handler which one it is. Any other text sends nothing and shows no
     * progress dialog.
     */
    public void launchAuthentificateRequest() {
        boolean containsAt = editTextLogin.getText().toString().contains("@");
        if (containsAt || TextUtils.isDigitsOnly(editTextLogin.getText().toString())) {
            if (progressDialogFragment != null && !progressDialogFragment.isAdded()) {
                progressDialogFragment.show(getSupportFragmentManager(), PROGRESS_TAG);
            }
            try {
                AuthentificateTokenApiHandler apiHandler = new AuthentificateTokenApiHandler(this);
                JSONObject params = apiHandler.generateJSON(editTextLogin.getText().toString(), editTextPassword.getText().toString(), containsAt);
                EuropcarRestClient.setTimeout(EuropcarRestClient.DEFAULT_TIMEOUT);
                // The activity passes itself as every listener, so the token response comes back
                // to onSuccessWithContext with the authenticate URL.
                EuropcarRestClient.callJsonService(this, new ServiceRequest(EuropcarRestClient.MethodType.POST, "token-api/v1/authenticate", params, 0L), apiHandler, this, this, this);
            } catch (UnsupportedEncodingException | JSONException e) {
                // A failure while building the parameters goes through handleError, which also
                // dismisses the progress dialog.
                handleError(e);
            }
        }
    }

    /**
     * Runs with the token taken from the authenticate response and repeats the same check on the
     * login text. Unlike the first request, it passes its listeners and the token through a Config
     * so the profile call is sent with that token.
     */
    public void launchViewCustomerRequest(String token) {
        boolean containsAt = editTextLogin.getText().toString().contains("@");
        if (containsAt || TextUtils.isDigitsOnly(editTextLogin.getText().toString())) {
            // The dismiss done in onSuccessWithContext has only been queued; running it now makes
            // isAdded false, so the dialog can be shown again for this second request.
            getSupportFragmentManager().executePendingTransactions();
            if (progressDialogFragment != null && !progressDialogFragment.isAdded()) {
                progressDialogFragment.show(getSupportFragmentManager(), PROGRESS_TAG);
            }
            try {
                ViewCustomerProfileHandler apiHandler = new ViewCustomerProfileHandler(this);
                JSONObject params = apiHandler.generateJSON("");
                EuropcarRestClient.setTimeout(EuropcarRestClient.DEFAULT_TIMEOUT);
                ServiceRequest request = new ServiceRequest(EuropcarRestClient.MethodType.POST, "europcar-maps/rest/driver/viewCustomer", params, 0L);
                Config config = new Config();
                config.setCallCondition(true);
                config.setServiceRequest(request);
                config.setServiceHandler(apiHandler);
                config.setOnServiceSuccessListener(AbstractLoginActivity.this);
                config.setOnServiceFailureListener(AbstractLoginActivity.this);
                config.setOnConnectivityErrorListener(AbstractLoginActivity.this);
                config.setAuthToken(token);
                EuropcarRestClient.callJsonService(this, config);
            } catch (UnsupportedEncodingException | JSONException e) {
                handleError(e);
            }
        }
    }



    /**
     * Responses are told apart by their URL. An authenticate response that carries a "token" marks
     * the user logged in, stores the token and starts the profile request. A viewCustomer response
     * sets the customer in CustomerUtils, in Saves and in the application's reservation, then
     * saves the password. Any other URL logs the user out and reports an error, and a null URL
     * only closes the progress dialog.
     */
    @Override
    protected void onSuccessWithContext(String url, String object) {
        // The dialog is dismissed for every response; launchViewCustomerRequest shows it again
        // when the token step leads to the profile request.
        progressDialogFragment.dismiss();
        Saves saves = new Saves(this);
        if(url != null) {
            if (url.contains("token-api/v1/authenticate")) {
                JsonElement jsonElement = new Gson().fromJson(object, JsonElement.class);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                // A response without a token ends the flow here: no error is shown and the user
                // stays on the login screen.
                if(jsonObject.get("token") != null) {
                    String token = jsonObject.get("token").getAsString();
                    saves.setLogged(true);
                    saves.setToken(token);
                    launchViewCustomerRequest(token);
                }
            } else if (url.contains("europcar-maps/rest/driver/viewCustomer")) {
                // The driver and contract ids are copied from the parsed customer into the
                // application's reservation.
                Customer customer = new Gson().fromJson(object, Customer.class);
                CustomerUtils.getInstance().setCustomer(customer);
                saves.setFullCustomer(customer);
                ((EuropcarApplication) getApplication()).getReservation().getEuropcarId().set(customer.getDriverId());
                ((EuropcarApplication) getApplication()).getReservation().getContractId().set(customer.getContractId());
                try {
                    // The password is only stored after the profile has loaded; if storing it
                    // throws, the logged-in flag set at the token step is reset to false.
                    saves.setPassword(editTextPassword.getText().toString());
                } catch (IllegalAccessException | IOException | ECSecurityException e) {
                    saves.setLogged(false);
                    // the password could not be stored: go to FindCarActivity instead
                    Intent intent = new Intent(this, FindCarActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return;
                }
                // When started with LOGIN_REQUEST_ACTION, the caller gets RESULT_OK and this
                // screen closes; otherwise the success screen from Args is opened.
                if (isFromAction) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Intent intent = new Intent(this, getArgs().getOnSucessActivityClass());
                    // The driver id (also after an e-mail login) and the typed password travel to the
                    // next screen as extras.
                    intent.putExtra("driverID", Long.toString(saves.getDriverId()));
                    intent.putExtra("password", editTextPassword.getText().toString());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            } else {
                // A response from an endpoint that is neither of the two is treated as a failed
                // login.
                saves.setLogged(false);
                handleError(null);
            }
        }
    }

    public Boolean updateLoginView() {
        int state = 0;
        if (Patterns.EMAIL_ADDRESS.matcher(editTextLogin.getText()).matches() ||
                Pattern.compile("^\\d+$").matcher(editTextLogin.getText()).matches()) {
            state = 1;
        }
        editTextLogin.setState(state == 1 ? FocusEditText.State.NORMAL : FocusEditText.State.ERROR);
        int passwordState = 0;
        if (editTextPassword.getText().length() > 0) {
            passwordState = 1;
        }
        editTextPassword.setState(passwordState == 1 ? FocusEditText.State.NORMAL : FocusEditText.State.ERROR);
        layoutLoginErrorView.setVisibility(View.GONE);
        return state == 1 && passwordState == 1;
    }

    /**
     * e may be null, in which case the log reads "New exception : null". A screen started by the
     * action reports RESULT_CANCELED and closes; any other screen shows the error dialog with a
     * null message.
     */
    private void handleError(Exception e) {
        LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + e);
        progressDialogFragment.dismiss();
        if (isFromAction) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            showErrorMessageDialog(null);
        }
    }

    /**
     * A screen started by the action cancels and closes on any service failure; otherwise the
     * parent handles the error code and message.
     */
    @Override
    public void onFailure(int errorCode, String errorMessage) {
        if (isFromAction) {
            handleError(null);
        } else {
            super.onFailure(errorCode, errorMessage);
        }
    }

    /**
     * The parent's handling runs first and the progress dialog is closed afterwards. When the
     * message equals label_mobile_error_email, a dialog shows the inherited errorMessage field and
     * only the login field is marked. Any other message marks both fields, and the inline error
     * block appears only when the message is non-null, so the null message from handleError leaves
     * it hidden.
     */
    @Override
    protected void showErrorMessageDialog(String errorMessage) {
        super.showErrorMessageDialog(errorMessage);
        progressDialogFragment.dismiss();
        if (TextUtils.equals(getString(R.string.label_mobile_error_email), errorMessage)) {
            EuropcarMessageDialog.showMessageWithButton(this, this.errorMessage, false, getString(R.string.btn_ok));
            editTextLogin.setState(FocusEditText.State.ERROR);
        } else {
            editTextPassword.setState(FocusEditText.State.ERROR);
            editTextLogin.setState(FocusEditText.State.ERROR);
            if (errorMessage != null) {
                layoutLoginErrorView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Set once in the constructor and only read afterwards; title is a string resource id for the
     * action bar.
     */
    public static class Args {

        private Class<?> onSucessActivityClass;

        @StringRes
        private int title;

        private Class<?> newAccountClass;

        /**
         * newAccountClass may be null, which hides the create-account block.
         */
        public Args(@NonNull Class<? extends Activity> onSucessActivityClass, @Nullable Class<? extends Activity> newAccountClass, @StringRes int actionbarTitle) {
            this.onSucessActivityClass = onSucessActivityClass;
            this.title = actionbarTitle;
            this.newAccountClass = newAccountClass;
        }

        public Class<?> getOnSucessActivityClass() {
            return onSucessActivityClass;
        }

        public
        @StringRes
        int getTitle() {
            return title;
        }

        public Class<?> getNewAccountClass() {
            return newAccountClass;
        }
    }

}
