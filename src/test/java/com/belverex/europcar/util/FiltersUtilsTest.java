/*
 * Checks the quote filters under Robolectric with a plain Application. Each test builds quotes
 * from short JSON strings with Gson, runs one FiltersUtils filter and compares the category names
 * that survive, concatenated in order. The filters cover doors, luggage, passengers, gearbox, air
 * conditioning, truck size and price, plus the decimal-cutting helper.
 */
package com.belverex.europcar.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.belverex.europcar.data.Type;
import com.belverex.europcar.model.quote.Quote;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FiltersUtilsTest {

    /** Quotes from their JSON forms, named by carCategoryName. */
    private static List<Quote> quotes(String... json) {
        List<Quote> list = new ArrayList<>();
        for (String q : json) {
            list.add(new Gson().fromJson(q, Quote.class));
        }
        return list;
    }

    private static String cat(String name, String fields) {
        // Gson accepts the unquoted names and values, and an empty fields string adds no comma:
        // cat("A", "") gives {carCategory:{carCategoryName:A}}.
        return "{carCategory:{carCategoryName:" + name + (fields.isEmpty() ? "" : "," + fields) + "}}";
    }

    private static String names(List<Quote> list) {
        StringBuilder sb = new StringBuilder();
        for (Quote q : list) {
            sb.append(q.getCarCategory().getCarCategoryName());
        }
        return sb.toString();
    }

    private static String priced(String name, String prepaid, String pickup) {
        // A null prepaid leaves out prepaidQuote entirely, which differs from a prepaid price of
        // zero that is present.
        return "{carCategory:{carCategoryName:" + name + "}"
                + (prepaid == null ? "" : ",prepaidQuote:{extendedPricing:{priceInBookingCurrencyTaxesInc:" + prepaid + "}}")
                + ",pickupQuote:{extendedPricing:{priceInBookingCurrencyTaxesInc:" + pickup + "}}}";
    }

    @Test
    public void countFiltersKeepCarsWithAtLeastTheAskedNumber() {
        // The counts are minimums: asking for 4 doors keeps the 4- and 5-door cars, B and C.
        assertEquals("BC", names(FiltersUtils.filterByDoors(quotes(cat("A", "doors:3"), cat("B", "doors:4"), cat("C", "doors:5")), 4)));
        assertEquals("B", names(FiltersUtils.filterByLuggages(quotes(cat("A", "baggageCount:1"), cat("B", "baggageCount:2")), 2)));
        assertEquals("B", names(FiltersUtils.filterByPassengers(quotes(cat("A", "passengers:4"), cat("B", "passengers:5")), 5)));
    }

    @Test
    public void gearboxMustMatchAndAirConditioningIsRequired() {
        // A category without the automatic field counts as manual, so false keeps A and true keeps
        // B.
        assertEquals("A", names(FiltersUtils.filterByTransmission(quotes(cat("A", ""), cat("B", "automatic:true")), false)));
        assertEquals("B", names(FiltersUtils.filterByTransmission(quotes(cat("A", ""), cat("B", "automatic:true")), true)));
        assertEquals("B", names(FiltersUtils.filterByClimatisation(quotes(cat("A", ""), cat("B", "airConditioning:true")))));
    }

    @Test
    public void truckSizeComesFromTheCategoryCodeAndAllKeepsEverything() {
        // SMALL is decided from carCategoryCode alone, while ALL returns both quotes.
        assertEquals("A", names(FiltersUtils.filterByTruckSize(
                quotes(cat("A", "carCategoryCode:XPMR"), cat("B", "carCategoryCode:XMMR")), Type.TRUCK_SIZE.SMALL)));
        assertEquals("AB", names(FiltersUtils.filterByTruckSize(
                quotes(cat("A", "carCategoryCode:XPMR"), cat("B", "carCategoryCode:XMMR")), Type.TRUCK_SIZE.ALL)));
    }

    @Test
    public void priceUsesPrepaidThenPickupAndComparesWholeUnits() {
        List<Quote> list = quotes(priced("A", "120", "80"), priced("B", "0", "150"),
                priced("C", null, "99.99"), priced("D", "90", "200"));
        // With a 99.5 limit, A's prepaid 120 is too high; B's zero prepaid is passed over for its
        // pickup price of 150; C has only a pickup price of 99.99, which passes because whole
        // units are compared; D's prepaid 90 passes.
        assertEquals("CD", names(FiltersUtils.filterByPrice(list, 99.5)));
    }

    @Test
    public void showDecimalCutsToTwoDecimalsWithoutRounding() {
        // 2.569 gives 2.56, not the rounded 2.57, and the delta of 0 requires that exact double.
        assertEquals(2.56, FiltersUtils.showDecimal(2.569), 0);
    }
}
