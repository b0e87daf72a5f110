/*
 * Serializable holder for one piece of rental equipment: code, name, advertising text, type,
 * maximum quantity, a preselection flag, an ExtendedPricing and a list of EquipmentPrice entries.
 * Fields are filled through plain setters with no validation. equals, hashCode and toString each
 * cover all eight instance fields, so two instances are equal only when every field matches.
 */
package com.belverex.europcar.model.equipment;

import com.belverex.europcar.model.price.ExtendedPricing;

import java.io.Serializable;
import java.util.List;

public class Equipment implements Serializable{

    /**
     * Identifies the serialized form; data written under a different value fails to deserialize
     * into this class.
     */
    private static final long serialVersionUID = 3187177663002268394L;
    protected String advertissement;
    protected String equipmentCode;
    protected String equipmentName;
    protected ExtendedPricing extendedPricing;
    /**
     * Serializing an Equipment also serializes this list, its elements and extendedPricing, so
     * their classes must be serializable for that to succeed.
     */
    protected List<EquipmentPrice> priceList;
    /**
     * A Boolean rather than a boolean, so it can also be null, which equals and hashCode treat as
     * a value distinct from true and false.
     */
    protected Boolean preselected;
    protected String type;
    /**
     * Stays 0 until setMaxQuantity is called.
     */
    protected int maxQuantity;

    public String getAdvertissement() {
        return advertissement;
    }

    public void setAdvertissement(String advertissement) {
        this.advertissement = advertissement;
    }

    public String getEquipmentCode() {
        return equipmentCode;
    }

    public void setEquipmentCode(String equipmentCode) {
        this.equipmentCode = equipmentCode;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public ExtendedPricing getExtendedPricing() {
        return extendedPricing;
    }

    public void setExtendedPricing(ExtendedPricing extendedPricing) {
        this.extendedPricing = extendedPricing;
    }

    public List<EquipmentPrice> getPriceList() {
        return priceList;
    }

    public void setPriceList(List<EquipmentPrice> priceList) {
        this.priceList = priceList;
    }

    public Boolean getPreselected() {
        return preselected;
    }

    public void setPreselected(Boolean preselected) {
        this.preselected = preselected;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(int maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets an instance of a subclass equal a plain Equipment when all fields match.
        // The cheap int comparison runs first, then each reference field is compared null-safely:
        // two nulls match, a null and a non-null do not.
        if (!(o instanceof Equipment)) return false;

        Equipment equipment = (Equipment) o;

        if (maxQuantity != equipment.maxQuantity) return false;
        if (advertissement != null ? !advertissement.equals(equipment.advertissement) : equipment.advertissement != null)
            return false;
        if (equipmentCode != null ? !equipmentCode.equals(equipment.equipmentCode) : equipment.equipmentCode != null)
            return false;
        if (equipmentName != null ? !equipmentName.equals(equipment.equipmentName) : equipment.equipmentName != null)
            return false;
        if (extendedPricing != null ? !extendedPricing.equals(equipment.extendedPricing) : equipment.extendedPricing != null)
            return false;
        // List.equals compares element by element in order, so the same prices in a different
        // order make the objects unequal.
        if (priceList != null ? !priceList.equals(equipment.priceList) : equipment.priceList != null)
            return false;
        if (preselected != null ? !preselected.equals(equipment.preselected) : equipment.preselected != null)
            return false;
        return type != null ? type.equals(equipment.type) : equipment.type == null;

    }

    @Override
    public int hashCode() {
        // Starts from the first field's hash, or 0 if null, and folds in each later field as 31 *
        // result + hash over the same fields equals checks, so equal objects hash equally. With
        // every reference field null and maxQuantity 3, each step stays 0 until the last gives 3.
        int result = advertissement != null ? advertissement.hashCode() : 0;
        result = 31 * result + (equipmentCode != null ? equipmentCode.hashCode() : 0);
        result = 31 * result + (equipmentName != null ? equipmentName.hashCode() : 0);
        result = 31 * result + (extendedPricing != null ? extendedPricing.hashCode() : 0);
        result = 31 * result + (priceList != null ? priceList.hashCode() : 0);
        result = 31 * result + (preselected != null ? preselected.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + maxQuantity;
        return result;
    }

    @Override
    public String toString() {
        return "Equipment{" +
                "advertissement='" + advertissement + '\'' +
                ", equipmentCode='" + equipmentCode + '\'' +
                ", equipmentName='" + equipmentName + '\'' +
                ", extendedPricing=" + extendedPricing +
                ", priceList=" + priceList +
                ", preselected=" + preselected +
                ", type='" + type + '\'' +
                ", maxQuantity=" + maxQuantity +
                '}';
    }
}
