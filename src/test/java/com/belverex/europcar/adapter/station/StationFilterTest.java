/*
 * Checks how the station adapter's filter orders and groups stations. Each test fills the adapter,
 * runs the filter's two steps directly and compares a one-line description of the shown rows. With
 * no location, rows are sorted and grouped under headers for countries, airports and other
 * branches, and favourites are marked. With a location, rows keep their given order and have no
 * headers. A list that already starts with a section stays as it is.
 */
package com.belverex.europcar.adapter.station;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.location.Location;

import com.belverex.europcar.R;
import com.belverex.europcar.adapter.StationArrayAdapter;
import com.belverex.europcar.manager.SavesPermanent;
import com.belverex.europcar.model.station.StationSummary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StationFilterTest {

    /**
     * Used for string lookups and for the favourite store; each test gets a new instance.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static StationSummary station(String label, String country, boolean airport, boolean railway) {
        StationSummary s = new StationSummary();
        s.setLabel(label);
        // The code is the label in upper case, for example BONN for Bonn.
        s.setCode(label.toUpperCase());
        s.setCountry(country);
        s.setAirports(airport);
        s.setRailway(railway);
        return s;
    }

    /** Runs the adapter's filter and describes the shown rows: "#title" for a section, else label:TYPE, * if favorite. */
    private static String filter(StationArrayAdapter adapter, StationSummary... stations) {
        adapter.setAllItems(new ArrayList<>(Arrays.asList(stations)));
        StationFilter filter = (StationFilter) adapter.getFilter();
        // Runs both filter steps on this thread with a null constraint, so the rows are ready
        // without waiting.
        filter.publishResults(null, filter.performFiltering(null));
        List<String> rows = new ArrayList<>();
        for (StationSummary s : adapter.getFilteredItems()) {
            rows.add(s.getStationType() == StationSummary.TYPE.SECTION ? "#" + s.getTitle()
                    : s.getLabel() + ":" + s.getStationType() + (s.getFavorite() ? "*" : ""));
        }
        return rows.toString();
    }

    @Test
    public void withoutLocationStationsAreSortedAndGroupedBehindHeaders() {
        StationSummary fav = station("Bonn", "DE", false, false);
        fav.setFavorite(true);
        // Saved as a favourite before filtering. The separate Bonn object passed in later, with
        // the same label and code, is the one shown with the * mark.
        new SavesPermanent(activity).updateFavoriteStations(fav);

        // Germany, which has no country, is typed COUNTRY. Amsterdam, which is both airport and
        // railway, is listed under airports. Each group is in alphabetical order.
        assertEquals("[#" + activity.getString(R.string.label_search_countries) + ", Germany:COUNTRY, #"
                        + activity.getString(R.string.label_search_filter_airport) + ", Amsterdam:AIRPORT, Berlin:AIRPORT, #"
                        + activity.getString(R.string.label_othersbranches) + ", Bonn:OTHER*, Zeta:OTHER]",
                filter(new StationArrayAdapter(activity, null), station("Zeta", "FR", false, false),
                        station("Berlin", "DE", true, false), station("Germany", null, false, false),
                        station("Amsterdam", "NL", true, true), station("Bonn", "DE", false, false)));
    }

    @Test
    public void withLocationStationsKeepTheirOrderWithoutHeaders() {
        assertEquals("[Zeta:OTHER, Paris Nord:TRAIN, Germany:COUNTRY]",
                filter(new StationArrayAdapter(activity, new Location("gps")), station("Zeta", "FR", false, false),
                        station("Paris Nord", "FR", false, true), station("Germany", null, false, false)));
    }

    @Test
    public void alreadyGroupedListIsShownAsIs() {
        // A list that starts with a SECTION row comes back unchanged, and its station still has no
        // type (null).
        assertEquals("[#Head, Zeta:null]", filter(new StationArrayAdapter(activity, null),
                new StationSummary("Head", StationSummary.TYPE.SECTION), station("Zeta", "FR", false, false)));
    }
}
