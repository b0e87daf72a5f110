/*
 * A compound view for entering a payment card: it inflates its own layout, binds the child views,
 * and wires a camera-permission-guarded scan button, an expiry button and text watchers on the
 * number and CVC fields. As the number is typed, the type is detected from the leading digits, the
 * trailing icon is swapped and grouping spaces are inserted, 4-4-4-4 for Visa and Mastercard and
 * 4-6-rest for Amex. formatText and newCursorPosition let the watcher tell its own setText from
 * user edits. The host fills values through fillCardInfo, fillCardInfoEdit or fillExpiryDate,
 * reads them back through the getters, and gets callbacks through a CreditCardListener.
 */
package com.belverex.europcar.view.creditcard;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.util.StringUtils;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import io.card.payment.CreditCard;

public class CreditCardView extends LinearLayout {

    Context context;

    @Bind(R.id.cc_data_fields)
    RelativeLayout ccDataFields;

    @Bind(R.id.lbl_payment_note)
    TextView paymentNoteView;

    @Bind(R.id.cc_scan)
    Button scanCreditCard;

    @Bind(R.id.cc_number)
    EditText ccNumber;

    @Bind(R.id.cc_expiry_date)
    Button ccExpiryDate;

    @Bind(R.id.cc_cvc)
    EditText ccCvc;

    @Bind(R.id.creditcard_fees)
    LinearLayout ccFees;

    private CreditCardListener listener;

    /**
     * -1 means no expiry has been filled yet; the getters return it as is.
     */
    private int ccMonth = -1;
    private int ccYear = -1;

    /**
     * Cursor index to restore after the watcher rewrites the number with setText; -1 until the
     * first rewrite.
     */
    private int newCursorPosition = -1;
    /**
     * False while the watcher's own setText re-enters onTextChanged, so that nested call only
     * restores the cursor instead of formatting again.
     */
    private boolean formatText = true;

    /**
     * Type name last used for the icon, or empty when nothing matched; the drawable is reset only
     * when a new detection differs.
     */
    private String currentType = "";

    public CreditCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CreditCardView(Context context) {
        super(context);
        init();
    }

