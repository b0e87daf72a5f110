/*
 * Lists terms-and-conditions strings, one row each, and renders each trimmed string through
 * SpanUtils into a text view whose links can be tapped.
 */
package com.belverex.europcar.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belverex.europcar.R;
import com.belverex.europcar.util.SpanUtils;

import java.util.List;

public class TermsAndConditionsAdapter extends BaseAdapter {

    private List<String> termsAndConditions;
    private Context context;

    public TermsAndConditionsAdapter(Context context, List<String> termsAndConditions){
        this.termsAndConditions = termsAndConditions;
        this.context = context;
    }

    @Override
    public int getCount() {
        return termsAndConditions.size();
    }

    @Override
    public String getItem(int position) {
        return termsAndConditions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        if(view == null){
            // Inflates against the container without attaching to it, because the list attaches
            // rows itself; the holder keeps the text view so recycled rows skip the lookup.
            view = LayoutInflater.from(context).inflate(R.layout.terms_and_conditions_for_promotion_item, container, false);
            holder = new ViewHolder();
            holder.text = (TextView) view.findViewById(R.id.tac_item_text_view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        String termAndCondition = getItem(position);
        // The movement method is set on every bind so links inside the spanned text respond to
        // taps; a null entry would throw at trim.
        holder.text.setText(SpanUtils.getSpannedStringFrom(context, termAndCondition.trim()));
        holder.text.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

    static class ViewHolder{
        TextView text;
    }
}
