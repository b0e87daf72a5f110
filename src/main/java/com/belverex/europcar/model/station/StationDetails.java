/*
 * Holds a station's address, contacts, position and opening hours. Equality and hash run over one
 * shared array of all thirteen fields, so the two methods stay consistent.
 */
package com.belverex.europcar.model.station;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Full details of a station. openHours is filled by hand from the "openhours" JSON object: day
 * number (1 = Monday) to "normalHours"/"afterHours" lists.
 */
public class StationDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private String stationCode;
    private String stationName;
    private String address;
    private String street;
    private String postcode;
    private String city;
    private String country;
    private String countryTr;
    private String phone;
    private String fax;
    private double latitude;
    private double longitude;
    /**
     * Keyed by day number. Each value maps a kind of hours to a list of time strings. The setter
     * stores the map it is given, not a copy.
     */
    private Map<Integer, Map<String, List<String>>> openHours;

    public String getStationCode() {
        return stationCode;
    }

    public String getStationName() {
        return stationName;
    }

    public String getAddress() {
        return address;
    }

    public String getStreet() {
        return street;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryTr() {
        return countryTr;
    }

    public String getPhone() {
        return phone;
    }

    public String getFax() {
        return fax;
    }

    /**
     * False when the server sent no position (both values 0).
     */
    public boolean hasCoordinate() {
        // Latitude and longitude of exactly 0 and 0 report false, even though that is a real
        // point.
        return latitude != 0 || longitude != 0;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Map<Integer, Map<String, List<String>>> getOpenHours() {
        return openHours;
    }

    public void setOpenHours(Map<Integer, Map<String, List<String>>> openHours) {
        this.openHours = openHours;
    }

    /**
     * The order here is the order the hash uses. A new field must be added here to count in equals
     * and hashCode. The doubles are boxed, so NaN matches NaN and 0.0 differs from -0.0.
     */
    private Object[] values() {
        return new Object[]{stationCode, stationName, address, street, postcode, city, country, countryTr,
                phone, fax, latitude, longitude, openHours};
    }

    @Override
    public boolean equals(Object o) {
        // Arrays.equals compares element by element with each element's equals. The openHours maps
        // are compared by content.
        return this == o || o instanceof StationDetails && Arrays.equals(values(), ((StationDetails) o).values());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values());
    }
}
