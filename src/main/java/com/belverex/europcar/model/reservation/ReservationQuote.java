/*
 * Describes one end of a rental, its date, time and station code and name, and can be serialized.
 * Setters return this for chaining, except setStationName, which returns void. equals and hashCode
 * use all four fields with null-safe checks and an exact class match.
 */
package com.belverex.europcar.model.reservation;

import com.belverex.europcar.model.datetime.Date;
import com.belverex.europcar.model.datetime.Time;

import java.io.Serializable;

public class ReservationQuote implements Serializable {

    /**
     * A fixed serialVersionUID keeps instances serialized earlier readable after compatible edits
     * to the class; changing the value makes those stored instances fail to deserialize.
     * Serialization succeeds only if the referenced Date and Time objects are serializable
     * themselves or are null.
     */
    private static final long serialVersionUID = 3866571975738052547L;

    private Date date;
    private Time time;
    private String stationCode;
    private String stationName;


    public Date getDate() {
        return date;
    }

    public ReservationQuote setDate(Date date) {
        this.date = date;
        return this;
    }

    public Time getTime() {
        return time;
    }

    public ReservationQuote setTime(Time time) {
        this.time = time;
        return this;
    }

    public String getStationCode() {
        return stationCode;
    }

    public ReservationQuote setStationCode(String stationCode) {
        this.stationCode = stationCode;
        return this;
    }

    public String getStationName() {
        return stationName;
    }

    /**
     * Returns void, unlike the other setters, so the station name has to be set outside a chain.
     */
    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReservationQuote that = (ReservationQuote) o;

        if (date != null ? !date.equals(that.date) : that.date != null) return false;
        if (time != null ? !time.equals(that.time) : that.time != null) return false;
        if (stationCode != null
                ? !stationCode.equals(that.stationCode)
                : that.stationCode != null) return false;
        return stationName != null ? stationName.equals(that.stationName) : that.stationName == null;

    }

    @Override
    public int hashCode() {
        // Folds date, time, code and name in that order with base 31, counting null as 0, matching
        // the fields compared in equals.
        int result = date != null ? date.hashCode() : 0;
        result = 31 * result + (time != null ? time.hashCode() : 0);
        result = 31 * result + (stationCode != null ? stationCode.hashCode() : 0);
        result = 31 * result + (stationName != null ? stationName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ReservationQuote{" +
                "date=" + date +
                ", time=" + time +
                ", stationCode='" + stationCode + '\'' +
                ", stationName='" + stationName + '\'' +
                '}';
    }

}
