/*
 * Turns a Matrix into a row that also records whether that coverage is included. It adds that flag
 * to equality and hashing on top of the Matrix comparison.
 */
package com.belverex.europcar.model.insurance;

public class MatrixItem extends Matrix {
    private boolean isIncluded;

    /**
     * Copies name, excess and picture link from the source matrix; insuranceCode and
     * matrixContentList are not taken from it.
     */
    public MatrixItem(Matrix matrix, boolean included){
        insuranceName = matrix.getInsuranceName();
        individualExcess = matrix.getIndividualExcess();
        pictoURL = matrix.getPictoURL();
        isIncluded = included;
    }

    public boolean isIncluded() {
        return isIncluded;
    }

    public void setIsIncluded(boolean isIncluded) {
        this.isIncluded = isIncluded;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MatrixItem)) return false;
        if(!super.equals(o)) return false;

        MatrixItem that = (MatrixItem)o;

        return isIncluded == that.isIncluded;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Adds 1 or 0 for the flag, so two items that are equal under Matrix get different hashes
        // when only inclusion differs.
        result = 31 * result + (isIncluded ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Matrix{" +
                "isIncluded=" + isIncluded +
                "', insuranceCode='" + insuranceCode + '\'' +
                ", insuranceName='" + insuranceName + '\'' +
                ", individualExcess='" + individualExcess + '\'' +
                ", pictoURL='" + pictoURL + '\'' +
                ", matrixContentList=" + matrixContentList +
                '}';
    }
}
