/*
 * Gathers the details of one quote. These are the included mileage and its unit, the extra-mileage
 * price as text, a list of included items, two QuoteInfo variants, included and bookable insurance
 * lists, a covers matrix list and an equipment list. All state is set through plain setters with
 * no checks, and every field except the mileage int may be null. equals and hashCode cover all ten
 * fields, and hasPrepaidQuote reports whether the prepaid variant has been supplied.
 */
package com.belverex.europcar.model.quote;

import com.belverex.europcar.model.equipment.Equipment;
import com.belverex.europcar.model.insurance.Insurance;
import com.belverex.europcar.model.insurance.Matrix;

import java.util.List;

/**
 * Detailed Quote element
 *
 */
public class DetailedQuote {

    /**
     * Stays 0 when never set, which cannot be told apart from an explicit zero.
     */
    private int includedMileage;
    private String includedMileageUnit;
    /**
     * Kept as a String, so whatever text arrives passes through unparsed.
     */
    private String extraMileagePrice;
    private List<String> includeList;
    /**
     * hasPrepaidQuote is the null test for prepaidQuote; pickupQuote has no such helper and may be
     * null.
     */
    private QuoteInfo prepaidQuote,pickupQuote;
    private List<Insurance> includedInsuranceList,bookableInsuranceList;
    private List<Matrix> coversMatrixList;
    private List<Equipment> equipmentList;


    /**
     * True only while a prepaid QuoteInfo is set; passing null to setPrepaidQuote makes it false
     * again.
     */
    public boolean hasPrepaidQuote(){
        return prepaidQuote != null;
    }

    public int getIncludedMileage() {
        return includedMileage;
    }

    public void setIncludedMileage(int includedMileage) {
        this.includedMileage = includedMileage;
    }

    public String getIncludedMileageUnit() {
        return includedMileageUnit;
    }

    public void setIncludedMileageUnit(String includedMileageUnit) {
        this.includedMileageUnit = includedMileageUnit;
    }

    public String getExtraMileagePrice() {
        return extraMileagePrice;
    }

    public void setExtraMileagePrice(String extraMileagePrice) {
        this.extraMileagePrice = extraMileagePrice;
    }

    public List<String> getIncludeList() {
        return includeList;
    }

    public void setIncludeList(List<String> includeList) {
        this.includeList = includeList;
    }

    public QuoteInfo getPrepaidQuote() {
        return prepaidQuote;
    }

    public void setPrepaidQuote(QuoteInfo prepaidQuote) {
        this.prepaidQuote = prepaidQuote;
    }

    public QuoteInfo getPickupQuote() {
        return pickupQuote;
    }

    public void setPickupQuote(QuoteInfo pickupQuote) {
        this.pickupQuote = pickupQuote;
    }

    public List<Insurance> getIncludedInsuranceList() {
        return includedInsuranceList;
    }

    public void setIncludedInsuranceList(List<Insurance> includedInsuranceList) {
        this.includedInsuranceList = includedInsuranceList;
    }

    public List<Insurance> getBookableInsuranceList() {
        return bookableInsuranceList;
    }

    public void setBookableInsuranceList(List<Insurance> bookableInsuranceList) {
        this.bookableInsuranceList = bookableInsuranceList;
    }

    public List<Matrix> getCoversMatrixList() {
        return coversMatrixList;
    }

    public void setCoversMatrixList(List<Matrix> coversMatrixList) {
        this.coversMatrixList = coversMatrixList;
    }

    public List<Equipment> getEquipmentList() {
        return equipmentList;
    }

    public void setEquipmentList(List<Equipment> equipmentList) {
        this.equipmentList = equipmentList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DetailedQuote)) return false;

        DetailedQuote that = (DetailedQuote) o;

        // The int mileage is compared first, before any of the object fields.
        if (includedMileage != that.includedMileage) return false;
        if (includedMileageUnit != null ? !includedMileageUnit.equals(that.includedMileageUnit) : that.includedMileageUnit != null)
            return false;
        if (extraMileagePrice != null ? !extraMileagePrice.equals(that.extraMileagePrice) : that.extraMileagePrice != null)
            return false;
        // Each list is compared element by element and in order, so the same insurances or
        // equipment in a different order make two quotes unequal.
        if (includeList != null ? !includeList.equals(that.includeList) : that.includeList != null)
            return false;
        if (prepaidQuote != null ? !prepaidQuote.equals(that.prepaidQuote) : that.prepaidQuote != null)
            return false;
        if (pickupQuote != null ? !pickupQuote.equals(that.pickupQuote) : that.pickupQuote != null)
            return false;
        if (includedInsuranceList != null ? !includedInsuranceList.equals(that.includedInsuranceList) : that.includedInsuranceList != null)
            return false;
        if (bookableInsuranceList != null ? !bookableInsuranceList.equals(that.bookableInsuranceList) : that.bookableInsuranceList != null)
            return false;
        if (coversMatrixList != null ? !coversMatrixList.equals(that.coversMatrixList) : that.coversMatrixList != null)
            return false;
        return !(equipmentList != null ? !equipmentList.equals(that.equipmentList) : that.equipmentList != null);

    }

    @Override
    public int hashCode() {
        // The mileage int seeds the fold directly. Each of the nine later fields multiplies the
        // result by 31 and adds its hash, or 0 when null. With mileage 1 and every reference null,
        // the result is 31 to the ninth power, wrapped in int arithmetic.
        int result = includedMileage;
        result = 31 * result + (includedMileageUnit != null ? includedMileageUnit.hashCode() : 0);
        result = 31 * result + (extraMileagePrice != null ? extraMileagePrice.hashCode() : 0);
        result = 31 * result + (includeList != null ? includeList.hashCode() : 0);
        result = 31 * result + (prepaidQuote != null ? prepaidQuote.hashCode() : 0);
        result = 31 * result + (pickupQuote != null ? pickupQuote.hashCode() : 0);
        result = 31 * result + (includedInsuranceList != null ? includedInsuranceList.hashCode() : 0);
        result = 31 * result + (bookableInsuranceList != null ? bookableInsuranceList.hashCode() : 0);
        result = 31 * result + (coversMatrixList != null ? coversMatrixList.hashCode() : 0);
        result = 31 * result + (equipmentList != null ? equipmentList.hashCode() : 0);
        return result;
    }

    /**
     * Prints every field, and nested lists and quotes appear through their own toString.
     */
    @Override
    public String toString() {
        return "DetailedQuote{" +
                "includedMileage=" + includedMileage +
                ", includedMileageUnit='" + includedMileageUnit + '\'' +
                ", extraMileagePrice='" + extraMileagePrice + '\'' +
                ", includeList=" + includeList +
                ", prepaidQuote=" + prepaidQuote +
                ", pickupQuote=" + pickupQuote +
                ", includedInsuranceList=" + includedInsuranceList +
                ", bookableInsuranceList=" + bookableInsuranceList +
                ", coversMatrixList=" + coversMatrixList +
                ", equipmentList=" + equipmentList +
                '}';
    }
}// END class
