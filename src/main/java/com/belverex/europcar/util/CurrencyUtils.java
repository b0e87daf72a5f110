package com.belverex.europcar.util;

import android.content.Context;

import com.belverex.europcar.R;
import com.belverex.europcar.model.price.ExtendedPricing;
import com.belverex.europcar.model.quote.QuoteInfo;
import com.belverex.europcar.model.searchreservation.TotalCharge;

import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyUtils {

    // Hide constructor to prevent instantiation of this util class.
    private CurrencyUtils() {}

    /**
     * Transforms a price (BookingCurrency & PriceInBookingCurrencyTaxesInc)
     * into a formatted String.
     *
     * @param totalCharge the charge containing the currency and price
     * @return formatted String
     */
    public static String getFormattedCurrency(TotalCharge totalCharge) {
        return getBrokenFormattedCurrency(totalCharge.getBookingCurrency(), totalCharge.getPriceInBookingCurrencyTaxesInc());
    }

    /**
     * Transforms a price (BookingCurrency & PriceInBookingCurrencyTaxesInc)
     * into a formatted String, using the default locale.
     *
     * @param bookingCurrency String containing the currency
     * @param priceInBookingCurrencyTaxesInc The price
     * @return formatted String
     */
    public static String getBrokenFormattedCurrency(String bookingCurrency, float priceInBookingCurrencyTaxesInc) {
        return getBrokenFormattedCurrency(bookingCurrency, priceInBookingCurrencyTaxesInc, null);
    }

    /**
     * Transforms a price (BookingCurrency & PriceInBookingCurrencyTaxesInc)
     * into a formatted String.
     *
     * @param bookingCurrency String containing the currency
     * @param priceInBookingCurrencyTaxesInc The price
     * @param locale the preferred Locale, will default to the system Locale
     * @return formatted String
     */
    public static String getBrokenFormattedCurrency(String bookingCurrency, float priceInBookingCurrencyTaxesInc, Locale locale) {
        // The currency code comes first, then one space, then the amount; "EUR" and 12.5 give "EUR
        // 12.5" under an English locale.
        return bookingCurrency + " " + formatAmount(priceInBookingCurrencyTaxesInc, locale);
    }

    /**
     * Transforms a price into a formatted String, using the provided Locale.
     *
     * @param amount The price
     * @param locale the preferred Locale, will default to the system Locale
     * @return formatted String
     */
    public static String formatAmount(float amount, Locale locale) {
        // A null locale falls back to the device default, read again on each call.
        NumberFormat numberFormat = NumberFormat.getNumberInstance(locale != null ? locale : Locale.getDefault());

        // Only use up to two decimals.
        numberFormat.setMaximumFractionDigits(2);
        // The minimum fraction digits stay at zero, so trailing zeros are dropped. In Locale.US,
        // 1234.567 prints "1,234.57" and 12.0 prints "12".
        return numberFormat.format(amount);
    }

    /**
     * Returns an empty string when the quote or its pricing is null. Otherwise the currency and
     * the price come from the same side, booking or renting. They are passed to fmt_currency_price
     * in that order.
     */
    public static String formatPrice(Context context, QuoteInfo inCartQuote, boolean inBookingCurrency) {
        String amount = "";
        if (inCartQuote != null && inCartQuote.getExtendedPricing() != null) {
            ExtendedPricing price = inCartQuote.getExtendedPricing();
            String currency = (inBookingCurrency ? price.getBookingCurrency() : price.getRentingCurrency());
            amount = String.format(context.getString(R.string.fmt_currency_price), currency,
                    inBookingCurrency ? price.getPriceInBookingCurrencyTaxesInc() : price.getPriceInRentingCurrencyTaxesInc());
        }
        return amount;
    }
}
