/*
 * Holds the attributes of one rental vehicle category as plain mutable fields, set and read
 * through paired accessors that accept any value, null included, without checks. equals, hashCode
 * and toString all work on the same nineteen fields, so two instances built from the same data
 * compare equal and hash alike. The truck size is not read from stored state: it is worked out on
 * each call from the second character of the category code, matched against the classification
 * strings of the four known sizes.
 */
package com.belverex.europcar.model.car;

import android.text.TextUtils;

import com.belverex.europcar.data.Type;

import java.util.List;

public class CarCategory {

    private int doors;
    private boolean airConditioning;
    private int baggageCount;
    private String carCategoryName;
    private String co2Class;
    private boolean co2Efficient;
    private String imageUrl;
    private int passengers;
    private String sampleCar;
    private int includedMileage;
    private String includedMileageUnit;
    /**
     * Besides taking part in equals and hashCode, this code's second character selects the truck
     * size, so a null code or one shorter than two characters yields no size.
     */
    private String carCategoryCode;
    private int minAge;
    private int co2emmision;
    private int maxAge;
    private String status;
    private boolean automatic;
    private List<String> preselectedEquipments;
    private List<String> stationServiceList;
    private Type.TRUCK_SIZE truckSize;

    public int getDoors() {
        return doors;
    }

    public void setDoors(int doors) {
        this.doors = doors;
    }

    public boolean isAirConditioning() {
        return airConditioning;
    }

    public void setAirConditioning(boolean airConditioning) {
        this.airConditioning = airConditioning;
    }

    public int getBaggageCount() {
        return baggageCount;
    }

    public void setBaggageCount(int baggageCount) {
        this.baggageCount = baggageCount;
    }

    public String getCarCategoryName() {
        return carCategoryName;
    }

    public void setCarCategoryName(String carCategoryName) {
        this.carCategoryName = carCategoryName;
    }

    public String getCo2Class() {
        return co2Class;
    }

    public void setCo2Class(String co2Class) {
        this.co2Class = co2Class;
    }

    public boolean isCo2Efficient() {
        return co2Efficient;
    }

