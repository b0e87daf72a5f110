/*
 * Runs the online check-in confirmation screen for the reservation stored in SelectedReservation.
 * onCreate reads that reservation and any stored card, fills the views, wires the click listeners
 * and asks LabelServiceHandler for the tooltip text; with no reservation it calls actionRestartApp
 * and stops. Card edits and checkbox clicks feed checkAllComplete, which enables the validate
 * button. Validation requires both checkboxes, then launchConfirmation builds a JSON body from the
 * card and either the account or the intent credentials and POSTs it. Success shows an activation
 * message and returns to FindCarActivity after clearing the selection; failures show an error
 * dialog.
 */
package com.belverex.europcar.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.belverex.europcar.R;
import com.belverex.europcar.data.Account;
import com.belverex.europcar.data.SelectedReservation;
import com.belverex.europcar.listener.service.OnLabelsReceivedListener;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.EuropcarRestClient;
import com.belverex.europcar.manager.ServiceRequest;
import com.belverex.europcar.manager.ad4s.A4SHelper;
import com.belverex.europcar.manager.checkin.ConfirmCheckinHandler;
import com.belverex.europcar.manager.gtm.ClickEvent;
import com.belverex.europcar.manager.gtm.GTMManager;
import com.belverex.europcar.manager.label.LabelServiceHandler;
import com.belverex.europcar.model.common.Config;
import com.belverex.europcar.model.creditcard.CreditCard;
import com.belverex.europcar.model.reservation.Reservation;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.ui.activity.menu.MenuDrawerWithRequestActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.ui.fragment.MonthYearPickerFragment;
import com.belverex.europcar.util.ActivityUtils;
import com.belverex.europcar.util.ProgressUtils;
import com.belverex.europcar.util.SpanUtils;
import com.belverex.europcar.util.StringUtils;
import com.belverex.europcar.util.ViewUtils;
import com.belverex.europcar.view.CenteredProgressDialog;
import com.belverex.europcar.view.EuropcarMessageDialog;
import com.belverex.europcar.view.confirmation.ReservationInformationsView;
import com.belverex.europcar.view.creditcard.CreditCardView;

import io.card.payment.CardIOActivity;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces of its two custom views, so those views call back into this
 * activity for block taps, scanning, card edits, expiry picking and the camera permission.
 */
public class ReservationOnlineCheckinConfirmationActivity extends MenuDrawerWithRequestActivity implements ReservationInformationsView.ReservationInformationsViewListener, CreditCardView.CreditCardListener{

    /**
     * SCAN_CARD is checked in onActivityResult for the card scan, and REQUEST_CAM is matched in
     * onRequestPermissionsResult.
     */
    private static final int SCAN_CARD = 777;
    private static final int REQUEST_CAM = 72;
    /**
     * The same key is used to request the label and to read it back from the returned map.
     */
    private static final String LABEL_ID = "label.mobile.app.policy.tooltip.online.checkin";

    @Bind(R.id.coc_reservation_informations) ReservationInformationsView reservationInformations;

    @Bind(R.id.coc_credit_card) CreditCardView creditCardView;
    @Bind(R.id.coc_credit_card_block) View ccBlock;
    @Bind(R.id.coc_checkin_validate_button) Button btValidate;
    @Bind(R.id.coc_checkin_cancel_button) Button btCancel;

    @Bind(R.id.coc_ckeckin_information_block_cb) CheckBox cbInformation;
    @Bind(R.id.coc_ckeckin_tc_block_cb) CheckBox cbTC;

    @Bind(R.id.coc_information_error) TextView informationError;
    @Bind(R.id.coc_tc_error) TextView tcError;

    @Bind(R.id.coc_reservation_number) TextView reservationNumber;
    @Bind(R.id.coc_reservation_show_hide_block) View showHideDetailsBlock;
    @Bind(R.id.coc_reservation_show_hide_txt) TextView showHideDetailsTitle;
    @Bind(R.id.coc_reservation_show_hide_img) ImageView showHideDetailsImage;
    @Bind(R.id.coc_reservation_details_block) View detailsBlock;
    /**
     * Tracks whether detailsBlock is shown. It starts false, so the first tap opens the details.
     */
    private boolean showDetails = false;

    @Bind(R.id.coc_ckeckin_information_block_info) View informationBlockButton;

    @Bind(R.id.coc_checkin_tc_label) TextView cocCheckinTcLabel;

    @Bind(R.id.coc_lbl_info_1) TextView textViewInfo1;

    private ViewUtils methods;
    private CenteredProgressDialog progress;
    private Reservation res;
    /**
     * driverId and password come from intent extras. A null driverId selects the Account-based
     * JSON and adds the account-creation text to the success message.
     */
    private String driverId = null;
    private String password = null;
    private ConfirmCheckinHandler confirmCheckinHandler;

