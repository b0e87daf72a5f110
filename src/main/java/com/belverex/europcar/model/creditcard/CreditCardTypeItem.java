package com.belverex.europcar.model.creditcard;

/**
 * One entry of the card type spinner.
 */
public class CreditCardTypeItem {
    public String name;
}
