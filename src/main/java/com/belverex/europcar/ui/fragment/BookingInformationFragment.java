/*
 * Shows a dialog with an HTML text in a WebView and two buttons, close and terms-and-conditions.
 * The static show method stores the text and the isPoa flag in the fragment arguments and displays
 * the dialog under a fixed tag. onCreateDialog inflates the layout and binds the views.
 * onActivityCreated runs afterwards, reads the arguments, fills the WebView and picks the terms
 * button label from the flag. Both buttons dismiss the dialog, and the terms button first passes
 * the flag to the listener if one is set. The listener lives only in a field, not in the
 * arguments, so a fragment recreated from its arguments starts with no listener.
 */
package com.belverex.europcar.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.belverex.europcar.R;

/**
 * Dialog that displays the additional information about the booking
 */
public class BookingInformationFragment extends DialogFragment implements View.OnClickListener {
    //-------------------------------------------------------------------------------------------------------------------------------
    //Constants
    //-------------------------------------------------------------------------------------------------------------------------------

    /**
     * The extra with the information to display
     */
    private static final String EXTRA_LABEL_INFORMATION = "ExtraLabelInformation";
    /**
     * Argument key for the isPoa boolean that selects which terms-and-conditions label and
     * callback value apply.
     */
    private static final String EXTRA_TYPE_INFORMATION = "ExtraTypeInformation";

    /**
     * The fragment tag
     */
    private static final String TAG_BOOKING_INFORMATION_DIALOG = "TagBookingInformationFragment";

    //-------------------------------------------------------------------------------------------------------------------------------
    //Attributes
    //-------------------------------------------------------------------------------------------------------------------------------

    /**
     * Attributes
     */
    private WebView webViewLabel = null;
    /**
     * Bound in onCreateDialog and null before it. onActivityCreated sets its text, and onClick
     * compares clicks against it.
     */
    private Button buttonTermsConditions = null;
    /**
     * Boolean to know which kind of TC we have to show
     */
    private boolean isPOA = false;

    //-------------------------------------------------------------------------------------------------------------------------------
    //Listeners
    //-------------------------------------------------------------------------------------------------------------------------------

    private OnBookingInformationListener onBookingInformationListener = null;

    /**
     * Receives the isPoa value read from the arguments, so the caller knows which terms to show.
     */
    public interface OnBookingInformationListener {
        void onBookingInformationSeeTC(boolean isPoa);
    }


//-------------------------------------------------------------------------------------------------------------------------------
//Static Methods
//-------------------------------------------------------------------------------------------------------------------------------

    /**
     * Show the dialog immediately
     *
     * @param fragmentManager     fragment manager
     * @param labelInformation    the label to display
     * @param isPoa               whether the POA terms and conditions apply
     */
    public static BookingInformationFragment show(final FragmentManager fragmentManager, final String labelInformation, final boolean isPoa) {
        // prepare and show the dialog
        BookingInformationFragment bookingInformationFragment = new BookingInformationFragment();
        // The values go into the arguments rather than fields because the arguments are kept when
        // the system recreates the fragment.
        final Bundle bundle = new Bundle();
        bundle.putString(EXTRA_LABEL_INFORMATION, labelInformation);
        bundle.putBoolean(EXTRA_TYPE_INFORMATION, isPoa);

        bookingInformationFragment.setArguments(bundle);
        // show only commits a fragment transaction, so the dialog and its views are built later,
        // not before this method returns.
        bookingInformationFragment.show(fragmentManager, TAG_BOOKING_INFORMATION_DIALOG);
        return bookingInformationFragment;
    }

    //-------------------------------------------------------------------------------------------------------------------------------
    // Overriden Methods
    //-------------------------------------------------------------------------------------------------------------------------------
    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Build the dialog and set up the button click handlers
        final Dialog dialog = new Dialog(getActivity(), R.style.ECCustomAlert);
        // The content view must be set before findViewById, otherwise the lookups below return
        // null.
        dialog.setContentView(R.layout.fragment_booking_information);

        Button buttonClose;

            buttonClose = (Button) dialog.findViewById(R.id.button_close);
            // Kept as fields because onActivityCreated and onClick need them after this method
            // returns. The close button is needed only here, so it stays local.
            buttonTermsConditions = (Button) dialog.findViewById(R.id.button_terms_and_conditions);
            webViewLabel = (WebView) dialog.findViewById(R.id.label_information);

        // Both buttons share this fragment's onClick, which tells them apart by identity.
        buttonClose.setOnClickListener(this);
        buttonTermsConditions.setOnClickListener(this);

        return dialog;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated follows onCreateDialog, so the WebView is already bound. The label is
        // inserted as HTML inside a div that sets a 13px FuturaPT font and is loaded with no base
        // URL. A missing label is concatenated as the text null.
        webViewLabel.loadDataWithBaseURL(null, "<div style=\"font-size: 13px;font-family:FuturaPT\">" + getArguments().getString(EXTRA_LABEL_INFORMATION) + "</div>", "text/html", "UTF-8", null);
        // Kept in a field so onClick can report it without reading the arguments again.
        isPOA = getArguments().getBoolean(EXTRA_TYPE_INFORMATION);
        // true selects the POA label, false the other label.
        if (isPOA){
            buttonTermsConditions.setText(R.string.btn_reservation_dialog_tc_poa);
        }else {
            buttonTermsConditions.setText(R.string.btn_reservation_dialog_tc_pp);
        }


    }

    //-------------------------------------------------------------------------------------------------------------------------------
    // Listeners callbacks
    //-------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onClick(final View v) {
        // Identity comparison: any other view, meaning the close button, skips the callback.
        if (v == buttonTermsConditions) {
            if (onBookingInformationListener != null) {
                onBookingInformationListener.onBookingInformationSeeTC(isPOA);
            }
        }
        // Runs for both buttons, after the callback, so the listener is notified before the dialog
        // goes away.
        dismiss();
    }

//-------------------------------------------------------------------------------------------------------------------------------
//Getters / Setters
//-------------------------------------------------------------------------------------------------------------------------------

    public void setOnBookingInformationListener(OnBookingInformationListener onBookingInformationListener) {
        // Can be set after show returns. It only needs to be in place before the terms button is
        // clicked.
        this.onBookingInformationListener = onBookingInformationListener;
    }
}
