/*
 * Masks a card number so that only its last three characters stay visible.
 */
package com.belverex.europcar.util;

public class CreditCardUtils {

    // Hide constructor to prevent instantiation of this util class.
    private CreditCardUtils() {}

    public static String getHideCreditCardNumber(String number) {
        String result = "";
        // Inputs of three characters or fewer give an empty string; "123456" gives "XXX456".
        if (number.length() > 3) {
            for (int i = 0; i < number.length() - 3; i++) {
                result += "X";
            }
            result += number.substring(number.length() - 3);
        }
        return result;
    }
}
