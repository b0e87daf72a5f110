/*
 * Collects a payment card for the booking, typed into a CreditCardView or scanned with card.io,
 * and stores it on the shared SelectedReservation singleton before finishing with RESULT_OK. The
 * activity is the view's listener: data changes and picked expiry dates run checkInputComplete,
 * which enables the add button only once number, month, year and, in prepaid mode, CVC are
 * present. The intent flag "param.edit.cc" chooses between building a new card and updating the
 * stored one, and is the only case where the delete button shows. Confirming a delete returns
 * "param.delete.cc" to the caller rather than touching the reservation. Scanning may first ask for
 * the camera permission, then starts card.io and feeds its result back into the view.
 */
package com.belverex.europcar.ui.activity.booking.step4;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.data.SelectedQuote;
import com.belverex.europcar.data.SelectedReservation;
import com.belverex.europcar.manager.gtm.ClickEvent;
import com.belverex.europcar.manager.gtm.GTMManager;
import com.belverex.europcar.model.creditcard.CreditCard;
import com.belverex.europcar.model.gtm.PageInfo;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.ui.fragment.MonthYearPickerFragment;
import com.belverex.europcar.util.KeyboardUtils;
import com.belverex.europcar.util.StringUtils;
import com.belverex.europcar.view.EuropcarMessageDialog;
import com.belverex.europcar.view.creditcard.CreditCardView;

import io.card.payment.CardIOActivity;

public class PaymentMethodActivity extends MenuDrawerActivity implements CreditCardView.CreditCardListener {
    /**
     * Request codes that tell the card.io result and the camera permission result apart in their
     * callbacks.
     */
    private static final int SCAN_CARD = 777;
    private static final int REQUEST_CAM = 72;
    /**
     * Package-private so the binder can assign these fields.
     */
    @Bind(R.id.payment_method_credit_card_view)
    CreditCardView creditCardView;
    @Bind(R.id.payment_method_add_credit_card)
    Button addCcButton;
    @Bind(R.id.payment_method_delete_credit_card)
    Button deleteCcButton;

