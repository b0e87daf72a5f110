/*
 * Holds the short identity of a station: type, code, name, country, city and a Coordinate, each
 * set through a setter that returns this so calls chain. Unlike StationSummary, the type here is a
 * plain String, so any value is accepted without checks. equals and hashCode take all six fields,
 * and the Coordinate is compared through its own equals and hashCode.
 */
package com.belverex.europcar.model.station;

public class Summary {
    private String stationType;
    private String stationCode;
    private String stationName;
    private String country;
    private String cityName;
    private Coordinate coordinate;

    public String getStationType() {
        return stationType;
    }

    /**
     * Stores the argument as is, null included, and returns this, e.g. new
     * Summary().setStationCode(code).setCountry(country).
     */
    public Summary setStationType(String stationType) {
        this.stationType = stationType;
        return this;
    }

    public String getStationCode() {
        return stationCode;
    }

    public Summary setStationCode(String stationCode) {
        this.stationCode = stationCode;
        return this;
    }

    public String getStationName() {
        return stationName;
    }

    public Summary setStationName(String stationName) {
        this.stationName = stationName;
        return this;
    }

    public String getCountry() {
        return country;
    }

    public Summary setCountry(String country) {
        this.country = country;
        return this;
    }

    public String getCityName() {
        return cityName;
    }

    public Summary setCityName(String cityName) {
        this.cityName = cityName;
        return this;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public Summary setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
        return this;
    }

    /**
     * Uses instanceof, so null returns false and a subclass instance can match. A null field
     * matches only another null, and the first differing field ends the check.
     */
    @Override
    public boolean equals(Object o) {
        if ( this == o ) {
            return true;
        }
        if ( !( o instanceof Summary ) ) {
            return false;
        }

        Summary summary = ( Summary ) o;

        if ( stationType != null ? !stationType.equals( summary.stationType ) : summary.stationType != null ) {
            return false;
        }
        if ( stationCode != null ? !stationCode.equals( summary.stationCode ) : summary.stationCode != null ) {
            return false;
        }
        if ( stationName != null ? !stationName.equals( summary.stationName ) : summary.stationName != null ) {
            return false;
        }
        if ( country != null ? !country.equals( summary.country ) : summary.country != null ) {
            return false;
        }
        if ( cityName != null ? !cityName.equals( summary.cityName ) : summary.cityName != null ) {
            return false;
        }
        return coordinate != null ? coordinate.equals( summary.coordinate ) : summary.coordinate == null;

    }

    /**
     * Uses the same field order as equals, multiplying the previous total by 31 and taking null as
     * 0. Two Summaries with only stationCode set to equal strings therefore get the same hash: the
     * code's hash times 31 to the fourth power.
     */
    @Override
    public int hashCode() {
        int result = stationType != null ? stationType.hashCode() : 0;
        result = 31 * result + ( stationCode != null ? stationCode.hashCode() : 0 );
        result = 31 * result + ( stationName != null ? stationName.hashCode() : 0 );
        result = 31 * result + ( country != null ? country.hashCode() : 0 );
        result = 31 * result + ( cityName != null ? cityName.hashCode() : 0 );
        result = 31 * result + ( coordinate != null ? coordinate.hashCode() : 0 );
        return result;
    }

    @Override
    public String toString() {
        return "Summary{" +
               "stationType='" + stationType + '\'' +
               ", stationCode='" + stationCode + '\'' +
               ", stationName='" + stationName + '\'' +
               ", country='" + country + '\'' +
               ", cityName='" + cityName + '\'' +
               ", coordinate=" + coordinate +
               '}';
    }
}
