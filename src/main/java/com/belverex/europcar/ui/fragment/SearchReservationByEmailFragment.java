/*
 * Collects an email and a reservation number and passes both to
 * MyReservationsActivity.performSearchByEmailAndReservation. Key presses and text changes on both
 * fields, plus editor actions on the email field, all route into checkFindButton. That method
 * enables the find button only when both fields are non-empty. The email is prefilled from the
 * application's stored reservation after the watchers are attached, so the prefill itself runs the
 * check.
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
import android.widget.TextView;

import com.belverex.europcar.EuropcarApplication;
import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.MyReservationsActivity;

public class SearchReservationByEmailFragment extends Fragment implements TextWatcher {

    private EditText emailEdit;

    private EditText rsvEdit;

    private Button findButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.search_reservation_by_mail, null);

        findButton = (Button) view.findViewById(R.id.btn_find);
        // Starts disabled; only checkFindButton enables it once both fields have text.
        findButton.setEnabled(false);
        findButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both values are read from the views at click time and passed unchanged, without
                // trimming.
                String email = ((EditText) view.findViewById(R.id.edt_email)).getText().toString();
                String rsvNo = ((EditText) view.findViewById(R.id.edt_reservation_no)).getText().toString();
                ((MyReservationsActivity) getActivity()).performSearchByEmailAndReservation(email, rsvNo);
            }
        });

        rsvEdit = (EditText) view.findViewById(R.id.edt_reservation_no);
        rsvEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                checkFindButton();
                // Returning false leaves the key event unconsumed, so the edit still handles the
                // keystroke.
                return false;
            }
        });
        // The fragment itself is the TextWatcher; only onTextChanged acts.
        rsvEdit.addTextChangedListener(this);


        emailEdit = ((EditText) view.findViewById(R.id.edt_email));
        emailEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                checkFindButton();

                return false;
            }
        });
        emailEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                checkFindButton();
                return false;
            }
        });
        emailEdit.addTextChangedListener(this);

        // Prefilling after the listeners are attached triggers onTextChanged, but with an empty
        // reservation number the button stays disabled.
        EuropcarApplication app = (EuropcarApplication) (getContext().getApplicationContext());
        String email = app.getReservation().getEmail().get();
        if (email != null) {
            emailEdit.setText(email);
        }

        return view;
    }

    /**
     * No null checks: it must only run after onCreateView has assigned all three views, which
     * every caller here ensures.
     */
    public void checkFindButton() {
        if ((emailEdit.getText().length() == 0) || (rsvEdit.getText().length() == 0)) {
            findButton.setEnabled(false);
        } else {
            findButton.setEnabled(true);
        }
    }

    /**
     * Required by TextWatcher; the check already runs in onTextChanged.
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
