/*
 * Combines a header label, a dial code spinner and a phone number field, all inflated from one
 * layout into this LinearLayout. initView reads the dial code list from JSON and binds it to the
 * spinner. It also makes a tap on the header open the spinner. Each spinner selection rewrites the
 * header and is kept as the current selection. initDialCode lets callers preselect an entry by its
 * code.
 */
package com.belverex.europcar.view.phone;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belverex.europcar.R;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.model.dialcode.CountryDialCode;
import com.belverex.europcar.util.JsonUtils;
import com.belverex.europcar.view.EuropcarEditText;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * Phone number composition view: a dial code spinner combined with a number input.
 *
 * NOTE: Includes EuropcarEditText!
 */
public class PhoneNumberGroupView extends LinearLayout implements AdapterView.OnItemSelectedListener {

    private static final String DEBUG_TAG = "PhoneNumberGroupView";

    private TextView dialCodeHeader;
    private Spinner dialCodeSpinner;

    private List<CountryDialCode> dialCodes;
    private EuropcarEditText phoneNumberEditText;

    private CountryDialCode selectedCountryDialCode;

    public PhoneNumberGroupView(final Context context) {
        super(context);
        initView(context);
    }

    public PhoneNumberGroupView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview nothing is inflated, so every view field and the dial code
        // list stay null.
        if(!isInEditMode()) {
            initView(context);
        }
    }

    private void initView(final Context context) {
        try {
            LayoutInflater.from(context).inflate(R.layout.phone_number_group_view,
                    this, true);

            dialCodeHeader = (TextView) findViewById(R.id.dial_code_header);
            dialCodeSpinner = (Spinner) findViewById(R.id.dial_code_spinner);
            phoneNumberEditText = (EuropcarEditText) findViewById(R.id.phone_number_edit_text);

            // If reading throws JSONException, the catch below logs it and dialCodes stays null;
            // initDialCode checks for that.
            dialCodes = JsonUtils.readDialCodes(context);

            final ArrayAdapter<CountryDialCode> adapter =
                    new ArrayAdapter<CountryDialCode>(context,
                            android.R.layout.simple_spinner_item, dialCodes);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            dialCodeSpinner.setAdapter(adapter);
            dialCodeSpinner.setOnItemSelectedListener(this);

            dialCodeHeader.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header serves as the visible trigger that opens the spinner's drop-down.
                    dialCodeSpinner.performClick();
                }
            });

            // Until a selection is reported, the header shows the first entry's name upper-cased
            // with the device locale.
            dialCodeHeader.setText(dialCodes.get(0).getName().toUpperCase(
                    Locale.getDefault()));
        } catch (final JSONException e) {
            LogHelper.log(Log.ERROR, DEBUG_TAG, "New exception : " + e);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        final CountryDialCode item = dialCodes.get(position);

        // After a selection the header switches from the country name to the entry's code and dial
        // code, joined by one space.
        dialCodeHeader.setText(item.getCode() + " " + item.getDialCode());

        // Stays null until the spinner first reports a selection, so getSelectedCountryDialCode
        // can return null.
        this.selectedCountryDialCode = item;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void initDialCode(final String code) {
        int nPreSelection = -1;
        if(dialCodes!=null) {
            // The loop does not stop at a match, so if several entries share the code, the last
            // one matched decides the index.
            for (CountryDialCode country : dialCodes) {
                if(country.getCode().equals(code)) {
                    nPreSelection = dialCodes.indexOf(country);
                }
            }

            // An unknown code leaves the current selection as it is.
            if(nPreSelection > -1) {
                // A changed selection is reported back through onItemSelected, which updates the
                // header and selectedCountryDialCode.
                dialCodeSpinner.setSelection(nPreSelection);
            }
        }
    }

    public CountryDialCode getSelectedCountryDialCode() {
        return this.selectedCountryDialCode;
    }

    /**
     * @return the internal EuropcarEditText
     */
    public EuropcarEditText getPhoneNumberEditText() {
        return phoneNumberEditText;
    }
}
