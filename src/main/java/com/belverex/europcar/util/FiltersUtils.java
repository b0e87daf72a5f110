package com.belverex.europcar.util;

import com.belverex.europcar.data.Type;
import com.belverex.europcar.model.quote.Quote;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class to deal with filters
 */
public class FiltersUtils {

    // Hide constructor to prevent instantiation of this util class.
    private FiltersUtils() {}

    // utilities constants
    public static final int NUMBER_10 = 10;
    /**
     * Default number of decimals kept by showDecimal(double).
     */
    public static final int DEFAULT_DECIMAL_PRECISION = 2;

    /**
     * Filter quotes
     * Must show quotes with equal or more doors
     * @param lQuotes the list of quotes
     * @param pNbDoors number of doors
     */
    public static List<Quote> filterByDoors(List<Quote> lQuotes, int pNbDoors) {
        // Matches are collected first and removed afterwards, because removing while iterating
        // lQuotes throws ConcurrentModificationException. Every filter here changes the given list
        // in place and returns that same list.
        ArrayList<Quote> quotesToRemove;

        quotesToRemove = new ArrayList<>();
        for (Quote quote : lQuotes) {
            // Keeps quotes with at least pNbDoors doors; asking for 4 keeps 4- and 5-door cars.
            if (quote.getCarCategory().getDoors() < pNbDoors) {
                quotesToRemove.add(quote);
            }
        }
        for (Quote quote : quotesToRemove) {
            lQuotes.remove(quote);
        }
        return lQuotes;
    }

    /**
     * @param lQuotes the list of quotes
     * @param pNbLuggage number of luggage
     */
    public static List<Quote> filterByLuggages(List<Quote> lQuotes, int pNbLuggage) {
        ArrayList<Quote> quotesToRemove;

        quotesToRemove = new ArrayList<Quote>();
        for (Quote quote : lQuotes) {
            // Keeps categories holding at least pNbLuggage bags.
            if (quote.getCarCategory().getBaggageCount() < pNbLuggage) {
                quotesToRemove.add(quote);
            }
        }
        for (Quote quote : quotesToRemove) {
            lQuotes.remove(quote);
        }
        return lQuotes;
    }

    /**
     * @param lQuotes the list of quotes
     * @param pNbPassengers number of passengers
     */
    public static List<Quote> filterByPassengers(List<Quote> lQuotes, int pNbPassengers) {
        ArrayList<Quote> quotesToRemove;

        quotesToRemove = new ArrayList<Quote>();
        for (Quote quote : lQuotes) {
            // Keeps categories seating at least pNbPassengers.
            if (quote.getCarCategory().getPassengers() < pNbPassengers) {
                quotesToRemove.add(quote);
            }
        }
        for (Quote quote : quotesToRemove) {
            lQuotes.remove(quote);
        }
        return lQuotes;
    }

    /**
     * @param lQuotes the list of quotes
     * @param pAutomatic true if auto mode
     */
    public static List<Quote> filterByTransmission(List<Quote> lQuotes, boolean pAutomatic) {
        ArrayList<Quote> quotesToRemove;

        quotesToRemove = new ArrayList<Quote>();
        for (Quote quote : lQuotes) {
            // Only an exact gearbox match is kept; passing false removes every automatic.
            if (quote.getCarCategory().isAutomatic() != pAutomatic) {
                quotesToRemove.add(quote);
            }
        }
        for (Quote quote : quotesToRemove) {
            lQuotes.remove(quote);
        }
        return lQuotes;
    }

    /**
     * Keeps only the quotes with air conditioning
     * @param lQuotes the list of quotes
     */
    public static List<Quote> filterByClimatisation(List<Quote> lQuotes) {
        ArrayList<Quote> quotesToRemove;

        quotesToRemove = new ArrayList<Quote>();
        for (Quote quote : lQuotes) {
            if (!quote.getCarCategory().isAirConditioning()) {
                quotesToRemove.add(quote);
            }
        }
        for (Quote quote : quotesToRemove) {
            lQuotes.remove(quote);
        }
        return lQuotes;
    }

    public static List<Quote> filterByTruckSize(List<Quote> lQuotes, Type.TRUCK_SIZE pTruckSize) {
        ArrayList<Quote> quotesToRemove;

        quotesToRemove = new ArrayList<Quote>();
        for (Quote quote : lQuotes) {
            Type.TRUCK_SIZE truckSize = quote.getCarCategory().getTruckSize();
            // ALL keeps every quote; any other size keeps only quotes of exactly that size.
            if (pTruckSize != Type.TRUCK_SIZE.ALL && pTruckSize != truckSize) {
                quotesToRemove.add(quote);
            }
        }
        for (Quote quote : quotesToRemove) {
            lQuotes.remove(quote);
        }
        return lQuotes;
    }

    public static List<Quote> filterByPrice(List<Quote> lQuotes, double pPrice) {
        ArrayList<Quote> quotesToRemove;

        quotesToRemove = new ArrayList<>();
        for (Quote quote : lQuotes) {
            double price = 0.0D;
            // When the prepaid quote is null the pickup quote must not be.
            if (quote.getPrepaidQuote() != null) {
                price = quote.getPrepaidQuote().getExtendedPricing().getPriceInBookingCurrencyTaxesInc();
            } else {
                price = quote.getPickupQuote().getExtendedPricing().getPriceInBookingCurrencyTaxesInc();
            }
            // fall back to the pickup price when the prepaid price is zero
            if(Double.doubleToRawLongBits(price) == 0L) {
                if(quote.getPickupQuote() != null)
                    price = quote.getPickupQuote().getExtendedPricing().getPriceInBookingCurrencyTaxesInc();
            }
            // Only whole units are compared: 99.99 against a limit of 99.5 is kept, since both
            // truncate to 99.
            if ((int) price > (int) pPrice) {
                quotesToRemove.add(quote);
            }
        }
        for (Quote quote : quotesToRemove) {
            lQuotes.remove(quote);
        }
        return lQuotes;
    }

    /**
     * Truncates the value to the given number of decimals.
     *
     * @param d the value
     * @param decimalPrecision the number of decimals to keep
     * @return truncated double variable;
     */
    public static double showDecimal(double d, int decimalPrecision) {
        // Rounds toward negative infinity, so 2.569 with 2 decimals gives 2.56 and -1.234 gives
        // -1.24.
        double multiplication = Math.pow(10, decimalPrecision);
        return Math.floor(d * multiplication) / multiplication;
    }

    /**
     * Truncates the value to 2 decimals.
     *
     * @param d the value
     * @return truncated double variable;
     */
    public static double showDecimal(double d) {
        return showDecimal(d, DEFAULT_DECIMAL_PRECISION);
    }

}
