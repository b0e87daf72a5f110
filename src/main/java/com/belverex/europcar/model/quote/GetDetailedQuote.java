/*
 * Pairs a country of residence with a DetailedQuote. Its setters return this, so both fields can
 * be set in one chained expression. equals and hashCode use both fields.
 */
package com.belverex.europcar.model.quote;

public class GetDetailedQuote {
    private String countryOfResidence;
    private DetailedQuote detailedQuote;


    public String getCountryOfResidence() {
        return countryOfResidence;
    }

    /**
     * Returns this for chaining, e.g. new
     * GetDetailedQuote().setCountryOfResidence(c).setDetailedQuote(q).
     */
    public GetDetailedQuote setCountryOfResidence(String countryOfResidence) {
        this.countryOfResidence = countryOfResidence;
        return this;
    }

    public DetailedQuote getDetailedQuote() {
        return detailedQuote;
    }

    public GetDetailedQuote setDetailedQuote(DetailedQuote detailedQuote) {
        this.detailedQuote = detailedQuote;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GetDetailedQuote)) return false;

        GetDetailedQuote that = (GetDetailedQuote) o;

        if (countryOfResidence != null ? !countryOfResidence.equals(that.countryOfResidence) : that.countryOfResidence != null)
            return false;
        // Hands off to DetailedQuote.equals, so two wrappers match when the country strings match
        // and the nested quotes are equal field by field.
        return !(detailedQuote != null ? !detailedQuote.equals(that.detailedQuote) : that.detailedQuote != null);

    }

    @Override
    public int hashCode() {
        int result = countryOfResidence != null ? countryOfResidence.hashCode() : 0;
        result = 31 * result + (detailedQuote != null ? detailedQuote.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GetDetailedQuote{" +
                "countryOfResidence='" + countryOfResidence + '\'' +
                ", detailedQuote=" + detailedQuote +
                '}';
    }
}// END class
