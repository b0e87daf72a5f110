/*
 * Exercises StringUtils helpers: padding, id validation, decimal formatting that ignores the
 * default locale, and blank checks. The last test checks how a booking's equipment map is split
 * into extras and a driver count, and how insurance codes are listed.
 */
package com.belverex.europcar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belverex.europcar.model.equipment.EquipmentSelect;
import com.belverex.europcar.model.insurance.Insurance;

import java.util.Arrays;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringUtilsTest {

    @Test
    public void padStartPadsOnlyShorterStrings() {
        assertEquals("007", StringUtils.padStart("7", 3, '0'));
        // A string already at least as long as the width comes back unchanged, not cut.
        assertEquals("1234", StringUtils.padStart("1234", 3, '0'));
    }

    @Test
    public void validIdAcceptsPositiveLongsWithoutLeadingZeroOrSign() {
        assertTrue(StringUtils.validId("1"));
        // Long.MAX_VALUE passes and one more fails, so the check covers the long range and not
        // just the digit form.
        assertTrue(StringUtils.validId("9223372036854775807"));
        assertFalse(StringUtils.validId("9223372036854775808"));
        assertFalse(StringUtils.validId("12345678901234567890"));
        assertFalse(StringUtils.validId(null));
        assertFalse(StringUtils.validId(""));
        assertFalse(StringUtils.validId("012"));
        assertFalse(StringUtils.validId("12a"));
    }

    @Test
    public void twoDecimalUsFormatIgnoresTheDefaultLocale() {
        Locale saved = Locale.getDefault();
        // Under the French locale a default-locale format gives a comma; the finally block
        // restores the saved locale so later tests are unaffected.
        Locale.setDefault(Locale.FRANCE);
        try {
            assertEquals("3.14", StringUtils.toTwoDecimalUSFormat(3.14159f));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void trimmedEmptyCoversNullAndBlank() {
        assertTrue(StringUtils.isTrimmedEmpty(null));
        assertTrue(StringUtils.isTrimmedEmpty(" \t"));
        assertFalse(StringUtils.isTrimmedEmpty(" a "));
    }

    @Test
    public void additionalDriverIsCountedApartFromTheExtras() {
        SortedMap<String, EquipmentSelect> extras = new TreeMap<>();
        extras.put("1", new EquipmentSelect().setCode("GPS").setQuantity(1));
        // The ADD entry, quantity 2, is left out of the extras list and yields a driver count of
        // 2.
        extras.put("2", new EquipmentSelect().setCode("ADD").setQuantity(2));
        extras.put("3", new EquipmentSelect().setCode("BS").setQuantity(1));
        // The remaining codes keep the sorted key order, "1" then "3".
        assertEquals(Arrays.asList("GPS", "BS"), StringUtils.getListOfExtraEquipement(extras));
        assertEquals(2, StringUtils.getNbConductor(extras));

        SortedMap<String, Insurance> covers = new TreeMap<>();
        covers.put("1", new Insurance(null, "SCDW", null, null, null));
        // Insurance codes come back lower-cased.
        assertEquals(Arrays.asList("scdw"), StringUtils.getListOfExtraInsurance(covers));
    }
}
