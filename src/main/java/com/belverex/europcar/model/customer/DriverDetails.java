/*
 * Holds the driver section of the customer payload as Gson-mapped fields with plain accessors and
 * no logic. Customer reads names, country, birth date, driver id, the first approach point and the
 * first means of payment from here. Lists default to null, and boxed fields stay null when their
 * key is absent, so readers must null-check.
 */
package com.belverex.europcar.model.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DriverDetails {

    /**
     * Boxed, so it may be null; Customer.getDriverId hands it back as a primitive long.
     */
    @Expose
    @SerializedName("driverId")
    private Long driverId;
    /**
     * Separate from the contractId in Result; Customer.getContractId reads the Result one, not
     * this.
     */
    @Expose
    @SerializedName("contractId")
    private String contractId;
    @Expose
    @SerializedName("driverStatus")
    private String driverStatus;
    @Expose
    @SerializedName("mainApproachContactType")
    private String mainApproachContactType;
    @Expose
    @SerializedName("marketingStatus")
    private String marketingStatus;
    /**
     * Customer.getFirstName treats an empty value here as missing and returns null, while
     * getLastName passes an empty lastName through.
     */
    @Expose
    @SerializedName("firstName")
    private String firstName;
    @Expose
    @SerializedName("lastName")
    private String lastName;
    @Expose
    @SerializedName("birthCity")
    private String birthCity;
    @Expose
    @SerializedName("birthCountry")
    private String birthCountry;
    /**
     * Parsed as a CustomerDate; Customer.getDateBirthday turns it into text with its toString.
     */
    @Expose
    @SerializedName("birthDate")
    private CustomerDate birthDate;
    /**
     * Returned as is by Customer.getCountryOfRes, which gives null when the result or these
     * details are missing.
     */
    @Expose
    @SerializedName("countryOfResidence")
    private String countryOfResidence;
    @Expose
    @SerializedName("sex")
    private String sex;
    @Expose
    @SerializedName("title")
    private String title;
    /**
     * The boxed Long and Boolean here keep absent keys distinct from zero or false.
     */
    @Expose
    @SerializedName("numberOfRentals")
    private Long numberOfRentals;
    @Expose
    @SerializedName("duplicate")
    private Boolean duplicate;


    @Expose
    @SerializedName("driversPreferences")
    private DriversPreferences driversPreferences;
    /**
     * Typed as a List of Object, so Gson builds generic values for the elements: JSON objects
     * become maps, arrays become lists and numbers become doubles, with no model class applied.
     */
    @Expose
    @SerializedName("idDocuments")
    private List<Object> idDocuments = null;
    /**
     * Each entry becomes a DriversLicense, with its own issue date parsed as a CustomerDate.
     */
    @Expose
    @SerializedName("driversLicenses")
    private List<DriversLicense> driversLicenses = null;
    /**
     * Customer reads only the element at index 0, taking its mopCode as the card type and its
     * bankCard number; other entries are ignored by those getters.
     */
    @Expose
    @SerializedName("meansOfPayments")
    private List<MeansOfPayment> meansOfPayments = null;
    /**
     * Customer reads only the first approach point, scanning its emails for type "Main" and its
     * phones for type "MainPhone".
     */
    @Expose
    @SerializedName("approachPoints")
    private List<ApproachPoint> approachPoints = null;

    public Long getDriverId() {
        return driverId;
    }

    public void setDriverId(Long driverId) {
        this.driverId = driverId;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public String getDriverStatus() {
        return driverStatus;
    }

    public void setDriverStatus(String driverStatus) {
        this.driverStatus = driverStatus;
    }

    public String getMainApproachContactType() {
        return mainApproachContactType;
    }

    public void setMainApproachContactType(String mainApproachContactType) {
        this.mainApproachContactType = mainApproachContactType;
    }

    public String getMarketingStatus() {
        return marketingStatus;
    }

    public void setMarketingStatus(String marketingStatus) {
        this.marketingStatus = marketingStatus;
    }

    public DriversPreferences getDriversPreferences() {
        return driversPreferences;
    }

    public void setDriversPreferences(DriversPreferences driversPreferences) {
        this.driversPreferences = driversPreferences;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getBirthCity() {
        return birthCity;
    }

    public void setBirthCity(String birthCity) {
        this.birthCity = birthCity;
    }

    public String getBirthCountry() {
        return birthCountry;
    }

    public void setBirthCountry(String birthCountry) {
        this.birthCountry = birthCountry;
    }

    public CustomerDate getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(CustomerDate birthDate) {
        this.birthDate = birthDate;
    }

    public String getCountryOfResidence() {
        return countryOfResidence;
    }

    public void setCountryOfResidence(String countryOfResidence) {
        this.countryOfResidence = countryOfResidence;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getNumberOfRentals() {
        return numberOfRentals;
    }

    public void setNumberOfRentals(Long numberOfRentals) {
        this.numberOfRentals = numberOfRentals;
    }

    public Boolean getDuplicate() {
        return duplicate;
    }

    public void setDuplicate(Boolean duplicate) {
        this.duplicate = duplicate;
    }

    public List<Object> getIdDocuments() {
        return idDocuments;
    }

    public void setIdDocuments(List<Object> idDocuments) {
        this.idDocuments = idDocuments;
    }

    public List<DriversLicense> getDriversLicenses() {
        return driversLicenses;
    }

    public void setDriversLicenses(List<DriversLicense> driversLicenses) {
        this.driversLicenses = driversLicenses;
    }

    public List<MeansOfPayment> getMeansOfPayments() {
        return meansOfPayments;
    }

    public void setMeansOfPayments(List<MeansOfPayment> meansOfPayments) {
        this.meansOfPayments = meansOfPayments;
    }

    public List<ApproachPoint> getApproachPoints() {
        return approachPoints;
    }

    public void setApproachPoints(List<ApproachPoint> approachPoints) {
        this.approachPoints = approachPoints;
    }

}
