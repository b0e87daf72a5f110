/*
 * Adapts a list of truck size labels for a spinner. Each row's text goes into the view with id
 * spinner_age_item_text, and the default typeface is set on both the closed view and every
 * drop-down row.
 */
package com.belverex.europcar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belverex.europcar.R;
import com.belverex.europcar.util.FontUtils;

import java.util.List;

/**
 * Spinner adapter for the truck size labels, shown like the age choices in the default font.
 */
public class TruckSpinnerAdapter extends ArrayAdapter<String> {

    public TruckSpinnerAdapter(Context context, int viewResourceId, List<String> items) {
        // viewResourceId must name a layout that contains spinner_age_item_text, because
        // ArrayAdapter writes each label into that view.
        super(context, viewResourceId, R.id.spinner_age_item_text, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return applyFont(super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return applyFont(super.getDropDownView(position, convertView, parent));
    }

    /**
     * The same text view is looked up again here and cast to TextView, so the layout passed to the
     * constructor must hold a TextView with this id.
     */
    private View applyFont(View view) {
        ((TextView) view.findViewById(R.id.spinner_age_item_text)).setTypeface(FontUtils.getDefaultTypeface(getContext()));
        return view;
    }
}
