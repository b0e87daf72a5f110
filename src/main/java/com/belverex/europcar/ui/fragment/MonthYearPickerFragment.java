/*
 * Lets the user choose a month and year with two NumberPickers and reports the pair through a
 * listener. show creates the fragment without arguments. onCreateDialog configures both pickers
 * from the current date each time it runs, offering years from the current year to fifty years
 * later, with today's month and year preselected. OK sends the month (1 to 12) and the year to the
 * listener if one is set, and both OK and cancel dismiss the dialog. The month picker wraps around
 * while the year picker does not.
 */
package com.belverex.europcar.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.belverex.europcar.R;

import org.joda.time.DateTime;

/**
 * Fragment to pick a month and year
 */
public class MonthYearPickerFragment extends DialogFragment implements View.OnClickListener {
    //-------------------------------------------------------------------------------------------------------------------------------
    //Constants
    //-------------------------------------------------------------------------------------------------------------------------------

    /**
     * The fragment tag
     */
    private static final String TAG_MONTH_YEAR_DIALOG = "TagMonthYearPickerFragment";

    /**
     * Months are 1-based, matching Joda's getMonthOfYear used below, not Calendar's 0-based
     * months.
     */
    private static final int MONTH_MIN = 1;
    private static final int MONTH_MAX = 12;
    /**
     * For current year Y, the year picker spans Y to Y + 50 inclusive, which is 51 choices.
     */
    private static final int MAX_YEAR_DELTA = 50;

    //-------------------------------------------------------------------------------------------------------------------------------
    //Attributes
    //-------------------------------------------------------------------------------------------------------------------------------

    /**
     * Attributes
     */
    private NumberPicker numberPickerMonth = null;
    /**
     * Both pickers are bound in onCreateDialog and read in onClick when OK is pressed.
     */
    private NumberPicker numberPickerYear = null;

    /**
     * Kept as a field so onClick can recognise OK by identity. The cancel button is needed only
     * while building the dialog.
     */
    private Button buttonOK = null;

    //-------------------------------------------------------------------------------------------------------------------------------
    //Listeners
    //-------------------------------------------------------------------------------------------------------------------------------

    private OnMonthYearPickerListener onMonthYearPickerListener = null;

    /**
     * month is 1 to 12 and year is between the current year and fifty years later, as limited by
     * the pickers.
     */
    public interface OnMonthYearPickerListener {
        void onMonthYearPickerValidate(int month, int year);
    }


//-------------------------------------------------------------------------------------------------------------------------------
//Static Methods
//-------------------------------------------------------------------------------------------------------------------------------

    /**
     * Show the dialog immediately
     *
     * @param fragmentManager fragment manager
     */
    public static MonthYearPickerFragment show(final FragmentManager fragmentManager) {
        // prepare and show the dialog
        MonthYearPickerFragment monthYearPickerFragment = new MonthYearPickerFragment();
        // No arguments are set, so the picker ranges come only from the date when the dialog is
        // built.
        monthYearPickerFragment.show(fragmentManager, TAG_MONTH_YEAR_DIALOG);
        return monthYearPickerFragment;
    }

    //-------------------------------------------------------------------------------------------------------------------------------
    // Overriden Methods
    //-------------------------------------------------------------------------------------------------------------------------------
    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Build the dialog and set up the button click handlers
        final Dialog dialog = new Dialog(getActivity());
        // Must come before findViewById, otherwise the lookups below return null.
        dialog.setContentView(R.layout.fragment_month_year_picker);

        Button button = (Button) dialog.findViewById(R.id.button_cancel);
        buttonOK = (Button) dialog.findViewById(R.id.button_ok);

        // Only the year and month of today are used. Dropping the time of day does not affect
        // them.
        DateTime dateTime = new DateTime().withTimeAtStartOfDay();

        numberPickerYear = (NumberPicker) dialog.findViewById(R.id.numberpicker_year);
        // The minimum is the current year, so past years cannot be picked.
        numberPickerYear.setMinValue(dateTime.getYear());
        numberPickerYear.setMaxValue(dateTime.getYear()+MAX_YEAR_DELTA);
        numberPickerYear.setValue(dateTime.getYear());
        // Without wrapping, scrolling past the last year does not jump back to the current year.
        numberPickerYear.setWrapSelectorWheel(false);

        numberPickerMonth = (NumberPicker) dialog.findViewById(R.id.numberpicker_month);
        numberPickerMonth.setMinValue(MONTH_MIN);
        numberPickerMonth.setMaxValue(MONTH_MAX);
        // getMonthOfYear is already 1-based, so it fits the 1 to 12 range directly.
        numberPickerMonth.setValue(dateTime.getMonthOfYear());
        // Wrapping lets December scroll to January, but the year picker does not change with it.
        numberPickerMonth.setWrapSelectorWheel(true);

        button.setOnClickListener(this);
        buttonOK.setOnClickListener(this);

        return dialog;
    }

    //-------------------------------------------------------------------------------------------------------------------------------
    // Listeners callbacks
    //-------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onClick(final View v) {
        // Any other view, meaning the cancel button, only dismisses.
        if (v == buttonOK) {
            if (onMonthYearPickerListener != null) {
                // The values are read at click time, so they reflect whatever the user scrolled
                // to.
                onMonthYearPickerListener.onMonthYearPickerValidate(numberPickerMonth.getValue(), numberPickerYear.getValue());
            }
        }
        dismiss();
    }

//-------------------------------------------------------------------------------------------------------------------------------
//Getters / Setters
//-------------------------------------------------------------------------------------------------------------------------------

    public void setOnMonthYearPickerListener(OnMonthYearPickerListener onMonthYearPickerListener) {
        // Can be set after show. It is needed only before OK is clicked.
        this.onMonthYearPickerListener = onMonthYearPickerListener;
    }
}
