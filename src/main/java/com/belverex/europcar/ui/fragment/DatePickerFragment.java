package com.belverex.europcar.ui.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import com.belverex.europcar.logger.LogHelper;

import java.util.Calendar;

import org.joda.time.DateTime;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public static final String REQUEST_CODE = "requestCode";
    private static final String MAX_DATE = "maxDate";

    OnDateSetListener listener;

    /**
     * Interface to be notified about a selection having been made.
     */
    public interface OnDateSetListener {

        /**
         * Notifies the listener that the user has selected a date.
         *
         * @param id     The id provided by the {@link DatePickerFragment} when the {@link DatePickerDialog} is set up.
         * @param date The date selected by the user.
         */
        public void onDateSet(int id, DateTime date);

    }

    /**
     * A null maxDate leaves the picker unlimited. A requestCode of -1 is treated as absent, so
     * selections made for it are dropped.
     */
    public static void show(FragmentManager fragmentManager, int requestCode, @Nullable Long maxDate) {
        DialogFragment newFragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt(REQUEST_CODE, requestCode);
        if (maxDate != null) {
            args.putLong(MAX_DATE, maxDate.longValue());
        }
        newFragment.setArguments(args);
        newFragment.show(fragmentManager, "datePicker");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnDateSetListener. Otherwise attaching logs the
            // error and fails with a ClassCastException.
            listener = (OnDateSetListener) activity;
        } catch (ClassCastException e) {
            LogHelper.logException("DatePickerFragment", e.getMessage() + "", e);
            throw new ClassCastException(activity.toString() + " must implement OnDateSetListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
        // getDatePicker only exists from API 11, so the max date is applied only on Honeycomb and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Bundle args = getArguments();
            if (args != null && args.containsKey(MAX_DATE)) {
                dpd.getDatePicker().setMaxDate(args.getLong(MAX_DATE));
            }
        }
        return dpd;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        final int id = getArguments() != null ? getArguments().getInt(REQUEST_CODE, -1) : -1;
        if (id == -1) {
            return;
        }

        if (listener != null) {
            // DatePicker months are 0-based and Joda months are 1-based, so month 0 becomes 1
            // (January). The time is midnight in the default zone.
            listener.onDateSet(getArguments().getInt(REQUEST_CODE, -1), new DateTime(year, month + 1, day, 0, 0));
        }
    }
}
