/*
 * Shows a searchable list of stations in a fragment hosted by an AbstractStationListActivity that
 * must also implement OnStationSelectedListener. Typing three or more characters hands the query
 * to the activity's searchStations, and the activity later reports the results through
 * onSuccessResponse. An empty query, or the clean button, instead rebuilds a default list of saved
 * favorite stations followed by recent searches. Tapping a country row asks the activity to load
 * that country's stations, while any other row goes to the selection callback.
 * lastStationSummaries holds either search results or that default list, and
 * updateFromStationSummaries derives the adapter contents and the list and no-result visibility
 * from it.
 */
package com.belverex.europcar.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.EuropcarApplication;
import com.belverex.europcar.R;
import com.belverex.europcar.adapter.StationArrayAdapter;
import com.belverex.europcar.listener.OnStationSelectedListener;
import com.belverex.europcar.listener.connectivity.OnConnectivityErrorListener;
import com.belverex.europcar.listener.service.OnServiceFailureListener;
import com.belverex.europcar.manager.SavesPermanent;
import com.belverex.europcar.model.country.Country;
import com.belverex.europcar.model.searchreservation.LastSearchContents;
import com.belverex.europcar.model.station.StationSummary;
import com.belverex.europcar.ui.activity.SelectStationActivity;
import com.belverex.europcar.ui.activity.StationFinderActivity;
import com.belverex.europcar.ui.activity.base.AbstractStationListActivity;
import com.belverex.europcar.util.GPSUtils;
import com.belverex.europcar.util.KeyboardUtils;
import com.belverex.europcar.util.ProgressUtils;
import com.belverex.europcar.view.CenteredProgressDialog;
import com.belverex.europcar.view.EuropcarMessageDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class StationListFragment extends Fragment implements AdapterView.OnItemClickListener, OnServiceFailureListener, OnConnectivityErrorListener {

    /**
     * Written by the generated view binder when ButterKnife.bind runs in onCreateView, so these
     * fields stay package-private.
     */
    @Bind(R.id.select_station_list)
    ListView list;

    @Bind(R.id.station_search_autocomplete_text_view)
    EditText selectStation;

    @Bind(R.id.no_result)
    TextView noResult;

    @Bind(R.id.station_search_button_clean)
    Button cleanButton;

    /**
     * Set in onAttach; searches and country loads are delegated to this activity, and it is
     * null-checked before those calls.
     */
    private AbstractStationListActivity activity;

    // All stations found for the current search criteria
    private List<StationSummary> lastStationSummaries;

    /**
     * Shown when a country row is tapped, and dismissed by updateFromStationSummaries, by the
     * clean button or by a host calling dismissProgress.
     */
    private CenteredProgressDialog progress;

    private StationArrayAdapter listAdapter;

    /**
     * Comes from GPSUtils only when the launching intent carries PARAM_NEARBY; otherwise it is
     * null.
     */
    private Location myLocation;

    private OnStationSelectedListener selectCallback;

    /**
     * Must be set through setShowKeyboardOnStart before the view is created, because onViewCreated
     * reads it only once.
     */
    private boolean showKeyboardOnStart = false;

    /**
     * Kept so that onStart can remove the previous watcher first; otherwise each restart would add
     * another watcher and every edit would start several searches.
     */
    private TextWatcher stationWatcher;

    /**
     * Computed in onStart only while still null, so it is resolved once for the fragment's
     * lifetime.
     */
    private Country country;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast sits outside the try, so a host that is not an AbstractStationListActivity
        // fails with the plain ClassCastException.
        this.activity = (AbstractStationListActivity) activity;
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            selectCallback = (OnStationSelectedListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener " + e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View result = inflater.inflate(R.layout.station_list, null);
        // Fills the four @Bind fields from the inflated view, which must happen before
        // onViewCreated uses them.
        ButterKnife.bind(this, result);
        return result;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list.setOnItemClickListener(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        myLocation = getActivity().getIntent()
                .hasExtra(AbstractStationListActivity.PARAM_NEARBY) ? GPSUtils
                .getInstance(getActivity()).getLocation() : null;
        listAdapter = new StationArrayAdapter(activity, myLocation);
        // At first display lastStationSummaries is normally still null, so this builds the
        // favorites and last-searches list; passing myLocation != null makes the adapter use the
        // location.
        updateFromStationSummaries(myLocation != null);
        // Resets the screen to the same default list as an empty query, and also dismisses any
        // progress left from a country load.
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectStation.setText("");
                // Empties the old list in place before setFavoriteStations replaces the field with
                // a new list.
                clearStations();
                setFavoriteStations();
                setLastSearches();
                setNoResultVisibility(false);
                setListVisibility(true);
                listAdapter.setAllItems(lastStationSummaries);
                fillList(listAdapter);
                list.setAdapter(listAdapter);
                ProgressUtils.dismissProgress(progress);
            }
        });
        // Forces the soft keyboard open on the search field when the host asked for it.
        if (showKeyboardOnStart) {
            selectStation.setFocusableInTouchMode(true);
            selectStation.requestFocus();
            KeyboardUtils.openKeyboard(activity, InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

    }

    /**
     * clear() works on the list object itself, so any other holder of that same list, such as the
     * caller that passed it to onSuccessResponse, also sees it emptied.
     */
    private void clearStations() {
        if (lastStationSummaries != null) {
            lastStationSummaries.clear();
        }
        if (listAdapter != null) {
            listAdapter.clearAllItem();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EuropcarApplication app = (EuropcarApplication) getActivity().getApplication();
        // The reservation's country of residence, drop-off country and pickup country and the
        // application's default are nested as arguments to successive get calls.
        if (country == null)
            country = app.getReservation().getCountryOfResidence()
                    .get(app.getReservation().getDropoffCountry()
                            .get(app.getReservation().getPickupCountry()
                                    .get(app.buildDefaultCountryOfResidence()))
                    );

        if (stationWatcher != null) {
            selectStation.removeTextChangedListener(stationWatcher);
        }
        stationWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the search field turns off the host's location icon, for whichever
                // of the two activity types hosts the fragment.
                if (activity instanceof SelectStationActivity) {
                    ((SelectStationActivity) activity).disableLocationIcon();
                }
                if (activity instanceof StationFinderActivity) {
                    ((StationFinderActivity) activity).disableLocationIcon();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The query is trimmed and lowercased with Locale.US, so "  PAR " becomes "par".
                String query = editable.toString().trim().toLowerCase(Locale.US);
                // With three or more characters, for example "par", a search starts. With an empty
                // query the default list is restored. With one or two characters, for example
                // "pa", both the list and the no-result text are hidden.
                if (activity != null && query.length() >= 3) {
                    setNoResultVisibility(false);
                    setListVisibility(true);
                    activity.searchStations(query);
                    if (listAdapter != null) {
                        listAdapter.setSearchText(query);
                    }
                } else {
                    if (activity != null && query.length() == 0) {
                        setFavoriteStations();
                        setLastSearches();
                        setNoResultVisibility(false);
                        setListVisibility(true);
                        // fillList then runs the adapter's filter so that the freshly set default
                        // rows are shown.
                        listAdapter.setAllItems(lastStationSummaries);
                        fillList(listAdapter);
                        list.setAdapter(listAdapter);
                    } else {
                        setNoResultVisibility(false);
                        setListVisibility(false);
                    }
                }
            }
        };
        selectStation.addTextChangedListener(stationWatcher);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's type decides what happens: COUNTRY rows trigger a load of that country's
        // stations, and every other type is passed to the host as the selection.
        final StationSummary item = (StationSummary) list.getAdapter().getItem(position);
        if (item.getStationType() == StationSummary.TYPE.COUNTRY) {
            // The dialog is created before the request, so it covers the load until
            // updateFromStationSummaries dismisses it.
            progress = CenteredProgressDialog.show(getContext(), false);

            if (activity != null) {
                setNoResultVisibility(false);
                setListVisibility(true);
                activity.loadAllCountriesStations(item.getCode());
            } else {
                setNoResultVisibility(false);
                setListVisibility(false);
            }
        } else {
            selectCallback.onStationSelected(item);
        }
    }

    /**
     * Filter.filter runs asynchronously, so the adapter's shown items may change after this method
     * returns.
     */
    private void fillList(StationArrayAdapter adapter) {

        adapter.getFilter().filter("");

    }

    public void onSuccessResponse(List<StationSummary> stationSummaries, boolean searchForNearby) {
        // The given list is stored as is, without a copy, and becomes the state that
        // updateFromStationSummaries renders.
        this.lastStationSummaries = stationSummaries;
        updateFromStationSummaries(searchForNearby);
    }

    /**
     * Does nothing once the activity is gone or finishing. An empty list shows only the no-result
     * text, for example after a search with no matches. A null list builds the default favorites
     * and recent searches. Any other list is shown as search results.
     */
    private void updateFromStationSummaries(boolean searchForNearby) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = getActivity().getIntent();
            // The location is re-read on every update, but it is handed to the adapter only when
            // searchForNearby is true.
            myLocation = intent != null && intent.hasExtra(AbstractStationListActivity.PARAM_NEARBY) ? GPSUtils
                    .getInstance(getActivity()).getLocation() : null;
            if (lastStationSummaries != null && lastStationSummaries.isEmpty()) {
                setNoResultVisibility(true);
                setListVisibility(false);
                ProgressUtils.dismissProgress(progress);
            } else if (lastStationSummaries == null) {
                // setFavoriteStations assigns a new list here, so setAllItems below receives the
                // built default rows rather than null.
                setFavoriteStations();
                setLastSearches();
                setNoResultVisibility(false);
                setListVisibility(true);
                if (searchForNearby) {
                    listAdapter.setMyLocation(myLocation);
                }
                listAdapter.setAllItems(lastStationSummaries);
                fillList(listAdapter);
                list.setAdapter(listAdapter);
                ProgressUtils.dismissProgress(progress);
            } else {
                setNoResultVisibility(false);
                setListVisibility(true);
                if (searchForNearby) {
                    listAdapter.setMyLocation(myLocation);
                }
                listAdapter.setAllItems(lastStationSummaries);
                fillList(listAdapter);
                list.setAdapter(listAdapter);
                ProgressUtils.dismissProgress(progress);
            }
        }
    }

    /**
     * Returns the list of stationSummaries
     * already filtered by the Adapter.
     *
     * @return The list of filtered items.
     */
    public Collection<StationSummary> getFilteredItems() {
        // Before the adapter exists this falls back to the raw stored list, which can be null.
        Collection<StationSummary> filteredItems;
        if (listAdapter != null) {
            filteredItems = listAdapter.getFilteredItems();
        } else {
            filteredItems = lastStationSummaries;
        }
        return filteredItems;
    }

    /**
     * Always replaces lastStationSummaries with a new list that starts with a SECTION header. That
     * header is followed by one PLAIN_TEXT placeholder, or by each saved favorite marked as
     * favorite and trashable. Two saved favorites give three rows. This must run before
     * setLastSearches, which appends to this list.
     */
    private void setFavoriteStations() {
        lastStationSummaries = new ArrayList<>();
        StationSummary stationSummaryFavorite = new StationSummary(getString(R.string.label_search_favorite), StationSummary.TYPE.SECTION);
        stationSummaryFavorite.setLabel(getString(R.string.label_search_favorite));
        lastStationSummaries.add(stationSummaryFavorite);
        List<StationSummary> favoriteStations = new SavesPermanent(getContext()).getFavoriteStations();
        if (favoriteStations.isEmpty()) {
            StationSummary stationSummaryEmptyFavorite = new StationSummary(getString(R.string.label_search_empty_favorite), StationSummary.TYPE.PLAIN_TEXT);
            stationSummaryEmptyFavorite.setLabel(getString(R.string.label_search_empty_favorite));
            lastStationSummaries.add(stationSummaryEmptyFavorite);
        } else {
            for (StationSummary favoriteStation : favoriteStations) {
                favoriteStation.setFavorite(true);
                favoriteStation.setFavoriteTrashable(true);
                lastStationSummaries.add(favoriteStation);
            }
        }
    }

    private void setLastSearches() {
        // Adds a header and then one row per complete saved search. Entries missing the pickup
        // station, its label or either date are skipped, but the header is still added when the
        // saved list is non-empty. For example, three saved searches with one lacking a drop-off
        // date give a header and two rows.
        List<LastSearchContents> lastSearches = new SavesPermanent(getContext()).getLastSearches();
        if (!lastSearches.isEmpty()) {
            StationSummary stationSummaryLastSearch = new StationSummary(getString(R.string.label_mobile_last_searches), StationSummary.TYPE.SECTION);
            stationSummaryLastSearch.setLabel(getString(R.string.label_mobile_last_searches));
            lastStationSummaries.add(stationSummaryLastSearch);
            for (LastSearchContents lastSearch : lastSearches) {
                if (lastSearch.getPickUpStation() != null && lastSearch.getPickUpStation().getLabel() != null && lastSearch.getPickUpDate() != null && lastSearch.getDropOffDate() != null) {
                    // These formats follow the device's locale and its 12- or 24-hour setting.
                    java.text.DateFormat dfTimes = android.text.format.DateFormat.getTimeFormat(getContext());
                    java.text.DateFormat dfDates = android.text.format.DateFormat.getDateFormat(getContext());
                    String formattedText = getContext().getString(R.string.label_mobile_last_searches_from_to, lastSearch.getPickUpStation().getLabel(),
                            dfDates.format(lastSearch.getPickUpDate().toDate()),
                            dfTimes.format(lastSearch.getPickUpDate().toDate()),
                            dfDates.format(lastSearch.getDropOffDate().toDate()),
                            dfTimes.format(lastSearch.getDropOffDate().toDate()));
                    // The row is built from the pickup station, its label is replaced by the
                    // formatted from-to text, and it carries the whole LastSearchContents so a tap
                    // can restore that search.
                    StationSummary stationSummaryLastSearchPayload = new StationSummary(lastSearch.getPickUpStation());
                    stationSummaryLastSearchPayload.setLabel(formattedText);
                    stationSummaryLastSearchPayload.setIsLastSearch(true);
                    stationSummaryLastSearchPayload.setLastSearchContents(lastSearch);
                    lastStationSummaries.add(stationSummaryLastSearchPayload);
                }
            }
        }
    }

    /**
     * Lets the host close the country-load dialog.
     */
    public void dismissProgress() {
        ProgressUtils.dismissProgress(progress);
    }

    @Override
    public void onConnectivityError() {
        // Passing null makes the dialog show the generic network error string.
        showErrorMessageDialog(null);
    }

    @Override
    public void onFailure(int statusCode, String message) {
        showErrorMessageDialog(null);
    }

    private void showErrorMessageDialog(final String message) {
        // Posted through runOnUiThread so the dialog is built on the UI thread whichever thread
        // reports the error. The isAdded check skips it once the fragment is detached, where
        // getString would throw.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isAdded()) {
                    String usedMessage = (message == null ? activity.getString(R.string.error_network) : message);
                    EuropcarMessageDialog.showMessageWithButton(activity, usedMessage, false, getString(R.string.btn_ok));
                }
            }

        });
    }

    private void setListVisibility(boolean hasResult) {
        if (hasResult) {
            list.setVisibility(View.VISIBLE);
        } else {
            list.setVisibility(View.GONE);
        }
    }

    private void setNoResultVisibility(boolean visible) {
        if (visible) {
            noResult.setVisibility(View.VISIBLE);
        } else {
            noResult.setVisibility(View.GONE);
        }
    }

    public void setShowKeyboardOnStart(boolean showKeyboardOnStart) {
        this.showKeyboardOnStart = showKeyboardOnStart;
    }
}
