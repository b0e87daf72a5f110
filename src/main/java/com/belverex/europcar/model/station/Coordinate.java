/*
 * A mutable latitude and longitude pair with value equality on both doubles.
 */
package com.belverex.europcar.model.station;

/**
 * Latitude and longitude of a station.
 */
public class Coordinate {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Coordinate)) return false;

        Coordinate that = (Coordinate) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This matches
        // the bit-based hash below, so equal coordinates always hash alike.
        return Double.compare(that.latitude, latitude) == 0 && Double.compare(that.longitude, longitude) == 0;
    }

    @Override
    public int hashCode() {
        // Each double's 64 bits are folded to an int by XORing the high and low halves. The
        // longitude's fold is then added to 31 times the latitude's.
        long bits = Double.doubleToLongBits(latitude);
        int result = (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(longitude);
        return 31 * result + (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "Coordinate{latitude=" + latitude + ", longitude=" + longitude + '}';
    }
}
