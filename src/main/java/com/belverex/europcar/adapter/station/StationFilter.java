/*
 * Feeds a station list adapter. The filter step hands back the adapter's full station list
 * unchanged, and the publish step rebuilds the adapter's filtered list from it and notifies the
 * adapter. When the adapter has no location, stations are sorted by label and regrouped under
 * header rows for countries, airports, railways and other branches. With a location, their
 * incoming order is kept and no headers are added. Along the way each station is marked as
 * favorite or not against the stored favorites and tagged with a type, and a list whose first
 * entry is already a header is copied through as is.
 */
package com.belverex.europcar.adapter.station;

import android.widget.Filter;

import com.belverex.europcar.R;
import com.belverex.europcar.adapter.StationArrayAdapter;
import com.belverex.europcar.manager.SavesPermanent;
import com.belverex.europcar.model.station.StationSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Filter for the stations, it is display them sorted like this : countries, airports, railways and on others branches <br>
 * If user location is not null then the stations keep their order and are not grouped
 */
public class StationFilter extends Filter {

    /**
     * Source of the full and filtered station lists, of the user location that chooses between
     * grouped and ungrouped output, and of the activity used for header strings and stored
     * favorites.
     */
    private StationArrayAdapter stationArrayAdapter;

    /**
     * Constructor
     * @param stationArrayAdapter {@link StationArrayAdapter}
     */
    public StationFilter(final StationArrayAdapter stationArrayAdapter) {
        super();
        this.stationArrayAdapter = stationArrayAdapter;
    }

    /**
     * Notify the filter for filtering the content
     * @param constraint {@link CharSequence}
     */
    @Override
    protected FilterResults performFiltering(final CharSequence constraint) {
        // The constraint is not consulted: the result is the adapter's whole list, and its size
        // becomes the count that publishResults checks for emptiness.
        FilterResults filterResults = new FilterResults();
        filterResults.values = stationArrayAdapter.getAllItems();
        filterResults.count = stationArrayAdapter.getAllItems().size();
        return filterResults;
    }

    /**
     * Display results
     * @param constraint {@link CharSequence}
     * @param results {@link FilterResults}
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(final CharSequence constraint, final FilterResults results) {
        // The filtered list is emptied before any branch, so an empty result leaves the adapter
        // with no rows before it is invalidated.
        stationArrayAdapter.getFilteredItems().clear();

        if (results.count == 0) {
            stationArrayAdapter.notifyDataSetInvalidated();
        } else {
            List<StationSummary> filteredStations = (List<StationSummary>) results.values;

            // A header as first entry means the list was already grouped, so it is copied without
            // re-sorting and without adding a second set of headers.
            if ( ( filteredStations != null ) && !filteredStations.isEmpty() && ( filteredStations.get(0) != null ) && filteredStations.get(0).getStationType() == StationSummary.TYPE.SECTION ) {
                stationArrayAdapter.getFilteredItems().addAll(filteredStations);
            } else {
                // If location is null order by country, airport, railway and others branches
                if (stationArrayAdapter.getMyLocation() == null) {
                    // Case not search by distance, sort them alphabetically
                    Collections.sort(filteredStations, new Comparator<StationSummary>() {
                        @Override
                        public int compare(StationSummary object1, StationSummary object2) {
                            // Plain String comparison is case sensitive, so uppercase labels sort
                            // before lowercase ones: "Zurich" comes ahead of "amsterdam".
                            return (object1.getLabel().compareTo(object2.getLabel()));
                        }
                    });
                }

                // Reached with or without a location; filterList decides between grouping and
                // keeping the order.
                filterList(filteredStations);
            }

            // filterList has already notified on its path; this call also covers the pre-grouped
            // branch, which does not go through filterList.
            stationArrayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Group stations by type, each group behind a section label.<br>
     * All this stuff only if we didn't find a location
     * @param filteredStations {@link List}
     */
    public void filterList(final List<StationSummary> filteredStations) {
        List<StationSummary> stationSortedList = new ArrayList<>();
        List<StationSummary> countriesList = new ArrayList<>();
        List<StationSummary> airportsList = new ArrayList<>();
        List<StationSummary> trainList = new ArrayList<>();
        List<StationSummary> otherList = new ArrayList<>();
        // Read once so that the classification in sortInList and the grouping below follow the
        // same choice.
        boolean isLocationSearch = (stationArrayAdapter.getMyLocation() != null) ? true : false;

        // Cleared here as well because this method is public and can be called without
        // publishResults having cleared the list first.
        stationArrayAdapter.getFilteredItems().clear();

        // Runs in both modes, so favorite flags and station types are updated even when the groups
        // stay empty for a location search.
        sortInList(filteredStations, countriesList, airportsList, trainList, otherList, isLocationSearch);

        // Headers go in a fixed order and only for non-empty groups: two airports and one other
        // branch give an airport header, both airports, an others header and the branch, five rows
        // in all.
        if (!isLocationSearch) {
            if (!countriesList.isEmpty()) {
                String countriesLabel = stationArrayAdapter.getActivity().getString(R.string.label_search_countries);
                stationSortedList.add(new StationSummary(countriesLabel, StationSummary.TYPE.SECTION));
                stationSortedList.addAll(countriesList);
            }
            if (!airportsList.isEmpty()) {
                String airportLabel = stationArrayAdapter.getActivity().getString(R.string.label_search_filter_airport);
                stationSortedList.add(new StationSummary(airportLabel, StationSummary.TYPE.SECTION));
                stationSortedList.addAll(airportsList);
            }
            if (!trainList.isEmpty()) {
                String trainLabel = stationArrayAdapter.getActivity().getString(R.string.label_search_filter_railway);
                stationSortedList.add(new StationSummary(trainLabel, StationSummary.TYPE.SECTION));
                stationSortedList.addAll(trainList);
            }
            if (!otherList.isEmpty()) {
                String otherLabel = stationArrayAdapter.getActivity().getString(R.string.label_othersbranches);
                stationSortedList.add(new StationSummary(otherLabel, StationSummary.TYPE.SECTION));
                stationSortedList.addAll(otherList);
            }

            stationArrayAdapter.getFilteredItems().addAll(stationSortedList);
        } else {
            // Location search: stations keep the order they arrived in, with no header rows.
            stationArrayAdapter.getFilteredItems().addAll(filteredStations);
        }

        stationArrayAdapter.notifyDataSetChanged();
    }