    /**
     * Stays empty until the labels arrive, so a tap on the info button before then shows empty
     * content.
     */
    private String  toolTipContent  =   "";

    @Override
    protected ViewIds setContentView() {
        // Pairs the screen layout with the action bar layout, which updateActionBar then reads for
        // its title view.
        return new ViewIds(R.layout.activity_confirmation_online_checkin, R.layout.actionbar_profilesettings);
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();
        TextView title = (TextView) getActionBarLayout().findViewById(R.id.actionbar_title);
        title.setText(R.string.label_mobile_eready_confirm);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        methods = new ViewUtils(this);
        // Everything below reads res, so a missing reservation must stop onCreate before any view
        // is filled.
        res = SelectedReservation.getInstance().getReservation();
        if (res == null){
            actionRestartApp();
            return;
        }
        // A null deposit field becomes an empty string. For example, amount "300" with a null
        // currency gives "300 " in the first bullet.
        String currency = res.getDepositCurrency() != null ? res.getDepositCurrency() : "";
        String amount = res.getDepositAmount() != null ? res.getDepositAmount(): "";
        String depositLabel = amount + " " + currency;

        tcError.setText(R.string.label_mobile_eready_accept);
        informationError.setText(R.string.coc_info_error_lbl);
        textViewInfo1.setText(String.format(getResources().getString(R.string.label_eready_checkbox_agree_bullet1), depositLabel));
        // The button starts disabled and is enabled only when a card is stored or checkAllComplete
        // finds the entered card complete.
        btValidate.setEnabled(false);
        // An absent extra yields null, and that null driverId makes launchConfirmation and
        // onSuccessWithContext take the account path.
        driverId = (String) getIntent().getSerializableExtra("driverID");
        password = (String) getIntent().getSerializableExtra("password");

        // When a card is already held, the card entry block is hidden, filled with that card for
        // createCreditCardData, and validation is allowed at once.
        CreditCard cc = SelectedReservation.getInstance().getCc();
        if (cc != null){
            ccBlock.setVisibility(View.GONE);
            creditCardView.fillCardInfoEdit(cc.getCardNumber(), cc.getExpiryMonth(), cc.getExpiryYear(), cc.getCardCvc());
            btValidate.setEnabled(true);
        }
        // These settings apply whether or not a stored card was filled in above; the CVC field is
        // hidden because createCreditCardData never sends a CVC.
        creditCardView.setState(true);
        creditCardView.setListener(this);
        creditCardView.showNote(false);
        creditCardView.showCvc(false);

        reservationInformations.setData(this, res);
        reservationInformations.setListener(this);

        reservationNumber.setText(res.getReservationNumber());

        // Each tap flips the title, the arrow and the visibility together, then inverts
        // showDetails, so the three views stay consistent with the flag.
        showHideDetailsBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showDetails){
                    showHideDetailsTitle.setText(getResources().getText(R.string.label_mobile_eready_bookingdetails));
                    showHideDetailsImage.setImageResource(R.drawable.ic_arrow_up);
                    detailsBlock.setVisibility(View.GONE);
                }
                else{
                    showHideDetailsTitle.setText(getResources().getText(R.string.label_mobile_eready_hidebookingdetails));
                    showHideDetailsImage.setImageResource(R.drawable.ic_arrow_down);
                    detailsBlock.setVisibility(View.VISIBLE);
                }
                showDetails = !showDetails;
            }
        });

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCheckin();
            }
        });

        btValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do validation
                if (!cbInformation.isChecked()){
                    informationError.setVisibility(View.VISIBLE);
                    return;
                }
                informationError.setVisibility(View.GONE);
                if (!cbTC.isChecked()){
                    tcError.setVisibility(View.VISIBLE);
                    return;
                }
                tcError.setVisibility(View.GONE);


                // Account info is sent before the request starts, whether or not the confirmation
                // later succeeds.
                A4SHelper.a4SSendAccountInfo(ReservationOnlineCheckinConfirmationActivity.this, Account.getInstance());

                launchConfirmation();
            }
        });

        informationBlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EuropcarMessageDialog.showMessageHtml(ReservationOnlineCheckinConfirmationActivity.this, toolTipContent, true);
            }
        });

        // Both checkboxes share one listener that only re-evaluates card completeness; whether
        // they are checked is tested only when validate is tapped.
        cbInformation.setOnClickListener(listenerCb);
        cbTC.setOnClickListener(listenerCb);

        cocCheckinTcLabel.setText(SpanUtils.getConfirmTACWithLinks(this, false));
        // A fully opaque alpha byte is needed here, because a colour without it would render the
        // links transparent.
        cocCheckinTcLabel.setLinkTextColor(0xFF037B00);
        cocCheckinTcLabel.setMovementMethod(LinkMovementMethod.getInstance());

        // The labels are requested last, after the listeners are set up, and the result only fills
        // toolTipContent.
        requestData();
    }

    private void requestData(){
        LabelServiceHandler handler = new LabelServiceHandler(this);
        handler.setOnLabelsReceivedListener(new OnLabelsReceivedListener() {
            @Override
            public void onLabelsReceived(@NonNull Map<String, String> labels) {
                // The result is ignored while paused, and it is posted to the UI thread so
                // toolTipContent is written on the thread where the info button's click listener
                // reads it.
                if (!isOnPause()){
                    final Map<String, String> fLabels = labels;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toolTipContent = fLabels.get(LABEL_ID);
                        }
                    });
                }
            }

            @Override
            public void onLabelsError(@NonNull String errorMessage) {
                //Do nothing

            }
        });
        // Only LABEL_ID is requested, and onLabelsError leaves toolTipContent unchanged.
        handler.getLabels(LABEL_ID);
    }

    /**
     * Launch the confirmation of the reservation
     */
    private void launchConfirmation(){
        try {
            // The progress dialog is dismissed in onSuccessWithContext or showErrorMessageDialog,
            // which are the ways this request can end.
            progress = CenteredProgressDialog.show(this, true);

            confirmCheckinHandler = new ConfirmCheckinHandler(this, res.getReservationNumber());

            JSONObject rootData;
            // Without a driver id from the intent, the signed-in Account supplies the identity;
            // otherwise the intent's driver id and password are sent.
            if (driverId == null){
                rootData = confirmCheckinHandler.generateJSON(Account.getInstance(), createCreditCardData(), res.getReservationNumber());
            }
            else{
                rootData = confirmCheckinHandler.generateJSON(driverId, password, createCreditCardData(),res.getReservationNumber());
            }

            ServiceRequest serviceRequest = new ServiceRequest(EuropcarRestClient.MethodType.POST, confirmCheckinHandler.getUrl(), rootData, 0);

            // The activity registers itself for success, failure and connectivity callbacks, so
            // the answer comes back through onSuccessWithContext or the inherited error handling.
            Config config = new Config();
            config.setCallCondition(true);
            config.setServiceRequest(serviceRequest);
            config.setServiceHandler(confirmCheckinHandler);
            config.setOnServiceSuccessListener(this);
            config.setOnServiceFailureListener(this);
            config.setOnConnectivityErrorListener(this);

            EuropcarRestClient.callJsonService(this, config);

        } catch (final NumberFormatException | JSONException | UnsupportedEncodingException e) {
            LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + e);
            showErrorMessageDialog(null);
        }
    }

    private void checkAllComplete(){
        boolean ccComplete = false;
        // A month or year of -1 marks an unset expiry, so a card counts as complete only with a
        // non-blank number and both expiry parts set.
        if (StringUtils.isTrimmedEmpty(creditCardView.getCcNumber())  || creditCardView.getCcMonth() == -1 || creditCardView.getCcYear() == -1) {
            ccComplete = false;
        }
        else{
            ccComplete = true;
        }

        // A card stored in SelectedReservation enables the button even when the typed card is
        // incomplete.
        if ((!ccComplete) && SelectedReservation.getInstance().getCc() == null){
            btValidate.setEnabled(false);
            return;
        }
        btValidate.setEnabled(true);
    }

    private View.OnClickListener listenerCb = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            checkAllComplete();
        }
    };

    /** ReservationInformationsViewListener ****************************************************************************************/
    @Override
    public void onPickupBlockClick() {
        ActivityUtils.onPickupBlockClick(this, res);
    }

    @Override
    public void onDropoffBlockClick() {
        ActivityUtils.onDropoffBlockClick(this, res);
    }

    /** CreditCardListener ****************************************************************************************/

    private void onButtonScanPress() {
        // The card.io scan requires an expiry date, skips CVV and postal code, and still allows
        // manual entry; its result returns through onActivityResult under SCAN_CARD.
        Intent scanIntent = new Intent(this, CardIOActivity.class);

        // customize these values to suit your needs.
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, false);

        startActivityForResult(scanIntent, SCAN_CARD);

    }

    /**
     * Called by CreditCardView and again from onRequestPermissionsResult once the camera is
     * granted.
     */
    @Override
    public void onScanLaunch() {
        onButtonScanPress();
    }

    @Override
    public void onCreditCardDataChange() {
        checkAllComplete();
    }

    @Override
    public void onCCExpiryDate() {
        // The picked month and year are written into the card view, then the button state is
        // re-evaluated, because the picker bypasses onCreditCardDataChange.
        MonthYearPickerFragment.show(getSupportFragmentManager()).setOnMonthYearPickerListener(new MonthYearPickerFragment.OnMonthYearPickerListener() {
            @Override
            public void onMonthYearPickerValidate(int month, int year) {
                creditCardView.fillExpiryDate(month, year);
                checkAllComplete();
            }
        });
    }

    @Override
    public void onRequestPermission() {
        // The user's answer arrives in onRequestPermissionsResult under REQUEST_CAM.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAM);
    }

    /**
     *
     * @return JSONObject containing the credit card details
     */
    private JSONObject createCreditCardData() throws JSONException{
        JSONObject ccObject = new JSONObject();

        // If type, number, year or month is missing, an empty object is returned.
        if (creditCardView.getCcType() != null && !creditCardView.getCcNumber().isEmpty() && creditCardView.getCcYear() != -1 && creditCardView.getCcMonth() != -1) {
            ccObject.put("cardType", creditCardView.getCcType().toUpperCase());
            ccObject.put("creditCardNumber", creditCardView.getCcNumber());
            // Single-digit months get a leading zero, so month 3 gives the year followed by "-03",
            // while month 11 gives the year followed by "-11".
            if (creditCardView.getCcMonth() < 10){
                ccObject.put("expiryDate", creditCardView.getCcYear() + "-0" + creditCardView.getCcMonth());
            }
            else{
                ccObject.put("expiryDate", creditCardView.getCcYear() + "-" + creditCardView.getCcMonth());
            }
        }

        return ccObject;
    }

    @Override
    protected void onSuccessWithContext(String contextIdentifier, String response) {
        // The progress dialog is closed before any message is shown, including on the parse-error
        // path below.
        ProgressUtils.dismissProgress(progress);
        String messageBody = getResources().getString(R.string.label_mobile_eready_onlinecheckinactivation);
        // On the account path the reply must contain driver.id to build the account-creation text;
        // if it does not, the error dialog is shown and no success message appears.
        if (driverId == null){
            try {
                JSONObject json = new JSONObject(response);
                messageBody = messageBody + "\n \n" + String.format(getResources().getString(R.string.label_mobile_eready_onlinecheckinaccountcreation), json.getJSONObject("driver").getString("id"));
            } catch (JSONException e) {
                showErrorMessageDialog("");
                LogHelper.logException("TAG", "" + e.getMessage(), e);
                return;
            }
        }
        EuropcarMessageDialog.showMessageWithButton(this, messageBody, false, getResources().getString(R.string.btn_ok), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping OK clears the selected reservation and goes home; goHome also clears it.
                SelectedReservation.getInstance().clean();
                goHome();
            }
        });
    }

    @Override
    protected void showErrorMessageDialog(String msg) {
        // After super has handled msg, the dialog shows the inherited errorMessage field rather
        // than msg itself.
        super.showErrorMessageDialog(msg);
        // Dismiss progress
        ProgressUtils.dismissProgress(progress);
        EuropcarMessageDialog.showMessageWithButton(this, errorMessage, false, getString(R.string.btn_ok));
        ProgressUtils.dismissProgress(progress);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing FindCarActivity, so this
     * screen leaves the back stack.
     */
    private void goHome() {
        SelectedReservation.getInstance().clean();
        Intent intent = new Intent(this, FindCarActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected int menuPosition(){
        return 1;
    }

    /**
     * Starts the cancel process
     */
    private void cancelCheckin() {
        // Asks before leaving. Yes runs goHome, which discards the selected reservation, and No
        // keeps the user on the screen.
        new AlertDialog.Builder(ReservationOnlineCheckinConfirmationActivity.this)
                .setMessage(R.string.label_mobile_eready_leavepage)
                .setPositiveButton(R.string.label_mobile_eready_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int s) {
                                goHome();
                            }

                        })
                .setNegativeButton(R.string.label_mobile_eready_no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int s) {
                                //Do nothing
                            }
                        })
                .create()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // GTM Tracking
        if (requestCode == SCAN_CARD) {
            // The scan outcome is tracked as "scan ok" only when the returned data holds a card.io
            // scan result.
            GTMManager.push(this, new ClickEvent("Credit Card Scan result", (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) ? "scan ok" : "scan fail"));
        }

        // Null data, for example after backing out, changes nothing. Data without a scan result
        // shows the cancel toast. This check runs for every request code, not only SCAN_CARD.
        if (data != null) {
            if (data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                creditCardView.fillCardInfo(data);
            } else {
                Toast.makeText(this, getResources().getText(R.string.scan_credit_card_cancel), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case REQUEST_CAM:
                // The grant array can be empty when the request is interrupted, so its length is
                // checked before reading the first result.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Cam
                    onScanLaunch();
                }
                break;
        }
    }
}
