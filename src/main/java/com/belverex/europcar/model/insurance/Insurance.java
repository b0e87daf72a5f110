/*
 * Serializable description of one insurance option: name, code, price text, image URL, special
 * conditions, two flags, and ExtendedPricing and ExcessChargePricing objects. Instances are filled
 * either through the five-argument constructor plus setters or through setters alone. equals,
 * hashCode and toString each cover all nine instance fields, and equals only matches objects of
 * exactly the same class.
 */
package com.belverex.europcar.model.insurance;

import com.belverex.europcar.model.price.ExcessChargePricing;
import com.belverex.europcar.model.price.ExtendedPricing;

import java.io.Serializable;

public class Insurance implements Serializable {

    /**
     * Identifies the serialized form; data written under a different value fails to deserialize
     * into this class.
     */
    private static final long serialVersionUID = -6161122308366859350L;
    protected String insuranceName;
    protected String insuranceCode;
    /**
     * Price is kept as text, separate from extendedPricing, and nothing here derives one from the
     * other.
     */
    protected String price;
    protected boolean preselected;
    protected boolean isCoversMatrixHead;
    protected String imageURL;
    /**
     * Serializing an Insurance also serializes both pricing objects, so their classes must be
     * serializable for that to succeed.
     */
    protected ExtendedPricing extendedPricing;
    protected ExcessChargePricing excessChargePricing;
    protected String specialConditions;

    /**
     * Leaves every reference field null and both flags false until setters are called.
     */
    public Insurance() {
    }

    /**
     * Sets five fields only. preselected and isCoversMatrixHead stay false, and imageURL and
     * specialConditions stay null, so callers set those afterwards through the setters if needed.
     */
    public Insurance(String insuranceName, String insuranceCode, String price,
                     ExtendedPricing extendedPricing, ExcessChargePricing excessChargePricing) {
        this.insuranceName = insuranceName;
        this.insuranceCode = insuranceCode;
        this.price = price;
        this.extendedPricing = extendedPricing;
        this.excessChargePricing = excessChargePricing;
    }

    public String getInsuranceName() {
        return insuranceName;
    }

    public void setInsuranceName(String insuranceName) {
        this.insuranceName = insuranceName;
    }

    public String getInsuranceCode() {
        return insuranceCode;
    }

    public void setInsuranceCode(String insuranceCode) {
        this.insuranceCode = insuranceCode;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isPreselected() {
        return preselected;
    }

    public void setPreselected(boolean preselected) {
        this.preselected = preselected;
    }

    public boolean isCoversMatrixHead() {
        return isCoversMatrixHead;
    }

    public void setIsCoversMatrixHead(boolean isCoversMatrixHead) {
        this.isCoversMatrixHead = isCoversMatrixHead;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public ExtendedPricing getExtendedPricing() {
        return extendedPricing;
    }

    public void setExtendedPricing(ExtendedPricing extendedPricing) {
        this.extendedPricing = extendedPricing;
    }

    public ExcessChargePricing getExcessChargePricing() {
        return excessChargePricing;
    }

    public void setExcessChargePricing(ExcessChargePricing excessChargePricing) {
        this.excessChargePricing = excessChargePricing;
    }

    public String getSpecialConditions() {
        return specialConditions;
    }

    public void setSpecialConditions(String specialConditions) {
        this.specialConditions = specialConditions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass comparison rather than instanceof means a subclass instance never equals a
        // plain Insurance, which keeps equals symmetric across the hierarchy. The two booleans are
        // compared first, then each reference field null-safely, with two nulls counting as equal.
        if (o == null || getClass() != o.getClass()) return false;

        Insurance insurance = (Insurance) o;

        if (preselected != insurance.preselected) return false;
        if (isCoversMatrixHead != insurance.isCoversMatrixHead) return false;
        if (insuranceName != null ? !insuranceName.equals(insurance.insuranceName) : insurance.insuranceName != null)
            return false;
        if (insuranceCode != null ? !insuranceCode.equals(insurance.insuranceCode) : insurance.insuranceCode != null)
            return false;
        if (price != null ? !price.equals(insurance.price) : insurance.price != null) return false;
        if (imageURL != null ? !imageURL.equals(insurance.imageURL) : insurance.imageURL != null)
            return false;
        if (extendedPricing != null ? !extendedPricing.equals(insurance.extendedPricing) : insurance.extendedPricing != null)
            return false;
        if (excessChargePricing != null ? !excessChargePricing.equals(insurance.excessChargePricing) : insurance.excessChargePricing != null)
            return false;
        return specialConditions != null ? specialConditions.equals(insurance.specialConditions) : insurance.specialConditions == null;

    }

    @Override
    public int hashCode() {
        int result = insuranceName != null ? insuranceName.hashCode() : 0;
        result = 31 * result + (insuranceCode != null ? insuranceCode.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        // Booleans contribute 1 for true and 0 for false. With every field null or false except
        // preselected true, the result is 0 up to this step, which gives 31 * 0 + 1 = 1. Each of
        // the five later steps multiplies by 31, ending at 31^5 = 28629151.
        result = 31 * result + (preselected ? 1 : 0);
        result = 31 * result + (isCoversMatrixHead ? 1 : 0);
        result = 31 * result + (imageURL != null ? imageURL.hashCode() : 0);
        result = 31 * result + (extendedPricing != null ? extendedPricing.hashCode() : 0);
        result = 31 * result + (excessChargePricing != null ? excessChargePricing.hashCode() : 0);
        result = 31 * result + (specialConditions != null ? specialConditions.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Insurance{" +
                "insuranceName='" + insuranceName + '\'' +
                ", insuranceCode='" + insuranceCode + '\'' +
                ", price='" + price + '\'' +
                ", preselected=" + preselected +
                ", isCoversMatrixHead=" + isCoversMatrixHead +
                ", imageURL='" + imageURL + '\'' +
                ", extendedPricing=" + extendedPricing +
                ", excessChargePricing=" + excessChargePricing +
                ", specialConditions='" + specialConditions + '\'' +
                '}';
    }
}
