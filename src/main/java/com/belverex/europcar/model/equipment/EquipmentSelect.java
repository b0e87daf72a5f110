/*
 * Mutable record of a chosen piece of equipment: code, name, amounts as text in booking and
 * renting currency, quantity, count and an ExtendedPricing. Setters return this so calls can be
 * chained. The boolean inBookingCurrency picks between the two currency variants in getAmount and
 * getPrice. equals, hashCode and toString cover all seven fields.
 */
package com.belverex.europcar.model.equipment;

import com.belverex.europcar.model.price.ExtendedPricing;

public class EquipmentSelect {

    private String code;
    private String name;
    /**
     * The two amount strings have no setters. They are set only by the seven-argument constructor
     * and stay null after the no-argument one.
     */
    private String amountBooking;
    private String amountRenting;
    /**
     * quantity and count are stored separately, and no method here ties one to the other.
     */
    private int quantity;
    private ExtendedPricing extendedPricing;
    private int count;

    public EquipmentSelect() {
    }

    public EquipmentSelect(String code, String name, String amountBooking, String amountRenting,
                           int quantity, ExtendedPricing extendedPricing, int count) {
        this.code = code;
        this.name = name;
        this.amountBooking = amountBooking;
        this.amountRenting = amountRenting;
        this.quantity = quantity;
        this.extendedPricing = extendedPricing;
        this.count = count;
    }

    public String getCode() {
        return code;
    }

    public EquipmentSelect setCode(String code) {
        this.code = code;
        return this;
    }

    public String getName() {
        return name;
    }

    public EquipmentSelect setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * true returns amountBooking and false returns amountRenting, as the stored text with no
     * formatting.
     */
    public String getAmount(boolean inBookingCurrency) {
        if (inBookingCurrency) {
            return amountBooking;
        } else {
            return amountRenting;
        }
    }

    public int getQuantity() {
        return quantity;
    }

    public EquipmentSelect setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public ExtendedPricing getExtendedPricing() {
        return extendedPricing;
    }

    public EquipmentSelect setExtendedPricing(ExtendedPricing extendedPricing) {
        this.extendedPricing = extendedPricing;
        return this;
    }

    public int getCount() {
        return count;
    }

    public EquipmentSelect setCount(int count) {
        this.count = count;
        return this;
    }

    /**
     * Reads the taxes-included price from extendedPricing rather than from the amount strings, and
     * this class does not keep the two in step. Requires extendedPricing to be non-null, or the
     * call throws a NullPointerException.
     */
    public float getPrice(boolean inBookingCurrency) {
        if (inBookingCurrency) {
            return extendedPricing.getPriceInBookingCurrencyTaxesInc();
        } else {
            return extendedPricing.getPriceInRentingCurrencyTaxesInc();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass instance compare equal. The two ints are compared first, then
        // each reference field null-safely.
        if (!(o instanceof EquipmentSelect)) return false;

        EquipmentSelect that = (EquipmentSelect) o;

        if (quantity != that.quantity) return false;
        if (count != that.count) return false;
        if (code != null ? !code.equals(that.code) : that.code != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (amountBooking != null ? !amountBooking.equals(that.amountBooking) : that.amountBooking != null)
            return false;
        if (amountRenting != null ? !amountRenting.equals(that.amountRenting) : that.amountRenting != null)
            return false;
        return extendedPricing != null ? extendedPricing.equals(that.extendedPricing) : that.extendedPricing == null;

    }

    @Override
    public int hashCode() {
        // Folds in the same seven fields equals uses, with the 31 * result + hash pattern and null
        // counting as 0, so equal objects hash equally.
        int result = code != null ? code.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (amountBooking != null ? amountBooking.hashCode() : 0);
        result = 31 * result + (amountRenting != null ? amountRenting.hashCode() : 0);
        result = 31 * result + quantity;
        result = 31 * result + (extendedPricing != null ? extendedPricing.hashCode() : 0);
        result = 31 * result + count;
        return result;
    }

    @Override
    public String toString() {
        return "EquipmentSelect{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", amountBooking='" + amountBooking + '\'' +
                ", amountRenting='" + amountRenting + '\'' +
                ", quantity='" + quantity + '\'' +
                ", extendedPricing=" + extendedPricing +
                ", count=" + count +
                '}';
    }
}
