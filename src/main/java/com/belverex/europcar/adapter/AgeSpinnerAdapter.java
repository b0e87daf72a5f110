/*
 * Renders a list of integer ages in a spinner, with the same row layout for the closed view and
 * the drop-down. Both getView and getDropDownView go through generateView. generateView reuses or
 * inflates a row, binds the adapter's own itemTxt field to that row, sets the font and formats the
 * label. Because itemTxt belongs to the adapter and not to a row, it is rebound on every call and
 * points only at the row currently being built.
 */
package com.belverex.europcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.util.FontUtils;

import java.util.List;

public class AgeSpinnerAdapter extends ArrayAdapter<Integer> {

    private LayoutInflater inflater;
    private Context context;

    public static final int AGE = 26;

    @Bind(R.id.spinner_age_item_text)
    TextView itemTxt;

    public AgeSpinnerAdapter(Context context, int viewResourceId, List<Integer> items) {
        super(context, viewResourceId, items);

        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return generateView(position, convertView);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return generateView(position, convertView);
    }

    private View generateView(int position, View convertView) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_age_item, null);
        }

        ButterKnife.bind(this, convertView);

        itemTxt.setTypeface(FontUtils.getDefaultTypeface(getContext()));

        // The item equal to AGE (26) gets the fixed spinner_age_26_and_more string. Any other
        // value, for example 24, is inserted with String.format into the spinner_age_below_26
        // string.
        String title = getItem(position).equals(AGE) ?
                context.getResources().getString(R.string.spinner_age_26_and_more) :
                String.format(context.getResources().getString(R.string.spinner_age_below_26), getItem(position));

        itemTxt.setText(title);

        return convertView;
    }
}
