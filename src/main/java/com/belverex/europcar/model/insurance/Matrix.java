/*
 * Holds an insurance's code, name, individual excess text, picture URL and a list of MatrixContent
 * entries, each marking whether an insurance pack is included. Plain setters fill it. equals,
 * hashCode and toString cover all five fields.
 */
package com.belverex.europcar.model.insurance;

import java.util.List;

public class Matrix {

    protected String insuranceCode;
    protected String insuranceName;
    /**
     * Excess is stored as text and not parsed here.
     */
    protected String individualExcess;
    protected String pictoURL;
    /**
     * May be null. equals and hashCode treat a null list as different from an empty one, since an
     * empty list hashes to 1 and null counts as 0.
     */
    protected List<MatrixContent> matrixContentList;

    public String getInsuranceCode() {
        return insuranceCode;
    }

    public void setInsuranceCode(String insuranceCode) {
        this.insuranceCode = insuranceCode;
    }

    public String getInsuranceName() {
        return insuranceName;
    }

    public void setInsuranceName(String insuranceName) {
        this.insuranceName = insuranceName;
    }

    public String getIndividualExcess() {
        return individualExcess;
    }

    public void setIndividualExcess(String individualExcess) {
        this.individualExcess = individualExcess;
    }

    public String getPictoURL() {
        return pictoURL;
    }

    public void setPictoURL(String pictoURL) {
        this.pictoURL = pictoURL;
    }

    public List<MatrixContent> getMatrixContentList() {
        return matrixContentList;
    }

    public void setMatrixContentList(List<MatrixContent> matrixContentList) {
        this.matrixContentList = matrixContentList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof means a subclass instance can equal a Matrix. Fields are compared null-safely
        // in declaration order. The list comparison relies on List.equals, which is
        // order-sensitive and calls MatrixContent.equals on each pair of elements.
        if (!(o instanceof Matrix)) return false;

        Matrix matrix = (Matrix) o;

        if (insuranceCode != null ? !insuranceCode.equals(matrix.insuranceCode) : matrix.insuranceCode != null)
            return false;
        if (insuranceName != null ? !insuranceName.equals(matrix.insuranceName) : matrix.insuranceName != null)
            return false;
        if (individualExcess != null ? !individualExcess.equals(matrix.individualExcess) : matrix.individualExcess != null)
            return false;
        if (pictoURL != null ? !pictoURL.equals(matrix.pictoURL) : matrix.pictoURL != null)
            return false;
        return matrixContentList != null ? matrixContentList.equals(matrix.matrixContentList) : matrix.matrixContentList == null;

    }

    @Override
    public int hashCode() {
        int result = insuranceCode != null ? insuranceCode.hashCode() : 0;
        result = 31 * result + (insuranceName != null ? insuranceName.hashCode() : 0);
        result = 31 * result + (individualExcess != null ? individualExcess.hashCode() : 0);
        result = 31 * result + (pictoURL != null ? pictoURL.hashCode() : 0);
        // The list's hash comes from List.hashCode, which combines each MatrixContent.hashCode in
        // order, matching the order-sensitive comparison in equals.
        result = 31 * result + (matrixContentList != null ? matrixContentList.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Matrix{" +
                "insuranceCode='" + insuranceCode + '\'' +
                ", insuranceName='" + insuranceName + '\'' +
                ", individualExcess='" + individualExcess + '\'' +
                ", pictoURL='" + pictoURL + '\'' +
                ", matrixContentList=" + matrixContentList +
                '}';
    }
}
