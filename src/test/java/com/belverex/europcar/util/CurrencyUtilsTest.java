/*
 * Checks amount and price formatting under Robolectric with a plain Application: at most two
 * decimals in the locale's format, and a quote's currency and amount taken from the same side.
 */
package com.belverex.europcar.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.belverex.europcar.model.quote.QuoteInfo;
import com.google.gson.Gson;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CurrencyUtilsTest {

    /**
     * The tests change the JVM-wide default locale, so it is restored after each test to leave
     * other tests' formatting unchanged.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void amountKeepsAtMostTwoDecimalsInTheGivenOrDefaultLocale() {
        // 1234.567 rounds to 1,234.57 with US grouping, and a whole 12 shows no decimals.
        assertEquals("EUR 1,234.57", CurrencyUtils.getBrokenFormattedCurrency("EUR", 1234.567f, Locale.US));
        assertEquals("12", CurrencyUtils.formatAmount(12f, Locale.US));
        Locale.setDefault(Locale.GERMANY);
        // Without a locale argument the default applies: German format uses a comma, and 12.5
        // keeps only one decimal.
        assertEquals("CHF 12,5", CurrencyUtils.getBrokenFormattedCurrency("CHF", 12.5f));
    }

    @Test
    public void priceTakesCurrencyAndAmountFromTheSameSide() {
        Locale.setDefault(Locale.US);
        Context ctx = RuntimeEnvironment.getApplication();
        QuoteInfo quote = new Gson().fromJson("{extendedPricing:{bookingCurrency:EUR,priceInBookingCurrencyTaxesInc:12.5,"
                + "rentingCurrency:GBP,priceInRentingCurrencyTaxesInc:10.75}}", QuoteInfo.class);
        // true takes the booking currency and price, false the renting pair; a null quote yields
        // an empty string.
        assertEquals("EUR 12.50", CurrencyUtils.formatPrice(ctx, quote, true));
        assertEquals("GBP 10.75", CurrencyUtils.formatPrice(ctx, quote, false));
        assertEquals("", CurrencyUtils.formatPrice(ctx, null, true));
    }
}