    /**
     * Sort all stations in each list
     * @param filteredStations {@link StationSummary}
     * @param countriesList {@link StationSummary}
     * @param airportsList {@link StationSummary}
     * @param trainList {@link StationSummary}
     * @param otherList {@link StationSummary}
     * @param isLocationSearch {@link Boolean}
     */
    private void sortInList(final List<StationSummary> filteredStations,
                            final List<StationSummary> countriesList,
                            final List<StationSummary> airportsList,
                            final List<StationSummary> trainList,
                            final List<StationSummary> otherList,
                            final boolean isLocationSearch) {
        // Favorites are read once per call, then each station is matched against them by code in a
        // linear scan.
        List<StationSummary> favorites = new SavesPermanent(stationArrayAdapter.getActivity()).getFavoriteStations();

        for(int cpt = 0; cpt < filteredStations.size(); cpt = cpt+1) {
            boolean isFavorite = false;

            Iterator<StationSummary> favoritesIterator = favorites.iterator();
            while (favoritesIterator.hasNext()) {
                if(favoritesIterator.next().getCode().equals(filteredStations.get(cpt).getCode())) {
                    isFavorite = true;
                    break;
                }
            }
            // Set on every station, so a station no longer among the favorites loses its flag on
            // the next pass.
            filteredStations.get(cpt).setFavorite(isFavorite);

            // Sort the element depending on their type.
            if(filteredStations.get(cpt).getCountry() == null){
                filteredStations.get(cpt).setStationType(StationSummary.TYPE.COUNTRY);

                // The group lists are filled only when grouping will happen; the type is set
                // either way.
                if (isLocationSearch == false) {
                    countriesList.add(filteredStations.get(cpt));
                }
            } else {
                if(filteredStations.get(cpt).isAirports()){
                    filteredStations.get(cpt).setStationType(StationSummary.TYPE.AIRPORT);

                    if (isLocationSearch == false) {
                        airportsList.add(filteredStations.get(cpt));
                    }
                } else if(filteredStations.get(cpt).isRailway()){
                    filteredStations.get(cpt).setStationType(StationSummary.TYPE.TRAIN);

                    if (isLocationSearch == false) {
                        trainList.add(filteredStations.get(cpt));
                    }
                } else{
                    filteredStations.get(cpt).setStationType(StationSummary.TYPE.OTHER);

                    if (isLocationSearch == false) {
                        otherList.add(filteredStations.get(cpt));
                    }
                }
            }
        }
    }
}
