/*
 * Combines an Insurance with a list of MatrixItem entries and a selection flag. The constructor
 * copies the insurance's values through its getters into the inherited fields. equals first
 * requires Insurance.equals to hold, then compares the item lists, and hashCode follows the same
 * pair. The selection flag stays outside both equality and hashing, so selecting a head never
 * changes how it compares.
 */
package com.belverex.europcar.model.insurance;

import java.util.List;

public class MatrixHead extends Insurance {
    private static final long serialVersionUID = 8689669130308210031L;
    private boolean isSelected;
    private List<MatrixItem> matrixItems;

    /**
     * Only the list reference is stored, not a copy, so later changes to the caller's list show up
     * here and in equals and hashCode.
     */
    public MatrixHead(Insurance insurance, List<MatrixItem> matrixItemList) {
        insuranceName = insurance.getInsuranceName();
        insuranceCode = insurance.getInsuranceCode();
        price = insurance.getPrice();
        preselected = insurance.isPreselected();
        imageURL = insurance.getImageURL();
        extendedPricing = insurance.getExtendedPricing();
        excessChargePricing = insurance.getExcessChargePricing();
        matrixItems = matrixItemList;
        specialConditions = insurance.getSpecialConditions();
    }

    public List<MatrixItem> getMatrixItems() {
        return matrixItems;
    }

    public void setMatrixItems(List<MatrixItem> matrixItems) {
        this.matrixItems = matrixItems;
    }

    public void selected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MatrixHead)) return false;
        if(!super.equals(o)) return false;

        MatrixHead that = (MatrixHead)o;

        // The list comparison is null-safe: two heads that both have null item lists match, and
        // isSelected is never compared.
        return matrixItems != null?matrixItems.equals(that.matrixItems):that.matrixItems == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (matrixItems != null?matrixItems.hashCode():0);
        return result;
    }

    @Override
    public String toString() {
        return "MatrixHead{" +
                "insurance= " + super.toString() +
                "matrixItems=" + matrixItems +
                "} " + super.toString();
    }
}