    @Override
    protected ViewIds setContentView() {
        // Pairs the screen layout with the cancel-style action bar layout.
        return new ViewIds(R.layout.payment_method_activity, R.layout.actionbar_cancel);
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();
        ((TextView) getActionBarLayout().findViewById(R.id.actionbar_title)).setText(R.string.label_mobile_payment_title);
        // Cancel returns RESULT_CANCELED and leaves the reservation as it was.
        getActionBarLayout().findViewById(R.id.actionbar_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                });
    }

    /**
     * Builds a new CreditCard from the view and replaces any card on the reservation. If a check
     * fails, nothing is stored and no error is shown.
     */
    private void addCcToReservation() {
        // In prepaid mode, CVC is mandatory
        Boolean checkCcv = (SelectedQuote.getInstance().isPrepaidMode()
                && StringUtils.isTrimmedEmpty(creditCardView.getCcCvc()));

        // Besides what checkInputComplete requires, this also needs a non-null card type. If the
        // type is null, the click still finishes with RESULT_OK but no card is saved. A month or
        // year of -1 counts as unset.
        if (creditCardView.getCcType() != null &&
                !TextUtils.isEmpty(creditCardView.getCcNumber()) &&
                (creditCardView.getCcYear() != -1) &&
                creditCardView.getCcMonth() != -1 && !checkCcv) {
            SelectedReservation res = SelectedReservation.getInstance();
            CreditCard cc = new CreditCard();
            cc.setCardNumber(creditCardView.getCcNumber());
            cc.setCcType(creditCardView.getCcType().toUpperCase());
            cc.setExpiryMonth(creditCardView.getCcMonth());
            cc.setExpiryYear(creditCardView.getCcYear());
            cc.setCardCvc(creditCardView.getCcCvc());

            res.setCc(cc);
        }
    }

    /**
     * Same checks as addCcToReservation, but it overwrites the stored card's fields in place
     * instead of replacing the object.
     */
    private void updateCcReservation() {
        // In prepaid mode, CVC is mandatory
        Boolean checkCcv = (SelectedQuote.getInstance().isPrepaidMode()
                && StringUtils.isTrimmedEmpty(creditCardView.getCcCvc()));

        if (creditCardView.getCcType() != null &&
                !TextUtils.isEmpty(creditCardView.getCcNumber()) &&
                !checkCcv &&
                (creditCardView.getCcYear() != -1) &&
                (creditCardView.getCcMonth() != -1)) {
            SelectedReservation res = SelectedReservation.getInstance();
            CreditCard cc = res.getCc();
            // When editing with no stored card, a new one is attached first, so the setters below
            // fill the attached instance.
            if (cc == null) {
                cc = new CreditCard();
                res.setCc(cc);
            }
            cc.setCardNumber(creditCardView.getCcNumber());
            cc.setCcType(creditCardView.getCcType().toUpperCase());
            cc.setExpiryMonth(creditCardView.getCcMonth());
            cc.setExpiryYear(creditCardView.getCcYear());
            cc.setCardCvc(creditCardView.getCcCvc());
        }
    }

    @Override
    public void onScanLaunch() {
        // Goes straight to the scanner; asking for the camera permission happens through
        // onRequestPermission.
        onButtonScanPress();
    }

    @Override
    public void onCreditCardDataChange() {
        checkInputComplete();
    }

    @Override
    public void onCCExpiryDate() {
        // Hide opened keyboard showing
        if (getCurrentFocus() != null) {
            // Closes the soft keyboard so it does not cover the month and year picker.
            KeyboardUtils.hideKeyboard(getCurrentFocus(), 0);
        }

        MonthYearPickerFragment.show(getSupportFragmentManager())
                .setOnMonthYearPickerListener(new MonthYearPickerFragment.OnMonthYearPickerListener() {
                    @Override
                    public void onMonthYearPickerValidate(int month, int year) {
                        // Expiry may be the last missing field, so the button state is rechecked
                        // right after filling it.
                        creditCardView.fillExpiryDate(month, year);
                        checkInputComplete();
                    }
                });
    }

    @Override
    public void onRequestPermission() {
        // The answer arrives in onRequestPermissionsResult, tagged with REQUEST_CAM.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAM);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The scan starts only if the single requested permission was granted. A denial, or an
        // empty result array from an interrupted request, does nothing.
        if (requestCode == REQUEST_CAM && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onButtonScanPress();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before the listener is set and any field is used below.
        ButterKnife.bind(this);
        creditCardView.setListener(this);

        // The CVC field shows only in prepaid mode, the same case in which every check here
        // demands it.
        creditCardView.showCvc(SelectedQuote.getInstance().isPrepaidMode());


        // Final because the click listener below reads it.
        final boolean isEdit = getIntent().getBooleanExtra("param.edit.cc", false);

        if (isEdit) {
            CreditCard cc = SelectedReservation.getInstance().getCc();
            // If edit mode has no stored card, the form stays empty and the label stays "add". A
            // later click still goes through updateCcReservation, which creates the card.
            if (cc != null) {
                creditCardView.fillCardInfoEdit(cc.getCardNumber(), cc.getExpiryMonth(),
                        cc.getExpiryYear(), cc.getCardCvc());
                addCcButton.setText(getString(R.string.label_mobile_payment_update));
            }
        } else {
            // Deleting is only offered when editing an existing card.
            deleteCcButton.setVisibility(View.GONE);
        }

        // The result is RESULT_OK whether or not the save checks passed.
        addCcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    updateCcReservation();
                } else {
                    addCcToReservation();
                }
                Intent intent = new Intent();

                setResult(RESULT_OK, intent);
                finish();
            }
        });

        deleteCcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show dialog
                EuropcarMessageDialog.showMessageWithTitleButtonAndCancel(PaymentMethodActivity.this, getString(R.string.popup_remove_payment_titie),
                        getString(R.string.popup_remove_payment_message), true, getString(R.string.popup_remove_payment_remove_button),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                // Only the flag is returned; the card stays on SelectedReservation
                                // for the caller to remove.
                                intent.putExtra("param.delete.cc", true);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }, getString(R.string.btn_cancel), null);
            }
        });
    }

    /**
     * View.setAlpha needs API 11, hence the TargetApi annotation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void checkInputComplete() {
        // In prepaid mode, CVC is mandatory
        Boolean checkCcv = (SelectedQuote.getInstance().isPrepaidMode()
                && StringUtils.isTrimmedEmpty(creditCardView.getCcCvc()));

        // A number of only spaces counts as empty here, so "   " keeps the button disabled. The
        // save methods use TextUtils.isEmpty instead.
        if (StringUtils.isTrimmedEmpty(creditCardView.getCcNumber())
                || checkCcv || (creditCardView.getCcMonth() == -1) ||
                (creditCardView.getCcYear() == -1)) {
            // Half opacity marks the button as disabled.
            addCcButton.setAlpha(0.5f);
            addCcButton.setEnabled(false);
        } else {
            addCcButton.setEnabled(true);
            addCcButton.setAlpha(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The analytics label is "scan ok" only when card.io returned a scan result extra.
        if (requestCode == SCAN_CARD) {
            String label = "scan fail";
            if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                label = "scan ok";
            }
            GTMManager.push(this, new ClickEvent("Credit Card Scan result", label));
        }

        // This branch runs for any request code. A null data intent shows nothing; data without a
        // scan result shows the cancel toast.
        if ((data != null)) {
            if (data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                creditCardView.fillCardInfo(data);
            } else {
                //toast "Scan canceled"
                Toast.makeText(this, getResources().getText(R.string.scan_credit_card_cancel), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void onButtonScanPress() {

        GTMManager.push(this, new ClickEvent("Credit Card Scan selection"));

        Intent scanIntent = new Intent(this, CardIOActivity.class);

        // card.io is told to always ask for expiry and never for a postal code, and to ask for CVV
        // only in prepaid mode, matching the CVC rule above. Manual entry stays allowed and
        // card.io uses its own theme.
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        if (SelectedQuote.getInstance().isPrepaidMode()) {
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        } else {
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
        }

        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);

        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, false);
        startActivityForResult(scanIntent, SCAN_CARD);
    }

    @Override
    public PageInfo gtmPageInfo() {
        return new PageInfo("confirmation_page_new_booking", "step6");
    }

    @Override
    protected int menuPosition() {
        return 1;
    }
}
