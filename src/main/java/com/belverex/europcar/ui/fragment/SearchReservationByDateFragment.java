/*
 * Lets the user search reservations by email and a chosen date, then passes both to the hosting
 * MyReservationsActivity. onCreateView wires a date button that opens DateDialogFragment on the
 * stored pickup date and prefills the email from the application's stored reservation. onStart
 * then seeds the chosen date from the stored pickup date-time. onDateSet feeds updateDateTime,
 * which stores the date, relabels the date button and calls checkFindButton. The find button is
 * enabled only while both an email and a date are present, and the host activity must be a
 * MyReservationsActivity because the click handler casts to it.
 */
package com.belverex.europcar.ui.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.belverex.europcar.EuropcarApplication;
import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.MyReservationsActivity;
import com.belverex.europcar.ui.activity.ReservationReviewActivity;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;
import org.joda.time.format.DateTimeFormat;

public class SearchReservationByDateFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    private EditText emailEdit;

    /**
     * Null until onStart or a picked date sets it; while null, checkFindButton keeps the find
     * button disabled.
     */
    private MutableDateTime chosenDateTime;

    private Button findButton;

    private EuropcarApplication app;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.search_reservation_by_date, null);

        // Kept in a field because the date button handler and onStart also read the stored
        // reservation through it.
        app = (EuropcarApplication) (getActivity().getApplication());

        final Button dateButton = (Button) view.findViewById(R.id.btn_date);
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any dialog already tagged "dialog" is removed in the same transaction that shows
                // the new one, so repeated taps leave one picker on screen. The back-stack entry
                // lets Back dismiss it.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                // The picker always opens on the stored pickup date, not on a date chosen earlier
                // in this fragment.
                DialogFragment dialog = DateDialogFragment.newInstance(app.getReservation().getPickupDateTime(), SearchReservationByDateFragment.this);
                dialog.show(ft, "dialog");
            }
        });

        emailEdit = (EditText) view.findViewById(R.id.edt_email);
        // When the stored email is null the field stays empty, so the find button stays disabled
        // until the user types one.
        String email = app.getReservation().getEmail().get();
        if (email != null) {
            emailEdit.setText(email);
        }
        emailEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                // An editor action without a key event, or an Enter key event, triggers the
                // recheck. Returning false lets the editor still run its default action.
                if (event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    checkFindButton();
                }
                return false;
            }
        });

        findButton = (Button) view.findViewById(R.id.btn_find);
        findButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is re-read from the view at click time, so it reflects the latest
                // edits.
                String email = ((EditText) view.findViewById(R.id.edt_email)).getText().toString();
                String strDateTime = ReservationReviewActivity.DATEFORMATTER.print(chosenDateTime);
                ((MyReservationsActivity) getActivity()).performSearchByEmailAndDate(email, strDateTime);
            }
        });

        // On first creation chosenDateTime is still null here, so the button starts disabled until
        // onStart supplies a date.
        checkFindButton();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start resets the chosen date to the stored pickup date, replacing any date picked
        // before the fragment stopped.
        this.updateDateTime(app.getReservation().getPickupDateTime().toMutableDateTime());
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // A new MutableDateTime starts at the current instant, so only year, month and day come
        // from the picker and the time of day is the current one. DatePicker months are 0-based
        // while Joda's are 1-based: picker month 0 becomes January (1).
        MutableDateTime chosenDate = new MutableDateTime();
        chosenDate.setYear(year);
        chosenDate.setMonthOfYear(monthOfYear + 1);
        chosenDate.setDayOfMonth(dayOfMonth);

        updateDateTime(chosenDate);
    }

    /**
     * Accepts null. In that case the button label is left unchanged, but the find button is still
     * rechecked and so disabled.
     */
    private void updateDateTime(MutableDateTime chosenDateTime) {
        this.chosenDateTime = chosenDateTime;

        if (chosenDateTime != null) {
            final Button dateButton = (Button) getView().findViewById(R.id.btn_date);
            // Label is the weekday abbreviation from pattern "E", a comma, then the locale's
            // medium date format. getView() is non-null here because onStart and picker callbacks
            // come after onCreateView.
            dateButton.setText(chosenDateTime.toString(DateTimeFormat.forPattern("E")) + ", " + chosenDateTime.toString(DateTimeFormat.mediumDate()));
        }

        checkFindButton();
    }

    /**
     * The null checks let this run safely before onCreateView has assigned the views.
     * Whitespace-only email counts as present because only length is tested.
     */
    public void checkFindButton() {
        if (findButton != null) {
            if ((emailEdit == null) || (chosenDateTime == null) || (emailEdit.getText().length() == 0)) {
                findButton.setEnabled(false);
            } else {
                findButton.setEnabled(true);
            }
        }
    }

    /**
     * Shows a DatePickerDialog on a date passed as epoch milliseconds and reports the picked date
     * to an OnDateSetListener.
     */
    public static class DateDialogFragment extends DialogFragment {

        /**
         * Only the date is stored in the arguments; the listener lives in this field and, when it
         * is a fragment, is also kept as the target fragment.
         */
        DatePickerDialog.OnDateSetListener target;

        static DateDialogFragment newInstance(DateTime pickupDate, DatePickerDialog.OnDateSetListener target) {
            DateDialogFragment frag = new DateDialogFragment();

            frag.target = target;
            if (target instanceof Fragment) {
                frag.setTargetFragment((Fragment) target, 0);
            }

            Bundle args = new Bundle();
            // Only the instant survives in the arguments, so the dialog reopens on the same date
            // after recreation.
            args.putLong("date", pickupDate.getMillis());
            frag.setArguments(args);

            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog built by the superclass is discarded; a DatePickerDialog is returned
            // instead.
            super.onCreateDialog(savedInstanceState);
            DateTime date = new DateTime(getArguments().getLong("date"));
            // The field is null on an instance the framework recreated with the no-arg
            // constructor. The listener is then recovered from the target fragment if it
            // implements OnDateSetListener; otherwise the dialog has no listener.
            if (target == null && getTargetFragment() instanceof DatePickerDialog.OnDateSetListener) {
                target = (DatePickerDialog.OnDateSetListener) getTargetFragment();
            }
            // Joda month is 1-based and the dialog's is 0-based, so March (3) is passed as 2.
            return new DatePickerDialog(getActivity(), target, date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        }
    }
}
