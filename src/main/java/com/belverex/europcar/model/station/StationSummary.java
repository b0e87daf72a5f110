/*
 * Describes one entry in a list of rental stations. An entry is either a station with its code,
 * country, translated country, distance, flags for airport, downtown, port, railway and truck
 * service, a match score and optional details, or a header-like row carrying only a title and a
 * StationSummary.TYPE. Entries are made empty, as a title-and-type row, or as a copy of another
 * entry, and are then filled through setters. The favorite, trash and last-search flags and the
 * last-search contents travel with an entry but take no part in equality. So do the title and
 * type, which means entries differing only in those still compare equal and hash alike.
 */
package com.belverex.europcar.model.station;

import com.belverex.europcar.model.searchreservation.LastSearchContents;

import java.io.Serializable;

public class StationSummary implements Serializable {

    /**
     * Serialization also writes lastSearchContents and details when they are not null, so their
     * runtime classes must be serializable or writing throws NotSerializableException.
     */
    private static final long serialVersionUID = -3295673467825809862L;

    /**
     * Leaves every boolean false, match 0, and every reference, stationType included, null.
     */
    public StationSummary() {
    }

    /**
     * Builds a header-style entry with only a title and type. code, country, countryTr, distance,
     * label and details stay null until they are set.
     */
    public StationSummary(String title, StationSummary.TYPE stationType) {
        this.title = title;
        this.stationType = stationType;
        // airports, downtown, port, railway, truckAvailable and these three flags all end up
        // false, and match stays 0, the same as Java's defaults.
        this.favorite = false;
        this.favoriteTrashable = false;
        this.isLastSearch = false;
    }

    /**
     * Makes a shallow copy of every one of the eighteen fields. lastSearchContents and details are
     * shared with the source, so changing them through the copy changes the original too. A null
     * argument throws NullPointerException on the first getter call.
     */
    public StationSummary(StationSummary station) {
        this.stationType = station.getStationType();
        this.airports = station.isAirports();
        this.favorite = station.getFavorite();
        this.favoriteTrashable = station.getFavoriteTrashable();
        this.isLastSearch = station.isLastSearch();
        this.lastSearchContents = station.getLastSearchContents();
        this.code = station.getCode();
        this.country = station.getCountry();
        this.countryTr = station.getCountryTr();
        this.distance = station.getDistance();
        this.downtown = station.isDowntown();
        this.label = station.getLabel();
        this.match = station.getMatch();
        this.port = station.isPort();
        this.railway = station.isRailway();
        this.truckAvailable = station.isTruckAvailable();
        this.details = station.getDetails();
        this.title = station.getTitle();
    }

    /**
     * Public as well as reachable through getStationType and setStationType, so callers may write
     * it directly; it is not part of equals or hashCode.
     */
    public StationSummary.TYPE stationType;
    public enum TYPE {
        COUNTRY, TRAIN, AIRPORT, OTHER, SECTION, PLAIN_TEXT
    }

    public StationSummary.TYPE getStationType() {
        return stationType;
    }

    public void setStationType(StationSummary.TYPE stationType) {
        this.stationType = stationType;
    }

    private boolean airports;
    private boolean favorite;
    private boolean favoriteTrashable;
    private boolean isLastSearch;
    /**
     * Carried along only: equals, hashCode and toString ignore it, and the copy constructor passes
     * on the same reference.
     */
    private LastSearchContents lastSearchContents;
    private String code;
    private String country;
    private String countryTr;
    private String distance;
    private boolean downtown;
    private String label;
    private String title;

    /**
     * Compared and hashed as a raw int, so entries with different match values are never equal
     * even when everything else agrees.
     */
    private int match;
    private boolean port;
    private boolean railway;
    private boolean truckAvailable;

    private StationDetails details;

    public boolean isAirports() {
        return airports;
    }

