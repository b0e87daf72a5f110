/*
 * Lists station summaries in a RecyclerView and bolds, in each label, the first match of the
 * current search text. setCountries replaces the adapter's list and stores the filter.
 * onBindViewHolder then passes each station, together with that filter, to
 * CountryViewHolder.setCountry. A tap on a row's label hands that holder's current station to the
 * click callback. clearCountries empties the list but keeps the last filter.
 */
package com.belverex.europcar.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.model.station.StationSummary;
import com.belverex.europcar.util.FontUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link StationSummary} and makes a call to the specified {@link com.belverex.europcar.adapter.Callback1}.
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {

    /**
     * The adapter's own list: setCountries copies the given elements into it rather than keeping
     * the caller's list.
     */
    private List<StationSummary> countries;
    private Callback1<StationSummary> onItemClickCallback;
    /**
     * Last filter passed to setCountries; every bound row is highlighted against it.
     */
    private String search;

    public CountryAdapter(Callback1<StationSummary> onItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback;
        this.countries = new ArrayList<>();
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.country_list_item, parent, false);
        return new CountryViewHolder(view, onItemClickCallback);
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        StationSummary station = countries.get(position);
        holder.setCountry(station, search);
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    /**
     * Add list of stations summary to the adapter and specify the filter that has been activated to simplify displaying.
     *
     * @param countries stations summary
     * @param filter    filter
     */
    public void setCountries(List<StationSummary> countries, String filter) {
        this.search = filter;
        this.countries.clear();
        this.countries.addAll(countries);
        notifyDataSetChanged();
    }

    /**
     * Clear list of stations summary of the adapter
     */
    public void clearCountries() {
        countries.clear();
        notifyDataSetChanged();
    }

    public static class CountryViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.country_label)
        TextView textView;
        private StationSummary country;

        public CountryViewHolder(View view, final Callback1<StationSummary> onItemClickCallback) {
            super(view);
            ButterKnife.bind(this, view);
            textView.setTypeface(FontUtils.getDefaultTypeface(view.getContext()));
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // country is read when the click happens, so the callback receives whichever
                    // station was last bound to this recycled holder.
                    onItemClickCallback.call(country);
                }
            });
        }

        public StationSummary getCountry() {
            return country;
        }

        public void setCountry(StationSummary country, String filter) {
            this.country = country;
            String countryLabel = country.getLabel();
            // Matching is case-insensitive because both label and filter are lowercased. A null or
            // empty label is matched as an empty string.
            countryLabel = TextUtils.isEmpty(countryLabel) ? "" : countryLabel.toLowerCase();

            filter = filter.toLowerCase();
            int start = 0;
            int end = 0;
            // An empty filter is contained in every string and indexOf returns 0, so start and end
            // both stay 0.
            boolean filterExist = countryLabel.contains(filter);

            // For the label France and the filter an, the lowercased label france gives start 2
            // and end 4, so an is bolded. With no match, both stay 0 and the span covers nothing.
            if (filterExist) {
                start = countryLabel.indexOf(filter);
                end = start + filter.length();
            }

            // create the span
            SpannableStringBuilder spannableString = new SpannableStringBuilder(
                    country.getLabel() == null ? "" : country.getLabel());

            // The indices found on the lowercased copy are applied to the label in its original
            // case.
            spannableString.setSpan(
                    new TextAppearanceSpan(textView.getContext(), R.style.TextAppearance_Country_Bold),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            textView.setText(spannableString);
        }
    }
}
