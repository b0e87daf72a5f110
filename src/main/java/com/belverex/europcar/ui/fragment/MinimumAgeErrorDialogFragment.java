/*
 * Shows a dialog stating the minimum age required, with a change-vehicle button and a close
 * button. show stores the age in the fragment arguments and displays the dialog under a fixed tag.
 * onCreateDialog inflates the layout and binds the text view and both buttons. onActivityCreated
 * later formats the age into a string resource and puts it in the text view. Either button
 * dismisses the dialog, and only the change-vehicle button first calls onRedirectClick, and only
 * when a listener has been set.
 */
package com.belverex.europcar.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belverex.europcar.R;

/**
 * Dialog that displays a minimum age error
 */
public class MinimumAgeErrorDialogFragment extends DialogFragment implements View.OnClickListener {
    //-------------------------------------------------------------------------------------------------------------------------------
    //Constants
    //-------------------------------------------------------------------------------------------------------------------------------

    /**
     * The extra with the minimum age to display
     */
    private static final String EXTRA_MINIMUM_AGE = "ExtraMinimumAge";

    /**
     * The fragment tag
     */
    private static final String TAG_MINIMUM_AGE_ERROR_DIALOG = "TagMinimumAgeErrorDialogFragment";

    //-------------------------------------------------------------------------------------------------------------------------------
    //Attributes
    //-------------------------------------------------------------------------------------------------------------------------------

    /**
     * Attributes
     */
    private TextView textViewMinimumAge = null;
    /**
     * Bound in onCreateDialog. onClick compares the clicked view against it to decide whether to
     * call the listener.
     */
    private Button buttonChangeVehicule = null;
    /**
     * Bound in onCreateDialog. A click on it only dismisses the dialog.
     */
    private Button buttonClose = null;

    //-------------------------------------------------------------------------------------------------------------------------------
    //Listeners
    //-------------------------------------------------------------------------------------------------------------------------------

    private OnMinimumAgeErrorListener onMinimumAgeErrorListener = null;

    /**
     * Called only for the change-vehicle button, just before the dialog is dismissed.
     */
    public interface OnMinimumAgeErrorListener {
        void onRedirectClick();
    }


//-------------------------------------------------------------------------------------------------------------------------------
//Static Methods
//-------------------------------------------------------------------------------------------------------------------------------

    /**
     * Show the dialog immediately
     *
     * @param fragmentManager fragment manager
     * @param minimumAge      the required minimum age
     */
    public static MinimumAgeErrorDialogFragment show(final FragmentManager fragmentManager, final int minimumAge) {
        // prepare and show the dialog
        MinimumAgeErrorDialogFragment minimumAgeErrorDialogFragment = new MinimumAgeErrorDialogFragment();
        // The age goes into the arguments so it is still there if the system recreates the
        // fragment.
        final Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_MINIMUM_AGE, minimumAge);
        minimumAgeErrorDialogFragment.setArguments(bundle);
        // The transaction is committed here, but the dialog views exist only once onCreateDialog
        // runs later.
        minimumAgeErrorDialogFragment.show(fragmentManager, TAG_MINIMUM_AGE_ERROR_DIALOG);
        return minimumAgeErrorDialogFragment;
    }

    //-------------------------------------------------------------------------------------------------------------------------------
    // Overriden Methods
    //-------------------------------------------------------------------------------------------------------------------------------
    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Build the dialog and set up the button click handlers
        final Dialog dialog = new Dialog(getActivity(), R.style.ECCustomAlert);
        dialog.setContentView(R.layout.fragment_minimum_age_error_dialog);
        // The content view was set just above, so these lookups find the layout's views.
        textViewMinimumAge = (TextView) dialog.findViewById(R.id.text_minimum_age);
        buttonChangeVehicule = (Button) dialog.findViewById(R.id.button_change_vehicule);
        buttonClose = (Button) dialog.findViewById(R.id.button_close);
        // Both buttons use this fragment's onClick, which tells them apart by identity.
        buttonChangeVehicule.setOnClickListener(this);
        buttonClose.setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getInt returns 0 when the key is missing. The age fills the placeholder in the format
        // string resource, so an age of 21 yields that message with 21 in place.
        textViewMinimumAge.setText(getContext().getString(R.string.label_error_minimum_age_required,getArguments().getInt(EXTRA_MINIMUM_AGE)));
    }

    //-------------------------------------------------------------------------------------------------------------------------------
    // Listeners callbacks
    //-------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onClick(final View v) {
        // The listener is checked first. Without one, a click on either button only dismisses the
        // dialog.
        if (onMinimumAgeErrorListener != null) {
            if (v == buttonChangeVehicule) {
                onMinimumAgeErrorListener.onRedirectClick();
            }
        }
        // Dismisses for both buttons, after any callback has run.
        dismiss();
    }

//-------------------------------------------------------------------------------------------------------------------------------
//Getters / Setters
//-------------------------------------------------------------------------------------------------------------------------------

    public void setOnMinimumAgeErrorListener(OnMinimumAgeErrorListener onMinimumAgeErrorListener) {
        // Can be set after show. It must be set before the change-vehicle click for the redirect
        // to be reported.
        this.onMinimumAgeErrorListener = onMinimumAgeErrorListener;
    }
}
