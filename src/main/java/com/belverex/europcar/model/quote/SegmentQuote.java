package com.belverex.europcar.model.quote;

import java.util.List;

/**
 * A group of quotes ("allcars", "vantrucks", "luxuryspecial") with its display name.
 */
public class SegmentQuote {
    private String segmentId;
    private String segmentName;
    private List<Quote> quoteList;

    public String getSegmentId() {
        return segmentId;
    }

    public String getSegmentName() {
        return segmentName;
    }

    public List<Quote> getQuoteList() {
        return quoteList;
    }
}
