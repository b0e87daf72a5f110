/*
 * Collects a last name and a reservation number and passes both to
 * MyReservationsActivity.performSearchByNameAndReservation. Key presses and text changes on either
 * field call checkFindButton, which enables the find button only when both fields are non-empty.
 * The last name is prefilled from the application's stored reservation after the watchers are
 * attached, so the prefill already runs the check.
 */
package com.belverex.europcar.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.belverex.europcar.EuropcarApplication;
import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.MyReservationsActivity;

public class SearchReservationByNameFragment extends Fragment implements TextWatcher {

    private EuropcarApplication app;

    private EditText nameEdit;

    private EditText rsvEdit;

    private Button findButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.search_reservation_by_name, null);

        // Kept in a field, though here it is only used to read the stored last name.
        app = (EuropcarApplication) (getActivity().getApplication());

        rsvEdit = (EditText) view.findViewById(R.id.edt_reservation_no);
        rsvEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                checkFindButton();
                // Returning false leaves the key event unconsumed, so the edit still receives the
                // keystroke.
                return false;
            }
        });
        // The fragment itself is the TextWatcher for both fields; only onTextChanged acts.
        rsvEdit.addTextChangedListener(this);


        nameEdit = (EditText) view.findViewById(R.id.edt_lastname);
        nameEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                checkFindButton();
                return false;
            }
        });

        nameEdit.addTextChangedListener(this);

        findButton = (Button) view.findViewById(R.id.btn_find);
        // Starts disabled until checkFindButton finds both fields filled.
        findButton.setEnabled(false);
        findButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Values are read from the views at click time and passed untrimmed.
                String name = ((EditText) view.findViewById(R.id.edt_lastname)).getText().toString();
                String rsvNo = ((EditText) view.findViewById(R.id.edt_reservation_no)).getText().toString();
                ((MyReservationsActivity) getActivity()).performSearchByNameAndReservation(name, rsvNo);
            }
        });

        // A null stored last name leaves the field empty. Otherwise setText fires onTextChanged,
        // but the button stays disabled while the reservation number is empty.
        String lastName = app.getReservation().getLastName().get();
        if (lastName != null) {
            nameEdit.setText(lastName);
        }

        return view;
    }

    /**
     * Has no null checks, so it must only run after onCreateView has assigned all three views.
     */
    public void checkFindButton() {
        if ((nameEdit.getText().length() == 0) || (rsvEdit.getText().length() == 0)) {
            findButton.setEnabled(false);
        } else {
            findButton.setEnabled(true);
        }
    }

    /**
     * Empty because the TextWatcher interface requires it; the check runs in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        checkFindButton();
    }
}