    public void setCo2Efficient(boolean co2Efficient) {
        this.co2Efficient = co2Efficient;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getPassengers() {
        return passengers;
    }

    public void setPassengers(int passengers) {
        this.passengers = passengers;
    }

    public String getSampleCar() {
        return sampleCar;
    }

    public void setSampleCar(String sampleCar) {
        this.sampleCar = sampleCar;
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

    public String getCarCategoryCode() {
        return carCategoryCode;
    }

    public void setCarCategoryCode(String carCategoryCode) {
        this.carCategoryCode = carCategoryCode;
    }

    public int getMinAge() {
        return minAge;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public int getCo2emmision() {
        return co2emmision;
    }

    public void setCo2emmision(int co2emmision) {
        this.co2emmision = co2emmision;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isAutomatic() {
        return automatic;
    }

    public void setAutomatic(boolean automatic) {
        this.automatic = automatic;
    }

    public List<String> getPreselectedEquipments() {
        return preselectedEquipments;
    }

    /**
     * The list passed in is stored as it is, not copied, so later changes made by the caller to
     * that list also change what equals, hashCode and toString see.
     */
    public void setPreselectedEquipments(List<String> preselectedEquipments) {
        this.preselectedEquipments = preselectedEquipments;
    }

    public List<String> getStationServiceList() {
        return stationServiceList;
    }

    public void setStationServiceList(List<String> stationServiceList) {
        this.stationServiceList = stationServiceList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared rather than using instanceof, so only objects of exactly this class
        // can be equal and a subclass instance never equals a CarCategory.
        if (o == null || getClass() != o.getClass()) return false;

        CarCategory that = (CarCategory) o;

        // Primitive fields are compared first because the checks are cheap. truckSize is left out
        // here and in hashCode alike, which keeps the two methods consistent: equal objects always
        // produce equal hashes.
        if (doors != that.doors) return false;
        if (airConditioning != that.airConditioning) return false;
        if (baggageCount != that.baggageCount) return false;
        if (co2Efficient != that.co2Efficient) return false;
        if (passengers != that.passengers) return false;
        if (includedMileage != that.includedMileage) return false;
        if (minAge != that.minAge) return false;
        if (co2emmision != that.co2emmision) return false;
        if (maxAge != that.maxAge) return false;
        if (automatic != that.automatic) return false;
        // Each reference field matches when both sides are null or when equals returns true; a
        // null on one side and a value on the other makes the objects differ.
        if (carCategoryName != null ? !carCategoryName.equals(that.carCategoryName) : that.carCategoryName != null)
            return false;
        if (co2Class != null ? !co2Class.equals(that.co2Class) : that.co2Class != null)
            return false;
        if (imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null)
            return false;
        if (sampleCar != null ? !sampleCar.equals(that.sampleCar) : that.sampleCar != null)
            return false;
        if (includedMileageUnit != null ? !includedMileageUnit.equals(that.includedMileageUnit) : that.includedMileageUnit != null)
            return false;
        if (carCategoryCode != null ? !carCategoryCode.equals(that.carCategoryCode) : that.carCategoryCode != null)
            return false;
        if (status != null ? !status.equals(that.status) : that.status != null)
            return false;
        // List equality checks elements in order, so the same equipment codes listed in a
        // different order make two categories unequal.
        if (preselectedEquipments != null ? !preselectedEquipments.equals(that.preselectedEquipments) : that.preselectedEquipments != null)
            return false;
        return stationServiceList != null ? stationServiceList.equals(that.stationServiceList) : that.stationServiceList == null;
    }

    @Override
    public int hashCode() {
        // Folds the same fields that equals compares with the usual multiplier of 31, counting
        // booleans as 1 or 0 and null references as 0. For example, doors 4 with air conditioning
        // on gives 31 * 4 + 1 = 125 before the baggage count is folded in. Overflow just wraps
        // around, which does no harm to a hash value.
        int result = doors;
        result = 31 * result + (airConditioning ? 1 : 0);
        result = 31 * result + baggageCount;
        result = 31 * result + (carCategoryName != null ? carCategoryName.hashCode() : 0);
        result = 31 * result + (co2Class != null ? co2Class.hashCode() : 0);
        result = 31 * result + (co2Efficient ? 1 : 0);
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + passengers;
        result = 31 * result + (sampleCar != null ? sampleCar.hashCode() : 0);
        result = 31 * result + includedMileage;
        result = 31 * result + (includedMileageUnit != null ? includedMileageUnit.hashCode() : 0);
        result = 31 * result + (carCategoryCode != null ? carCategoryCode.hashCode() : 0);
        result = 31 * result + minAge;
        result = 31 * result + co2emmision;
        result = 31 * result + maxAge;
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (automatic ? 1 : 0);
        result = 31 * result + (preselectedEquipments != null ? preselectedEquipments.hashCode() : 0);
        result = 31 * result + (stationServiceList != null ? stationServiceList.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CarCategory{" +
                "doors=" + doors +
                ", airConditioning=" + airConditioning +
                ", baggageCount=" + baggageCount +
                ", carCategoryName='" + carCategoryName + '\'' +
                ", co2Class='" + co2Class + '\'' +
                ", co2Efficient=" + co2Efficient +
                ", imageUrl='" + imageUrl + '\'' +
                ", passengers=" + passengers +
                ", sampleCar='" + sampleCar + '\'' +
                ", includedMileage=" + includedMileage +
                ", includedMileageUnit='" + includedMileageUnit + '\'' +
                ", carCategoryCode='" + carCategoryCode + '\'' +
                ", minAge=" + minAge +
                ", co2emmision=" + co2emmision +
                ", maxAge=" + maxAge +
                ", status='" + status + '\'' +
                ", automatic=" + automatic +
                ", preselectedEquipments=" + preselectedEquipments +
                ", stationServiceList=" + stationServiceList +
                '}';
    }

    /**
     * Trace: a null code returns null; a one-character code makes getSecondLetter return null,
     * which also ends in null. Otherwise the second character is compared in turn against the
     * SMALL, MEDIUM, LARGE and EXTRA_LARGE classification strings, and the first match wins. A
     * character that matches none of them falls through to null, so callers must handle a null
     * size.
     */
    public Type.TRUCK_SIZE getTruckSize() {
        // The second letter of the category code encodes the truck size
        String carSize = getSecondLetter(this.carCategoryCode);

        if (this.carCategoryCode != null) {
            if (carSize != null) {

                // TextUtils.equals would treat two nulls as equal, but carSize is known to be
                // non-null here, so a classification string that returned null could never match.
                if (TextUtils.equals(carSize, Type.TRUCK_SIZE.SMALL.getClassification()))
                    return Type.TRUCK_SIZE.SMALL;

                if (TextUtils.equals(carSize, Type.TRUCK_SIZE.MEDIUM.getClassification()))
                    return Type.TRUCK_SIZE.MEDIUM;

                if (TextUtils.equals(carSize, Type.TRUCK_SIZE.LARGE.getClassification()))
                    return Type.TRUCK_SIZE.LARGE;

                if (TextUtils.equals(carSize, Type.TRUCK_SIZE.EXTRA_LARGE.getClassification()))
                    return Type.TRUCK_SIZE.EXTRA_LARGE;
            }
        }

        return null;
    }

    /**
     * Returns the character at index 1 as a one-character string, so code "AB" gives "B". A null
     * string or one shorter than two characters gives null instead of throwing
     * StringIndexOutOfBoundsException.
     */
    private String getSecondLetter(String s) {
        if (s != null && s.length() > 1) {
            return Character.toString(s.charAt(1));
        } else {
            return null;
        }
    }
}
