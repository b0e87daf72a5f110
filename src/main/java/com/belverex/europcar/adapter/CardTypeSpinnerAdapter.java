/*
 * Shows credit card types in a spinner whose last list entry serves as a hint. getCount reports
 * one fewer than the list holds, so the hint is not counted as a row. getView reads entries
 * directly from the backing list and gives the final index a smaller, lighter text. Rows are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.belverex.europcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belverex.europcar.R;
import com.belverex.europcar.model.creditcard.CreditCardTypeItem;

import java.util.List;

public class CardTypeSpinnerAdapter extends ArrayAdapter<CreditCardTypeItem> {

    static class ViewHolder {
        TextView text;
    }

    private LayoutInflater inflater;
    private Context context;
    private List<CreditCardTypeItem> list;

    private static final int TEXT_SIZE = 16;
    private static final int HINT_TEXT_SIZE = 15;

    public CardTypeSpinnerAdapter(Context context, int viewResourceId, List<CreditCardTypeItem> cardTypes) {
        super(context, viewResourceId, cardTypes);
        this.list = cardTypes;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // With three entries, two card types plus the hint, this returns 2.
        return super.getCount() - 1;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;

        if (v == null) {

            holder = new ViewHolder();
            v = inflater.inflate(R.layout.row_spinner, null);
            holder.text = (TextView) v.findViewById(R.id.spinnerTarget);
            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();
        }

        CreditCardTypeItem entry = list.get(position);
        holder.text.setText(entry.name);

        // Only the entry at the list's last index gets HINT_TEXT_SIZE and grey3. Every other row
        // sets size and colour explicitly, which a recycled row that once showed the hint needs.
        if (position == list.size() - 1) {
            holder.text.setTextSize(HINT_TEXT_SIZE);
            holder.text.setTextColor(context.getResources().getColor(R.color.ec_grey3));

        } else {
            holder.text.setTextSize(TEXT_SIZE);
            holder.text.setTextColor(context.getResources().getColor(R.color.ec_grey1));
        }

        return v;
    }

}