    public void setAirports(boolean airports) {
        this.airports = airports;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean getFavoriteTrashable() {
        return favoriteTrashable;
    }

    public void setFavoriteTrashable(boolean favoriteTrashable) {
        this.favoriteTrashable = favoriteTrashable;
    }

    public boolean isLastSearch() {
        return isLastSearch;
    }

    public void setIsLastSearch(boolean isLastSearch) {
        this.isLastSearch = isLastSearch;
    }

    public LastSearchContents getLastSearchContents() {
        return lastSearchContents;
    }

    public void setLastSearchContents(LastSearchContents lastSearchContents) {
        this.lastSearchContents = lastSearchContents;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryTr() {
        return countryTr;
    }

    public void setCountryTr(String countryTr) {
        this.countryTr = countryTr;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public boolean isDowntown() {
        return downtown;
    }

    public void setDowntown(boolean downtown) {
        this.downtown = downtown;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getMatch() {
        return match;
    }

    public void setMatch(int match) {
        this.match = match;
    }

    public boolean isPort() {
        return port;
    }

    public void setPort(boolean port) {
        this.port = port;
    }

    public boolean isRailway() {
        return railway;
    }

    public void setRailway(boolean railway) {
        this.railway = railway;
    }

    public boolean isTruckAvailable() {
        return truckAvailable;
    }

    public void setTruckAvailable(boolean truckAvailable) {
        this.truckAvailable = truckAvailable;
    }

    public StationDetails getDetails() {
        return details;
    }

    public void setDetails(StationDetails details) {
        this.details = details;
    }

    /**
     * Because getClass is compared, a subclass instance never equals a plain StationSummary. For
     * example, new StationSummary("A", TYPE.COUNTRY) and new StationSummary("B", TYPE.SECTION) are
     * equal, since title and type are skipped and every compared field holds its default or null.
     * details is compared through StationDetails.equals.
     */
    @Override
    public boolean equals(Object o) {
        if ( this == o ) return true;
        if ( o == null || getClass() != o.getClass() ) return false;

        StationSummary that = ( StationSummary ) o;

        if ( airports != that.airports ) return false;
        if ( downtown != that.downtown ) return false;
        if ( match != that.match ) return false;
        if ( port != that.port ) return false;
        if ( railway != that.railway ) return false;
        if ( truckAvailable != that.truckAvailable ) return false;
        // code, country, countryTr, distance, label and details may be null on either side; two
        // nulls count as equal.
        if ( code != null ? !code.equals( that.code ) : that.code != null ) return false;
        if ( country != null ? !country.equals( that.country ) : that.country != null ) return false;
        if ( countryTr != null ? !countryTr.equals( that.countryTr ) : that.countryTr != null ) return false;
        if ( distance != null ? !distance.equals( that.distance ) : that.distance != null ) return false;
        if ( label != null ? !label.equals( that.label ) : that.label != null ) return false;
        return details != null ? details.equals( that.details ) : that.details == null;

    }

    @Override
    public int hashCode() {
        // Booleans count as 1 or 0. For the two header entries in the equals example every term is
        // 0, so both hash to 0, which keeps equal objects on equal hashes.
        int result = ( airports ? 1 : 0 );
        // Uses exactly the fields equals compares; a null field contributes 0.
        result = 31 * result + ( code != null ? code.hashCode() : 0 );
        result = 31 * result + ( country != null ? country.hashCode() : 0 );
        result = 31 * result + ( countryTr != null ? countryTr.hashCode() : 0 );
        result = 31 * result + ( distance != null ? distance.hashCode() : 0 );
        result = 31 * result + ( downtown ? 1 : 0 );
        result = 31 * result + ( label != null ? label.hashCode() : 0 );
        result = 31 * result + match;
        result = 31 * result + ( port ? 1 : 0 );
        result = 31 * result + ( railway ? 1 : 0 );
        result = 31 * result + ( truckAvailable ? 1 : 0 );
        result = 31 * result + ( details != null ? details.hashCode() : 0 );
        return result;
    }

    /**
     * Prints favorite, favoriteTrashable and isLastSearch inside quotes like strings, shows the
     * title under the key titre, and leaves out stationType and lastSearchContents.
     */
    @Override
    public String toString() {
        return "StationSummary{" +
               "airports=" + airports +
               ", code='" + code + '\'' +
               ", favorite='" + favorite + '\'' +
               ", favoriteTrashable='" + favoriteTrashable + '\'' +
               ", isLastSearch='" + isLastSearch + '\'' +
               ", country='" + country + '\'' +
               ", countryTr='" + countryTr + '\'' +
               ", distance='" + distance + '\'' +
               ", downtown=" + downtown +
               ", label='" + label + '\'' +
               ", titre='" + title + '\'' +
               ", match=" + match +
               ", port=" + port +
               ", railway=" + railway +
               ", truckAvailable=" + truckAvailable +
               ", details=" + details +
               '}';
    }

    public String getTitle() {
        return title;
    }

    /**
     * The only setter here that returns this, so a title can be set inline, e.g. new
     * StationSummary().setTitle(name).
     */
    public StationSummary setTitle(String title) {
        this.title = title;
        return this;
    }
}
