/*
 * Startup screen that prepares the app and then opens FindCarActivity. When no server is
 * configured, a non-cancelable dialog lets the user choose a base URL, which is applied to the
 * maps client, the application and the REST client before launchApp runs. launchApp initializes
 * GTMManager, whose ready callback calls retrieveCustomerProfile; with a saved token that posts a
 * viewCustomer request with this activity as success, failure and connectivity listener, and
 * without one it goes straight on. Each service callback and the exception path lead to
 * startFindCarActivity, which opens the next screen after a short delay; onConnectivityError and
 * on204 skip it once the activity is finishing.
 */
package com.belverex.europcar.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ad4screen.sdk.activities.A4SActivity;
import com.belverex.europcar.EuropcarApplication;
import com.belverex.europcar.R;
import com.belverex.europcar.adapter.Callback;
import com.belverex.europcar.listener.connectivity.OnConnectivityErrorListener;
import com.belverex.europcar.listener.service.OnServiceFailureListener;
import com.belverex.europcar.listener.service.OnServiceSuccessListener;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.EuropcarRestClient;
import com.belverex.europcar.manager.Saves;
import com.belverex.europcar.manager.ServiceRequest;
import com.belverex.europcar.manager.ad4s.A4SHelper;
import com.belverex.europcar.manager.gtm.GTMManager;
import com.belverex.europcar.manager.profile.ViewCustomerProfileHandler;
import com.belverex.europcar.model.common.Config;
import com.belverex.europcar.model.customer.Customer;
import com.belverex.europcar.model.profile.CustomerProfile;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.util.AppFlyerUtils;
import com.belverex.europcar.util.CustomerUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends A4SActivity implements OnConnectivityErrorListener, OnServiceFailureListener, OnServiceSuccessListener {

    /**
     * Delay in milliseconds between scheduling and starting FindCarActivity.
     */
    private final static int SHOW_SPLASH_MILLIS_PROD = 700;
    private final static int SHOW_SPLASH_MILLIS_DEV = 1400;

    private EuropcarApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        app = (EuropcarApplication) getApplication();
        AppFlyerUtils.initialize(this.getApplication());
        // A configured server skips the selection dialog entirely.
        if (EuropcarApplication.isServerSet()) {
            launchApp();
        } else {
            showServerSelectionDialog();
        }
    }

    private void launchApp() {
        // Tag manager setup comes first because its callback is what continues to the profile
        // request and on to the next screen.
        launchTagManager();
        A4SHelper.setPushNotifLocked(this, true);
        ((EuropcarApplication) getApplication()).getReservation().reset();
        GTMManager.pageView(this, "loading_screen", "loading_screen");
    }

    private void showServerSelectionDialog() {
        showDebugInfo();
        // Wrapped in a themed context so the dialog takes its look from ECActionBarTheme.
        final Dialog nDialog = new Dialog(new ContextThemeWrapper(this, R.style.ECActionBarTheme));
        LayoutInflater mInflater = nDialog.getLayoutInflater();
        View mView = mInflater.inflate(R.layout.select_server, null);
        nDialog.setContentView(mView);
        Button btnStart = (Button) mView.findViewById(R.id.test_btn_start);
        Button btnSct = (Button) mView.findViewById(R.id.test_btn_sct);
        Button btnScd = (Button) mView.findViewById(R.id.test_btn_scd);
        Button btnTst = (Button) mView.findViewById(R.id.test_btn_TST);
        Button btnBck = (Button) mView.findViewById(R.id.test_btn_bck);
        Button btnLive = (Button) mView.findViewById(R.id.test_btn_live);
        Button btnRls = (Button) mView.findViewById(R.id.test_btn_rls);
        Button btnJpdr = (Button) mView.findViewById(R.id.test_btn_jpdr);
        final EditText etURL = (EditText) mView.findViewById(R.id.test_edittext_url);
        // Prefilled with the previously stored base URL when there is one, otherwise with a
        // default.
        etURL.setText(app.getBaseUrl() != null ? app.getBaseUrl() : "https://applications-sct.rental.example/");
        // Each preset button only rewrites the URL field; nothing is applied until the start
        // button is pressed, so the text can still be edited.
        btnSct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etURL.setText("https://applications-sct.rental.example/");
            }
        });
        btnRls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etURL.setText("https://applications-rls.rental.example/");
            }
        });
        btnScd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etURL.setText("https://applications-dev2.rental.example/");
            }
        });
        btnBck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etURL.setText("https://applications-bck.rental.example/");
            }
        });
        btnTst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etURL.setText("https://applications-tst.rental.example/");
            }
        });
        btnJpdr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etURL.setText("https://applications-jpdr.rental.example/");
            }
        });
        btnLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etURL.setText("https://applications.rental.example/");
            }
        });

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is used as typed, and the same string goes to the maps client, the
                // application and the REST client.
                String baseUrl = etURL.getText().toString();
                ((EuropcarApplication) getApplication()).startRestartMapsClient(baseUrl);
                app.setBaseUrl(baseUrl);
                EuropcarRestClient.setBaseUrl(baseUrl);
                nDialog.dismiss();
                launchApp();
            }
        });
        // Not cancelable, so pressing start is the only way out of the dialog and into launchApp.
        nDialog.setCancelable(false);
        // Avoids showing a window for an activity that is already finishing, or showing the dialog
        // twice.
        if (!isFinishing() && !nDialog.isShowing()) {
            nDialog.show();
        }
    }

    private void launchTagManager() {
        GTMManager.init(this, new Callback() {
            @Override
            public void call() {
                try {
                    retrieveCustomerProfile();
                } catch (JSONException | UnsupportedEncodingException e) {
                    // When the request cannot be built, the error is logged and the flow still
                    // moves on to the next screen instead of stopping on the splash.
                    LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + e);
                    startFindCarActivity();
                }
            }
        });
    }

    private void showDebugInfo() {
        ((TextView) findViewById(R.id.debug_info)).setText("Debug version\n" + Build.VERSION.RELEASE + " (v" + Build.VERSION.INCREMENTAL + ")");
    }

    private void retrieveCustomerProfile() throws JSONException, UnsupportedEncodingException {
        Saves saves = new Saves(this);
        // Without a saved token there is no profile to fetch: the next screen is scheduled and the
        // logged flag is cleared.
        if (!TextUtils.isEmpty(saves.getToken())) {
            ViewCustomerProfileHandler viewCustomerProfileHandler = new ViewCustomerProfileHandler(this);
            // The same handler that builds the request body is set below as the service handler
            // for the response.
            JSONObject requestParams = viewCustomerProfileHandler.generateJSON("");

            EuropcarRestClient.setTimeout(EuropcarRestClient.DEFAULT_TIMEOUT);
            ServiceRequest serviceRequest = new ServiceRequest(EuropcarRestClient.MethodType.POST, "europcar-maps/rest/driver/viewCustomer", requestParams, 0L);
            Config config = new Config();
            config.setCallCondition(true);
            config.setServiceRequest(serviceRequest);
            config.setServiceHandler(viewCustomerProfileHandler);
            config.setOnServiceSuccessListener(this);
            config.setOnServiceFailureListener(this);
            config.setOnConnectivityErrorListener(this);
            // The saved token is sent with the request so the profile call is made for the stored
            // session.
            config.setAuthToken(saves.getToken());
            EuropcarRestClient.callJsonService(this, config);
        } else {
            startFindCarActivity();
            saves.setLogged(false);
        }
    }

    private void startFindCarActivity() {
        // new Handler() binds to the calling thread's looper; the service callbacks reach this
        // through runOnUiThread, so their posts run on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, FindCarActivity.class);
                intent.putExtra(FindCarActivity.PARAM_APPRATER, true);
                startActivity(intent);
            }
        }, SHOW_SPLASH_MILLIS_PROD);
    }

    @Override
    public void onConnectivityError() {
        // Each service callback switches to the UI thread with runOnUiThread before touching saved
        // state or scheduling the next screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!SplashActivity.this.isFinishing()) {
                    startFindCarActivity();
                }

            }
        });
    }

    @Override
    public void onFailure(final int errorCode, final String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A 401 (HTTP Unauthorized) means the saved token was rejected, so the user is
                // marked logged out; for any error code the flow still continues to the next
                // screen.
                if (errorCode == 401) {
                    new Saves(SplashActivity.this).setLogged(false);
                }
                startFindCarActivity();
            }
        });

    }

    @Override
    public void onSuccess(final String serviceKey, final JSONObject jsonResponse) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Saves saves = new Saves(SplashActivity.this);

                // The profile manager is updated from the raw response for every successful
                // service key, before the key check below.
                app.getProfileManager().updateProfile(new CustomerProfile(jsonResponse), false);

                // Only the viewCustomer response is parsed with Gson into a Customer, stored in
                // CustomerUtils and Saves, and its driver and contract ids copied into the current
                // reservation.
                if (serviceKey.contains("europcar-maps/rest/driver/viewCustomer")) {
                    Customer customer = new Gson().fromJson(jsonResponse.toString(), Customer.class);
                    CustomerUtils.getInstance().setCustomer(customer);
                    saves.setFullCustomer(customer);

                    ((EuropcarApplication) getApplication()).getReservation().getEuropcarId().set(customer.getDriverId());
                    ((EuropcarApplication) getApplication()).getReservation().getContractId().set(customer.getContractId());
                }
                startFindCarActivity();
            }
        });
    }

    @Override
    public void on204(String serviceKey) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!SplashActivity.this.isFinishing()) {
                    startFindCarActivity();
                }
            }
        });
    }

}
