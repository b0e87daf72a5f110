/*
 * Runs in-app account creation. A chain of fragments collects the profile, then onProfileComplete
 * posts it to the customers endpoint. A reply that carries a token starts a viewCustomer request,
 * and that result is stored before the user is sent back to the activity named in the launching
 * intent. currentServiceUrl records which request is in flight, so the shared success, failure and
 * error callbacks can route each outcome. One progress dialog is shown per request and is hidden
 * in each listener callback.
 */
package com.belverex.europcar.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.TextView;

import butterknife.Bind;

import com.belverex.europcar.EuropcarApplication;
import com.belverex.europcar.R;
import com.belverex.europcar.data.Account;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.EuropcarRestClient;
import com.belverex.europcar.manager.Saves;
import com.belverex.europcar.manager.ServiceRequest;
import com.belverex.europcar.manager.accountcreation.CreateAccountHandler;
import com.belverex.europcar.manager.accountcreation.EmailUnicityHandler;
import com.belverex.europcar.manager.profile.ViewCustomerProfileHandler;
import com.belverex.europcar.model.common.Config;
import com.belverex.europcar.model.customer.Customer;
import com.belverex.europcar.ui.activity.menu.MenuDrawerWithRequestActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.ui.fragment.DatePickerFragment;
import com.belverex.europcar.ui.fragment.ProfileSettingsDriverInfoFragment;
import com.belverex.europcar.ui.fragment.ProfileSettingsFragment;
import com.belverex.europcar.util.CustomerUtils;
import com.belverex.europcar.util.ECSecurityException;
import com.belverex.europcar.view.CenteredProgressDialog;
import com.belverex.europcar.view.EuropcarMessageDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileSettingsActivity extends MenuDrawerWithRequestActivity implements DatePickerFragment.OnDateSetListener {

    /**
     * Fragment tags for the three steps; onDateSet finds the driver-licence step by STEP3.
     */
    public static final String STEP1 = "ProfileSettings";
    public static final String STEP2 = "ProfileDetails";
    public static final String STEP3 = "ProfileDriverLicenceInfo";
    @Bind(R.id.actionbar_title)
    TextView actionbarTitle;
    /**
     * Read from the launching intent's "class" extra and used as the target of the final intent in
     * finishAccountCreationWithSuccess.
     */
    private Class<? extends Activity> activityToReturnTo;
    /**
     * Assigned just before each request so onFailure and handleError can tell which call an
     * outcome belongs to; both call equals on it, so a request must have been started first.
     */
    private String currentServiceUrl;
    private CenteredProgressDialog progressDialog;
    private FragmentManager supportFragmentManager;

    @Override
    protected ViewIds setContentView() {
        return new ViewIds(R.layout.activity_profile_settings, R.layout.actionbar_back);
    }

    @Override
    public void onBackPressed() {
        // Pops one fragment step per back press and only leaves the activity once no step is left
        // on the back stack.
        if (supportFragmentManager.getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            supportFragmentManager.popBackStack();
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        actionbarTitle.setText(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportFragmentManager = getSupportFragmentManager();

        try {
            // An unchecked cast of the serialized extra; a missing extra leaves the field null.
            activityToReturnTo = (Class<? extends Activity>) getIntent().getSerializableExtra("class");
        } catch (ClassCastException e) {
            throw new ClassCastException(activityToReturnTo.toString()
                + " must extends Activity "
                + e);
        }

        // Adds the first step only on a fresh start, because on recreation the fragment manager
        // restores the existing fragments and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            ProfileSettingsFragment profileSettingsFragment = new ProfileSettingsFragment();
            supportFragmentManager.beginTransaction().replace(R.id.content_frame, profileSettingsFragment, STEP1).commit();
        }

        setTitle(R.string.label_mobile_account_create);
    }

    @Override
    public void onDateSet(int id, DateTime date) {
        // Date picks are forwarded to the driver-licence step only while that fragment is attached
        // under STEP3; otherwise they are dropped.
        ProfileSettingsDriverInfoFragment fragment = (ProfileSettingsDriverInfoFragment) getSupportFragmentManager().findFragmentByTag(STEP3);
        if (fragment != null) fragment.onDateSet(id, date);

    }

    /**
     * Shows the progress dialog, builds the account JSON and posts it to the customers endpoint,
     * with this activity as success, failure and connectivity listener. A JSON, number or encoding
     * error is logged and the dialog is hidden, and no request is sent.
     */
    public void onProfileComplete() {
        setProgressDialogVisible(true);
        try {
            CreateAccountHandler handlerCreateACcount = new CreateAccountHandler(this);
            JSONObject postContent = handlerCreateACcount.generateJSON(null);
            ServiceRequest serviceRequest = new ServiceRequest(EuropcarRestClient.MethodType.POST, "ecomm-front/v1/customers",
                                                               postContent, 0L);
            currentServiceUrl = "ecomm-front/v1/customers";
            EuropcarRestClient.callJsonService(this, serviceRequest, handlerCreateACcount, this, this,
                                               this);
        } catch (JSONException | NumberFormatException | UnsupportedEncodingException e) {
            LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + e);
            setProgressDialogVisible(false);
        }
    }

    /**
     * A failure while fetching the profile after the account was created still counts as success
     * and returns to the caller; any other failure shows the generic error dialog.
     */
    private void handleError(Exception e) {
        LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + e);
        if (currentServiceUrl.equals("europcar-maps/rest/driver/viewCustomer")) {
            finishAccountCreationWithSuccess();
        } else {
            showErrorMessageDialog(null);
        }
    }

    public void setCurrentServiceUrl(String url) {
        currentServiceUrl = url;
    }

    /**
     * Fetches the full profile of the new account, using the token from the creation reply as the
     * auth token. The timeout is reset to the default first, and currentServiceUrl is set before
     * the call so failures are routed as profile-fetch failures.
     */
    public void launchViewCustomerRequest(String token) {
        setProgressDialogVisible(true);
        try {
            ViewCustomerProfileHandler customerInfoHandler = new ViewCustomerProfileHandler(this);
            JSONObject postContent = customerInfoHandler.generateJSON("");

            EuropcarRestClient.setTimeout(EuropcarRestClient.DEFAULT_TIMEOUT);

            ServiceRequest serviceRequest = new ServiceRequest(EuropcarRestClient.MethodType.POST,
                                                               "europcar-maps/rest/driver/viewCustomer",
                                                               postContent, 0L);
            Config config = new Config();
            config.setCallCondition(true);
            config.setServiceRequest(serviceRequest);
            config.setServiceHandler(customerInfoHandler);
            config.setOnServiceSuccessListener(this);
            config.setOnServiceFailureListener(this);
            config.setOnConnectivityErrorListener(this);
            config.setAuthToken(token);
            currentServiceUrl = "europcar-maps/rest/driver/viewCustomer";
            EuropcarRestClient.callJsonService(this, config);
        } catch (UnsupportedEncodingException | JSONException e) {
            handleError(e);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        setProgressDialogVisible(false);
        // Only an account-creation failure with an errorCode other than 2, or an email-uniqueness
        // failure, shows an error; a null message falls back to the technical error text.
        // Everything else, such as errorCode 2 on creation or any profile-fetch failure, finishes
        // as a successful creation.
        if ((currentServiceUrl.equals("ecomm-front/v1/customers") && errorCode != 2)
            || currentServiceUrl.equals(EmailUnicityHandler.SERVICE_URL)) {
            if (errorMessage == null) {
                showErrorMessageDialog(getString(R.string.error_technical));
            } else {
                showErrorMessageDialog(errorMessage);
            }
        } else {
            finishAccountCreationWithSuccess();
        }
    }

    public void setProgressDialogVisible(boolean visible) {
        // The dialog is created on the first show and reused after that; hiding before it was ever
        // created does nothing.
        if (progressDialog == null && visible) {
            progressDialog = CenteredProgressDialog.show(this, false);
        } else {
            if (visible) {
                progressDialog.show();
            } else if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void showErrorMessageDialog(final String errorMsg) {
        super.showErrorMessageDialog(errorMsg);
        // The dialog text is the inherited errorMessage field, not errorMsg directly, and it is
        // shown through runOnUiThread so this method can be called off the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EuropcarMessageDialog.showMessageWithButton(ProfileSettingsActivity.this, errorMessage, false,
                                                            getString(R.string.btn_ok));
            }
        });
    }

    @Override
    protected void onSuccessWithContext(String url, String responseBody) {
        setProgressDialogVisible(false);

        Saves saves = new Saves(this);
        if (url != null) {
            // Uses contains rather than equals, so the URL only has to include the path. If the
            // creation reply has no token, nothing follows, since the dialog is already hidden and
            // no profile request is started.
            if (url.contains("ecomm-front/v1/customers")) {

                JsonElement jsonElement = new Gson().fromJson(responseBody, JsonElement.class);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                if (jsonObject.get("token") != null) {
                    String token = jsonObject.get("token").getAsString();
                    saves.setLogged(true);
                    saves.setToken(token);
                    launchViewCustomerRequest(token);
                }
            } else if (url.contains("europcar-maps/rest/driver/viewCustomer")) {
                // Stores the customer in the shared singleton and in Saves, and copies its driver
                // and contract ids into the application's reservation.
                Customer customer = new Gson().fromJson(responseBody, Customer.class);
                CustomerUtils.getInstance().setCustomer(customer);
                saves.setFullCustomer(customer);
                ((EuropcarApplication) getApplication()).getReservation().getEuropcarId().set(customer.getDriverId());
                ((EuropcarApplication) getApplication()).getReservation()
                                                        .getContractId().set(customer.getContractId());

                // If saving the password throws, the user is marked logged out, but finally still
                // returns to the caller.
                try {
                    saves.setPassword(Account.getInstance().getPassword());
                } catch (IllegalAccessException | IOException | ECSecurityException e) {
                    saves.setLogged(false);
                } finally {
                    finishAccountCreationWithSuccess();
                }
            } else {
                // A reply for any other URL marks the user logged out and is routed by
                // currentServiceUrl, so it still finishes if the profile fetch was the call in
                // flight.
                saves.setLogged(false);
                handleError(null);
            }
        }
    }

    private void finishAccountCreationWithSuccess() {
        fAnalytic.sendTag("Account Created", null);
        Account account = Account.getInstance();

        // With CLEAR_TOP, if the target activity is already in the task, the activities above it,
        // this one included, are closed. The extras tell it an account was created and pass the
        // "first last" name and the email.
        Intent intent = new Intent(this, activityToReturnTo);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(AbstractLoginActivity.PARAM_ACCOUNT_CREATED, true);
        intent.putExtra(AbstractLoginActivity.PARAM_ACCOUNT_FULLNAME, account.getFirstName() + " " + account.getLastName());
        intent.putExtra(AbstractLoginActivity.PARAM_ACCOUNT_EMAIL, account.getEmail());

        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onConnectivityError() {
        // Hides the dialog before the base class handles the connectivity error.
        setProgressDialogVisible(false);
        super.onConnectivityError();
    }

    @Override
    public void on204(String url) {
        setProgressDialogVisible(false);
        showErrorMessageDialog(null);
    }

    @Override
    protected int menuPosition() {
        return 1;
    }
}
