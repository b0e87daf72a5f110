/*
 * A dialog saying no location is available, with a settings button and a cancel button. Both
 * buttons call back into the hosting activity, which must be an AbstractStationListActivity.
 */
package com.belverex.europcar.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.base.AbstractStationListActivity;

/**
 * Tells the user that no location is available and offers to open the settings. Only shown by
 * AbstractStationListActivity, which handles both buttons.
 */
public class InteractDialogFragment extends DialogFragment {

    /**
     * Takes no arguments, so nothing needs to survive in a Bundle when the dialog is recreated.
     */
    public static InteractDialogFragment newInstance() {
        return new InteractDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The message and both buttons are set on each creation, so the dialog looks the same
        // after a configuration change.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.label_location_unavailable)
                .setPositiveButton(R.string.btn_settings, new DialogInterface.OnClickListener() {
                    // getActivity() is read at click time, so the current host after a recreation
                    // gets the call. A host of any other type makes the cast throw
                    // ClassCastException.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((AbstractStationListActivity) getActivity()).doPositiveClick();
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    // Cancel also delegates to the host rather than just closing, so the activity
                    // decides what happens next.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((AbstractStationListActivity) getActivity()).doNegativeClick();
                    }
                })
                .create();
    }
}
