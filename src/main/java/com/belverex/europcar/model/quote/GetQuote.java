package com.belverex.europcar.model.quote;

import com.belverex.europcar.model.equipment.Equipment;

import java.util.List;

/**
 * Root of the getQuote response: the quote segments and the equipments on offer.
 */
public class GetQuote {
    private List<SegmentQuote> quoteList;
    private List<Equipment> equipments;

    public List<SegmentQuote> getQuoteList() {
        return quoteList;
    }

    public List<Equipment> getEquipments() {
        return equipments;
    }
}
