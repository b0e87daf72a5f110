/*
 * Provides shared behaviour for profile settings screens. This includes a lazily created
 * ValidationManager, a confirmation dialog for leaving the page, and helpers that fill a text view
 * or select a spinner entry from a stored string. Subclasses supply saveAccountInformations and
 * prefilledInformations. onPause calls saveAccountInformations each time the fragment pauses, so
 * subclasses save at every pause.
 */
package com.belverex.europcar.ui.fragment;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.belverex.europcar.R;
import com.belverex.europcar.manager.validation.ValidationManager;
import com.belverex.europcar.util.FontUtils;
import com.belverex.europcar.view.FocusEditText;

public abstract class ProfileSettingsAbstractFragment extends Fragment {

    private ValidationManager validationManager;

    public ValidationManager getValidationManager() {
        // Created on the first call and reused afterwards, so every caller in one fragment shares
        // the same manager.
        if (validationManager == null) {
            validationManager = new ValidationManager();
        }
        return validationManager;
    }

    public void showCancelDialog() {
        final FragmentActivity activity = getActivity();
        // getActivity is null when the fragment is not attached, and then no dialog is shown.
        if (activity != null) {
            final AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(R.string.label_mobile_eready_leavepage).setPositiveButton(R.string.label_mobile_eready_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked OK button
                    NavUtils.navigateUpFromSameTask(activity);
                    // Called right after navigation so the slide animation replaces the default
                    // transition.
                    activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }).setNegativeButton(R.string.label_mobile_eready_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                }
            }).create();
            dialog.show();
            // Applied after show because the message and button views are only available once the
            // dialog is shown.
            FontUtils.applyDefaultTypeface(dialog, android.R.id.message);
            FontUtils.applyBoldTypeface(dialog, android.R.id.button1, android.R.id.button2);
        }
    }

    protected boolean prefillView(@NonNull TextView textView, @Nullable String value) {
        // A null or empty value leaves the view untouched and returns false, so callers learn
        // whether anything was filled.
        if (!TextUtils.isEmpty(value)) {
            textView.setText(value);
            // A FocusEditText is also reset to its NORMAL state once it holds a value.
            if (textView instanceof FocusEditText) {
                ((FocusEditText) textView).setState(FocusEditText.State.NORMAL);
            }
            return true;
        }
        return false;
    }

    protected boolean prefillView(@NonNull Spinner spinner, @Nullable String value) {
        if (!TextUtils.isEmpty(value)) {
            SpinnerAdapter adapter = spinner.getAdapter();
            // Scans the adapter items in order and selects the first one equal to the value. If
            // the value is empty or not found, the selection stays as it was and false is
            // returned.
            for (int index = 0; index < adapter.getCount(); index++) {
                // value.equals matches only items that are equal strings, so adapters holding
                // other item types never match.
                if (value.equals(adapter.getItem(index))) {
                    spinner.setSelection(index);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Save the account information
     */
    protected abstract void saveAccountInformations();

    /**
     * Prefill information from the user to edit
     */
    protected abstract void prefilledInformations();

    @Override
    public void onPause() {
        super.onPause();
        // Runs after super.onPause, on every pause, including when the fragment pauses without the
        // user leaving the screen.
        saveAccountInformations();
    }
}
