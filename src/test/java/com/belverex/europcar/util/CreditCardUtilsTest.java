/*
 * Checks card-number masking: a 16-digit number keeps only its last three digits, and a
 * three-character input yields an empty string.
 */
package com.belverex.europcar.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CreditCardUtilsTest {

    @Test
    public void allButTheLastThreeCharactersAreMasked() {
        assertEquals("XXXXXXXXXXXXX005", CreditCardUtils.getHideCreditCardNumber("4111111111111005"));
        assertEquals("", CreditCardUtils.getHideCreditCardNumber("123"));
    }
}
