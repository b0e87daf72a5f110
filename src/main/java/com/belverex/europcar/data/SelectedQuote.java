/*
 * Process-wide holder for the quote the user picked, its detailed version and whether prepaid mode
 * is on. Setting a new quote drops the detailed quote and points SelectedExtras at the quote's car
 * category, so extras read afterwards are the ones stored for that category. cleanQuote resets all
 * three fields but leaves the extras category as it was.
 */
package com.belverex.europcar.data;

import android.text.TextUtils;

import com.belverex.europcar.model.quote.DetailedQuote;
import com.belverex.europcar.model.quote.Quote;

public class SelectedQuote {

    private static SelectedQuote mInstance;

    private Boolean isPrepaidMode;
    private Quote quote;
    private DetailedQuote detailedQuote;

    private SelectedQuote() {
        this.isPrepaidMode = false;
        this.quote = null;
        this.detailedQuote = null;
    }

    /**
     * Created on the first call and shared afterwards; cleanQuote resets the contents rather than
     * replacing the instance.
     */
    public static SelectedQuote getInstance() {
        if(mInstance == null) {
            mInstance = new SelectedQuote();
        }
        return mInstance;
    }

    public Quote getQuote() {
        return quote;
    }

    public void setQuote(Quote quote) {
        this.quote = quote;
        // The detailed quote belonged to the previous quote, so it is dropped and must be set
        // again after each setQuote.
        this.detailedQuote = null;

        // Select the extras stored for this quote's car category
        String carCategoryCode = null;

        if(quote != null && quote.getCarCategory() != null){
            carCategoryCode = quote.getCarCategory().getCarCategoryCode();
        }

        // With a null quote, no category or an empty code, SelectedExtras keeps whatever category
        // it had before.
        if (!TextUtils.isEmpty(carCategoryCode)) {
            SelectedExtras.setCarCategory(carCategoryCode);
        }
    }

    public DetailedQuote getDetailedQuote() {
        return detailedQuote;
    }

    public void setDetailedQuote(DetailedQuote detailedQuote) {
        this.detailedQuote = detailedQuote;
    }

    public Boolean isPrepaidMode() {
        return isPrepaidMode;
    }

    public SelectedQuote setIsPrepaidMode(Boolean isPrepaidMode) {
        this.isPrepaidMode = isPrepaidMode;
        return this;
    }

    public void cleanQuote() {
        this.isPrepaidMode = false;
        this.quote = null;
        this.detailedQuote = null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SelectedQuote)) return false;

        SelectedQuote that = (SelectedQuote) o;

        // Each field is compared with null handled on both sides, and hashCode combines the same
        // three fields, so equal holders hash alike.
        if (isPrepaidMode != null ? !isPrepaidMode.equals(that.isPrepaidMode) : that.isPrepaidMode != null)
            return false;
        if (quote != null ? !quote.equals(that.quote) : that.quote != null) return false;
        return !(detailedQuote != null ? !detailedQuote.equals(that.detailedQuote) : that.detailedQuote != null);

    }

    @Override
    public int hashCode() {
        int result = isPrepaidMode != null ? isPrepaidMode.hashCode() : 0;
        result = 31 * result + (quote != null ? quote.hashCode() : 0);
        result = 31 * result + (detailedQuote != null ? detailedQuote.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SelectedQuote{" +
                "isPrepaidMode=" + isPrepaidMode +
                ", quote=" + quote +
                ", detailedQuote=" + detailedQuote +
                '}';
    }
}
