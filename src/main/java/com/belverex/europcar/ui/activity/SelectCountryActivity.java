/*
 * Lets the user pick one country from a filterable list and returns it to the caller as a Country
 * extra under RESULT. onCreate reads the country list from a cached response up to a week old, or
 * else starts ServerDataLoader, whose result arrives in onLoad; both routes end in
 * onSuccessResponse, which maps the protobuf entries to Country objects. onGetCountriesSuccess
 * builds a label-sorted map, wires a text watcher that refills the adapter through fillList on
 * every edit, and installs the click handler that finishes with RESULT_OK. The caller must supply
 * PARAM_CHECKOUT_ONLY as a Boolean and PARAM_DEFAULT_COUNTRY as a Country.
 */
package com.belverex.europcar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belverex.europcar.R;
import com.belverex.europcar.functions.stations.GetCountriesFunction;
import com.belverex.europcar.model.country.Country;
import com.belverex.europcar.protobuf.Information;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.util.ClientErrorHandlingUtils;
import com.belverex.maps.OnLoadListener;
import com.belverex.maps.ServerDataLoader;
import com.belverex.maps.api.ProtobufResult;
import com.belverex.maps.protobuf.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class SelectCountryActivity extends MenuDrawerActivity implements OnLoadListener<Information.GetCountriesResponse> {

    /**
     * Keys are built from Class.toString(), so this one reads "class
     * com.belverex.europcar.ui.activity.SelectCountryActivity.defaultCountry"; callers must use
     * these constants, not literals.
     */
    public static final String PARAM_DEFAULT_COUNTRY = SelectCountryActivity.class + ".defaultCountry";
    public static final String PARAM_CHECKOUT_ONLY = SelectCountryActivity.class + ".checkoutOnly";
    public static final String RESULT = SelectCountryActivity.class + ".result";

    private ListView list;
    /**
     * Computed once in onCreate from the function and the empty request; onLoad stores the fresh
     * response under the same key, so a later launch within a week reads it back from the cache.
     */
    private String cacheKey;

    @Override
    protected ViewIds setContentView() {
        return new ViewIds(R.layout.select_country, R.layout.actionbar_back);
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();
        TextView title = ((TextView) getActionBarLayout().findViewById(R.id.actionbar_title));
        title.setText(R.string.label_mobile_countrytoenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EditText editText = (EditText) findViewById(R.id.list_input_pos1);
        // The filter variation and no-suggestions flag keep the keyboard from proposing words,
        // since each typed character re-filters the list at once.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER);

        list = (ListView) findViewById(R.id.select_country_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        GetCountriesFunction function = new GetCountriesFunction();
        Session.VoidRequest request = Session.VoidRequest.newBuilder().build();
        cacheKey = app.getCacheKey(function, request);
        Information.GetCountriesResponse cache = app.getCachedResponse(function, cacheKey, DateUtils.WEEK_IN_MILLIS);
        if (cache == null) {
            // This activity is passed as the load listener, so the response or error comes back
            // through onLoad.
            ServerDataLoader.load(this, app.getClient(), function, Session.VoidRequest.newBuilder().build());
        } else {
            onSuccessResponse(cache.getCountriesList());
        }
    }

    @Override
    public void onLoad(ProtobufResult<Information.GetCountriesResponse> result) {
        if (result.isSuccessful()) {
            // The raw protobuf bytes are stored under cacheKey before display, so they match what
            // getCachedResponse looks up in onCreate.
            app.getCacheDirProxy().cache(cacheKey, result.getPayload().toByteArray());
            onSuccessResponse(result.getPayload().getCountriesList());
        } else {
            ClientErrorHandlingUtils.handleError(this, result);
        }
    }

    private void onSuccessResponse(List<Information.GetCountriesResponse.PCountry> countriesResponse) {
        ArrayList<Country> countries = new ArrayList<>();
        // With an empty response nothing is built: no adapter or click listener is set and the
        // list stays blank.
        if (!countriesResponse.isEmpty()) {
            Country country;
            for (Information.GetCountriesResponse.PCountry c : countriesResponse) {
                country = new Country();
                country.setCode(c.getIsoCountry());
                country.setLabel(c.getLocalizedName());
                country.setIsCheckoutCountry(c.getIsCheckoutCountry());
                countries.add(country);
            }
            onGetCountriesSuccess(countries);
        }
    }

    private void onGetCountriesSuccess(final ArrayList<Country> countries) {
        final EditText editText = (EditText) findViewById(R.id.list_input_pos1);
        final ArrayAdapter<CountryListItem> listAdapter = new ArrayAdapter<CountryListItem>(this, R.layout.list_item);

        Bundle bundle = getIntent().getExtras();
        // Unboxed from the extras; when true, countries not flagged as checkout countries are
        // skipped in the loop below.
        final boolean checkoutOnly = (Boolean) bundle.getSerializable(PARAM_CHECKOUT_ONLY);
        // Keyed by lowercased label, so the list comes out in alphabetical order regardless of
        // case; two countries whose labels differ only in case keep just the later one.
        final SortedMap<String, CountryListItem> nameToCountry = new TreeMap<String, CountryListItem>();
        for (Country c : countries) {
            if (checkoutOnly && !c.getIsCheckoutCountry()) {
                continue;
            }
            CountryListItem item = new CountryListItem(c);
            nameToCountry.put(c.getLabel().toLowerCase(), item);
        }

        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Matching ignores case and surrounding spaces; the adapter is cleared first
                // because fillList only appends.
                String name = s.toString().trim().toLowerCase();
                listAdapter.clear();
                // A null selectId never equals a country code, so after any edit the list scrolls
                // back to position 0.
                fillList(listAdapter, nameToCountry, name, null);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // The first fill uses an empty filter, which matches every country, and scrolls to the
        // default country passed in by the caller.
        fillList(listAdapter, nameToCountry, "", ((Country) getIntent().getExtras().getSerializable(PARAM_DEFAULT_COUNTRY)).getCode());
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                if (app.getReservation().getDropoffCountry().get() != null) {
                    bundle.putString("Country", app.getReservation().getDropoffCountry().get().getCode());
                } else {
                    bundle.putString("Country", "");
                }
                // Read through the adapter at click time, so position refers to the currently
                // filtered list rather than the full one.
                Country country = ((CountryListItem) list.getAdapter().getItem(position)).country;

                Intent result = new Intent();
                result.putExtra(RESULT, country);
                setResult(RESULT_OK, result);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    /**
     * Appends every entry whose lowercased label contains the filter anywhere, not only at the
     * start, and scrolls to the match whose code equals selectId. Example: with keys france,
     * germany and spain, filter "an" adds france and germany; with filter "" and the code of spain
     * as selectId, selectPos becomes 2. If no match has that code the list scrolls to 0.
     */
    private void fillList(ArrayAdapter<CountryListItem> listAdapter, SortedMap<String, CountryListItem> nameToCountry, String prefix, String selectId) {
        int selectPos = 0;
        int currentPos = 0;
        for (Map.Entry<String, CountryListItem> e : nameToCountry.entrySet()) {
            if (e.getKey().contains(prefix)) {
                CountryListItem item = e.getValue();
                listAdapter.add(item);
                if (item.country.getCode().equals(selectId)) {
                    selectPos = currentPos;
                }
                currentPos++;
            }
        }
        list.setSelection(selectPos);
    }

    @Override
    protected int menuPosition() {
        return 1;
    }

    /**
     * Wraps a Country so that ArrayAdapter, which displays toString(), shows the localized label
     * while the click handler can still recover the Country itself.
     */
    private static class CountryListItem {
        private final Country country;

        public CountryListItem(Country country) {
            this.country = country;
        }

        @Override
        public String toString() {
            return country.getLabel();
        }
    }
}