    private void init() {
        context = getContext();

        // attachToRoot true puts the layout's views directly under this LinearLayout, and binding
        // must follow because the bound views come from that layout.
        LayoutInflater.from(context).inflate(R.layout.credit_card, this, true);
        ButterKnife.bind(this);

        scanCreditCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener there is nobody to launch the scan, so the permission is not
                // even checked.
                if (listener != null) {
                    // Dexter handles one request at a time, so a tap while one is pending is
                    // ignored.
                    if (Dexter.isRequestOngoing()) {
                        return;
                    }

                    Dexter.checkPermissionOnSameThread(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            listener.onScanLaunch();
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            listener.onRequestPermission();
                            token.cancelPermissionRequest();
                        }
                    }, Manifest.permission.CAMERA);
                }
            }
        });

        ccExpiryDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCCExpiryDate();
                }
            }
        });

        // The CVC field only needs the base watcher, which reports each change after it happens.
        ccCvc.addTextChangedListener(new CreditCardFieldWatcher());

        // Only onTextChanged is overridden; the inherited afterTextChanged still notifies the
        // listener, so each number edit is reported both here and there.
        ccNumber.addTextChangedListener(new CreditCardFieldWatcher() {
            @Override
            public void onTextChanged(CharSequence cardNumberSequence, int start, int before, int count) {

                final String cardNumber = cardNumberSequence.toString();

                // getCcType reads the field's current text, which at this point equals cardNumber.
                final String ccImageNewType = getCcType();
                if (!currentType.equals(ccImageNewType)) {
                    currentType = ccImageNewType;
                    ccNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, getCreditCardDrawableRes(), 0);
                }

                int cardNumberLength = cardNumber.length();
                // One character typed at the end: a space is appended when the length reaches a
                // group boundary. Example: a Visa number reaching 4111 (length 4) becomes "4111 "
                // with the cursor at 5; later boundaries 9 and 14 count the spaces already
                // present.
                if (count == 1 && start == cardNumberLength - 1 && formatText) {
                    boolean addSpaceVisaMaster = (cardNumber.matches(CreditCardType.VISA.getRegex()) || cardNumber.matches(CreditCardType.MASTER_CARD.getRegex())) && (
                            cardNumberLength == 4 || cardNumberLength == 9 || cardNumberLength == 14);

                    boolean addSpaceAmex = cardNumber.matches(CreditCardType.AMERICAN_EXPRESS.getRegex()) && (
                            cardNumberLength == 4 || cardNumberLength == 11);

                    if (addSpaceVisaMaster || addSpaceAmex) {
                        // Marks the onTextChanged that the setText below triggers as this view's
                        // own rewrite.
                        formatText = false;
                        newCursorPosition = cardNumberLength + 1;
                        ccNumber.setText(String.format("%s ", cardNumber));
                    }
                } else if ((count <= 1 && (count != 1 || start == cardNumberLength - 1)) || !formatText) {
                    if (newCursorPosition >= 0 && count > 0) {
                        ccNumber.setSelection(newCursorPosition);
                    }
                    formatText = true;
                } else {
                    // Reached when several characters arrive at once, as from a paste or the fill
                    // methods, or one is inserted before the end. Example: pasting
                    // 4111111111111111 gives "4111 1111 1111 1111" with the cursor at 19. Unknown
                    // types return null and the text stays as typed.
                    String ccFormatted = getFormattedCreditCard(cardNumber);
                    if (ccFormatted != null) {
                        formatText = false;
                        if (count == 1 && start != cardNumberLength - 1) {
                            // For a single digit inserted mid-text, the cursor goes after that
                            // digit, skipping a space if one now precedes or follows it.
                            newCursorPosition = ccFormatted.charAt(start) == ' ' || ccFormatted.charAt(start + 1) == ' ' ? start + 2 : start + 1;
                        } else {
                            newCursorPosition = ccFormatted.length();
                        }
                        ccNumber.setText(ccFormatted);
                    }
                }

                // Also fires on the nested call from setText, so one formatted keystroke notifies
                // more than once.
                if (listener != null) {
                    listener.onCreditCardDataChange();
                }
            }

        });
    }

    /**
     * Falls back to the generic card icon when currentType is empty or matches none of the three.
     */
    private int getCreditCardDrawableRes() {
        int ccType = R.drawable.icon_credit_card;

        if (currentType.equals(CreditCardType.VISA.name())) {
            ccType = R.drawable.icon_visa_small;
        } else if (currentType.equals(CreditCardType.AMERICAN_EXPRESS.name())) {
            ccType = R.drawable.icon_amex_small;
        } else if (currentType.equals(CreditCardType.MASTER_CARD.name())) {
            ccType = R.drawable.icon_mastercard_small;
        }

        return ccType;
    }

    /**
     * Non-digits are stripped first so existing spaces don't shift the grouping; null means the
     * text matches no supported type.
     */
    private String getFormattedCreditCard(String creditCardNumber) {
        String formattedCreditCardNumber = null;

        if (creditCardNumber.matches(CreditCardType.AMERICAN_EXPRESS.getRegex())) {
            // The first replaceFirst spaces after four digits, which forces the next six-digit run
            // to start at the fifth digit. Example: 378282246310005 becomes "3782 822463 10005";
            // trim drops a trailing space at 4 or 10 digits.
            formattedCreditCardNumber = creditCardNumber.replaceAll("[^0-9]", "")
                    .replaceFirst("\\d{4}", "$0 ")
                    .replaceFirst("\\d{6}", "$0 ")
                    .trim();
        } else if (creditCardNumber.matches(CreditCardType.VISA.getRegex()) || creditCardNumber.matches(CreditCardType.MASTER_CARD.getRegex())) {
            String numberOnly = creditCardNumber.replaceAll("[^0-9]", "");

            int spaceOffset = 0;
            StringBuilder stringBuilder = new StringBuilder(numberOnly);
            for (int i = 0; i < numberOnly.length(); i++) {
                // Inserts before digits 4, 8 and 12, each shifted by the spaces already added; i <
                // 16 caps it at three spaces, so digits past 16 stay in the last group.
                if (i % 4 == 0 && i != 0 && i < 16) {
                    stringBuilder.insert(i + spaceOffset, " ");
                    spaceOffset++;
                }

                if (i > 16) break;
            }

            formattedCreditCardNumber = stringBuilder.toString();

        }

        return formattedCreditCardNumber;
    }

    public void fillExpiryDate(int month, int year) {
        ccMonth = month;
        ccYear = year;

        // The shown text is the month passed through StringUtils.padStart with width 2 and '0',
        // then " / " and the year unchanged.
        ccExpiryDate.setText(StringUtils.padStart(ccMonth + "", 2, '0') +
                " / " + ccYear);
    }

    public void setListener(CreditCardListener listener) {
        this.listener = listener;
    }

    public void setState(boolean isOpened) {
        // Only opens; false leaves the data fields as they are.
        if (isOpened) {
            ccDataFields.setVisibility(View.VISIBLE);
        }
    }

    public void fillCardInfo(Intent data) {
        // The intent must carry a card.io result under this key, since scanResult is used without
        // a null check.
        CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");

        // Spaces are stripped and formatText re-armed so the watcher regroups the whole number in
        // its multi-character branch.
        String cardNumber = scanResult.getFormattedCardNumber().replaceAll("\\s", "");
        formatText = true;
        ccNumber.setText(cardNumber);

        // Expiry and CVV are copied only when the scan produced them, otherwise earlier values
        // stay.
        if (scanResult.isExpiryValid()) {
            ccMonth = scanResult.expiryMonth;
            ccYear = scanResult.expiryYear;
            fillExpiryDate(ccMonth, ccYear);
        }

        if (scanResult.cvv != null) {
            ccCvc.setText(scanResult.cvv);
        }
    }

    /**
     * Unlike fillCardInfo, expiry and CVC are always overwritten, even with empty values.
     */
    public void fillCardInfoEdit(String cardNumber, int expiryMonth, int expiryYear, String cvv) {
        formatText = true;
        ccNumber.setText(cardNumber);

        ccMonth = expiryMonth;
        ccYear = expiryYear;
        fillExpiryDate(ccMonth, ccYear);

        ccCvc.setText(cvv);
    }

    public void showNote(boolean showNote) {
        if (showNote) {
            paymentNoteView.setVisibility(View.VISIBLE);
        } else {
            paymentNoteView.setVisibility(View.GONE);
        }
    }

    public void showCvc(boolean showCvc) {
        if (showCvc) {
            ccCvc.setVisibility(View.VISIBLE);
        } else {
            ccCvc.setVisibility(View.GONE);
        }
    }

    /*****************************************************
     * Interfaces
     ****************************************************/
    public interface CreditCardListener {
        void onScanLaunch();

        void onRequestPermission();

        void onCreditCardDataChange();

        void onCCExpiryDate();
    }

    /**
     * Only afterTextChanged acts, reporting each change to the listener when one is set.
     */
    private class CreditCardFieldWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (listener != null) {
                listener.onCreditCardDataChange();
            }
        }
    }

    /**
     * Each pattern tests only the leading digits, so a partial number is typed as soon as its
     * prefix matches; MASTER_CARD covers 51 to 55 and the four-digit range 2221 to 2720.
     */
    private enum CreditCardType {
        VISA("^4.*$"),
        AMERICAN_EXPRESS("^3(4|7).*$"),
        MASTER_CARD("^(5[1-5]|2[3-6]\\d{2}|22[3-9]\\d|222[1-9]|27[0-1]\\d|2720).*$");

        private String regex;

        CreditCardType(String regex) {
            this.regex = regex;
        }

        public String getRegex() {
            return regex;
        }
    }

    /**
     * Tries VISA, AMERICAN_EXPRESS, then MASTER_CARD on the field's text and returns the first
     * match's enum name, or an empty string; the prefixes don't overlap, so at most one can match.
     */
    public String getCcType() {
        final String cardNumber = ccNumber.getText().toString();

        String ccType = "";
        if (cardNumber.matches(CreditCardType.VISA.getRegex())) {
            ccType = CreditCardType.VISA.name();
        } else if (cardNumber.matches(CreditCardType.AMERICAN_EXPRESS.getRegex())) {
            ccType = CreditCardType.AMERICAN_EXPRESS.name();
        } else if (cardNumber.matches(CreditCardType.MASTER_CARD.getRegex())) {
            ccType = CreditCardType.MASTER_CARD.name();
        }

        return ccType;
    }

    /*****************************************************
     * Getters
     ****************************************************/
    public String getCcCvc() {
        return ccCvc.getText().toString().trim();
    }

    public String getCcNumber() {
        // Grouping spaces removed, so "4111 1111" gives 41111111.
        return ccNumber.getText().toString().trim().replaceAll("\\s", "");
    }

    /**
     * -1 until an expiry is filled.
     */
    public int getCcMonth() {
        return ccMonth;
    }

    public int getCcYear() {
        return ccYear;
    }

    /**
     * Exposes the fees container so the host can fill it.
     */
    public LinearLayout getFeesView() {
        return ccFees;
    }
}
