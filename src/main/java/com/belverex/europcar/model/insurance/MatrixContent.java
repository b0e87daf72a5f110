/*
 * Marks, for one insurance pack code, whether it is included and whether it is included by
 * default. equals, hashCode and toString cover all three fields.
 */
package com.belverex.europcar.model.insurance;

public class MatrixContent {

    private String insurancePackCode;
    private boolean isIncluded;
    private boolean isIncludedByDefault;

    public String getInsurancePackCode() {
        return insurancePackCode;
    }

    public void setInsurancePackCode(String insurancePackCode) {
        this.insurancePackCode = insurancePackCode;
    }

    public boolean isIncluded() {
        return isIncluded;
    }

    public void setIsIncluded(boolean isIncluded) {
        this.isIncluded = isIncluded;
    }

    public boolean isIncludedByDefault() {
        return isIncludedByDefault;
    }

    public void setIsIncludedByDefault(boolean isIncludedByDefault) {
        this.isIncludedByDefault = isIncludedByDefault;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The booleans are compared before the null-safe code comparison, so two entries with null
        // codes and the same flags are equal.
        if (!(o instanceof MatrixContent)) return false;

        MatrixContent that = (MatrixContent) o;

        if (isIncluded != that.isIncluded) return false;
        if (isIncludedByDefault != that.isIncludedByDefault) return false;
        return insurancePackCode != null ? insurancePackCode.equals(that.insurancePackCode) : that.insurancePackCode == null;

    }

    @Override
    public int hashCode() {
        // A null code counts as 0, and each boolean as 1 or 0. A null code with included true and
        // included-by-default false gives 31 * 0 + 1 = 1, then 31 * 1 + 0 = 31.
        int result = insurancePackCode != null ? insurancePackCode.hashCode() : 0;
        result = 31 * result + (isIncluded ? 1 : 0);
        result = 31 * result + (isIncludedByDefault ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MatrixContent{" +
                "insurancePackCode='" + insurancePackCode + '\'' +
                ", isIncluded=" + isIncluded +
                ", isIncludedByDefault=" + isIncludedByDefault +
                '}';
    }
}
