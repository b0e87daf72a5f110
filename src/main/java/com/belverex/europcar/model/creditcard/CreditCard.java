/*
 * A mutable payment card with number, type, expiry month and year, CVC, and a flag marking a card
 * loaded from the server. equals and hashCode cover all six fields, so two cards with the same
 * details are still unequal when fromServer differs.
 */
package com.belverex.europcar.model.creditcard;

/**
 * A payment card entered by the user, or the one stored on the server (fromServer).
 */
public class CreditCard {
    private String cardNumber;
    private String ccType;
    /**
     * The expiry fields are ints that default to 0 until set; no setter enforces a month or year
     * range.
     */
    private int expiryMonth;
    private int expiryYear;
    private String cardCvc;
    private boolean fromServer;

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCcType() {
        return ccType;
    }

    public void setCcType(String ccType) {
        this.ccType = ccType;
    }

    public int getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(int expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public int getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(int expiryYear) {
        this.expiryYear = expiryYear;
    }

    public String getCardCvc() {
        return cardCvc;
    }

    public void setCardCvc(String cardCvc) {
        this.cardCvc = cardCvc;
    }

    public boolean isFromServer() {
        return fromServer;
    }

    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CreditCard)) return false;

        CreditCard that = (CreditCard) o;

        // The three primitive fields are compared in one step before any string is looked at.
        if (expiryMonth != that.expiryMonth || expiryYear != that.expiryYear || fromServer != that.fromServer)
            return false;
        if (cardNumber != null ? !cardNumber.equals(that.cardNumber) : that.cardNumber != null) return false;
        if (ccType != null ? !ccType.equals(that.ccType) : that.ccType != null) return false;
        // A null cardCvc equals only null, so a card without a CVC differs from the same card with
        // one.
        return cardCvc != null ? cardCvc.equals(that.cardCvc) : that.cardCvc == null;
    }

    @Override
    public int hashCode() {
        int result = cardNumber != null ? cardNumber.hashCode() : 0;
        result = 31 * result + (ccType != null ? ccType.hashCode() : 0);
        // The ints enter the hash as they are; for example, month 3 adds 3 before the next
        // multiply by 31.
        result = 31 * result + expiryMonth;
        result = 31 * result + expiryYear;
        result = 31 * result + (cardCvc != null ? cardCvc.hashCode() : 0);
        result = 31 * result + (fromServer ? 1 : 0);
        return result;
    }
}
