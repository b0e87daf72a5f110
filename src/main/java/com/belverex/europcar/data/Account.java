/*
 * Holds every value entered on the account creation or profile edit form in one lazily created
 * object, from identity and contact data through licence details to four consent flags. Screens
 * reach it through getInstance and read or write fields with plain getters and setters, so each
 * screen sees what an earlier one stored. No setter checks or converts its input, and no method
 * here clears the object.
 */
package com.belverex.europcar.data;

import com.belverex.europcar.model.dialcode.CountryDialCode;

import org.joda.time.DateTime;

/**
 * A single process-wide instance holds the account creation and profile edit form. Values stay
 * until overwritten. The *Str fields hold the dates as displayed.
 */
public class Account {

    /**
     * This stays null until the first getInstance call stores the single instance here; nothing in
     * this class sets it back to null.
     */
    private static Account mInstance;

    /**
     * gender is kept apart from title, and no setter derives one from the other, so a form that
     * shows both must set both.
     */
    private String gender;
    private String title;
    private String firstName;
    private String lastName;
    private String email;
    /**
     * Stored exactly as the setter receives it, like every field here; no setter trims, validates
     * or copies its input.
     */
    private String password;
    private String secretQuestion;
    private String answer;
    /**
     * address2, like every field, stays null unless its setter is called.
     */
    private String address1;
    private String address2;
    private String postalCode;
    private String city;
    private String phoneNumber;
    private String issueCountry;
    private String issueCity;
    private String driverLicenceNumber;
    private String countryStr;
    /**
     * Each *Str date and the DateTime of the same name below are separate fields. Setting one
     * leaves the other untouched, so a screen that changes a date must set both to keep the shown
     * text and the value in step.
     */
    private String birthDateStr;
    private String licenceIssueDateStr;
    private String licenceExpiryDateStr;
    /**
     * These dates are null until set; no default date is filled in, so readers must handle null.
     */
    private DateTime birthDate;
    private DateTime licenceIssueDate;
    private DateTime licenceExpiryDate;
    /**
     * countryDialCode is held apart from phoneNumber; nothing here combines them.
     */
    private CountryDialCode countryDialCode;
    /**
     * Four consent flags, false until their setters are called, each with its own get and set
     * pair.
     */
    private boolean legalConditionsCodeOne;
    private boolean legalConditionsCodeTwo;
    private boolean legalConditionsCodeThree;
    private boolean legalConditionsCodeFour;

    /**
     * Creates the instance on the first call and returns that same object afterwards. For example,
     * a value passed to setFirstName on one screen is what a later screen's getFirstName returns.
     */
    public static Account getInstance() {
        if (mInstance == null) {
            mInstance = new Account();
        }
        return mInstance;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSecretQuestion() {
        return secretQuestion;
    }

    public void setSecretQuestion(String secretQuestion) {
        this.secretQuestion = secretQuestion;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    public void setIssueCountry(String issueCountry) {
        this.issueCountry = issueCountry;
    }

    public String getIssueCity() {
        return issueCity;
    }

    public void setIssueCity(String issueCity) {
        this.issueCity = issueCity;
    }

    public String getDriverLicenceNumber() {
        return driverLicenceNumber;
    }

    public void setDriverLicenceNumber(String driverLicenceNumber) {
        this.driverLicenceNumber = driverLicenceNumber;
    }

    public String getCountryStr() {
        return countryStr;
    }

    public void setCountryStr(String countryStr) {
        this.countryStr = countryStr;
    }

    public String getBirthDateStr() {
        return birthDateStr;
    }

    /**
     * This only changes the text; getBirthDate still returns the earlier DateTime until
     * setBirthDate is called.
     */
    public void setBirthDateStr(String birthDateStr) {
        this.birthDateStr = birthDateStr;
    }

    public String getLicenceIssueDateStr() {
        return licenceIssueDateStr;
    }

    public void setLicenceIssueDateStr(String licenceIssueDateStr) {
        this.licenceIssueDateStr = licenceIssueDateStr;
    }

    public String getLicenceExpiryDateStr() {
        return licenceExpiryDateStr;
    }

    public void setLicenceExpiryDateStr(String licenceExpiryDateStr) {
        this.licenceExpiryDateStr = licenceExpiryDateStr;
    }

    public DateTime getBirthDate() {
        return birthDate;
    }

    /**
     * This only changes the value; birthDateStr keeps its old text.
     */
    public void setBirthDate(DateTime birthDate) {
        this.birthDate = birthDate;
    }

    public DateTime getLicenceIssueDate() {
        return licenceIssueDate;
    }

    public void setLicenceIssueDate(DateTime licenceIssueDate) {
        this.licenceIssueDate = licenceIssueDate;
    }

    public DateTime getLicenceExpiryDate() {
        return licenceExpiryDate;
    }

    public void setLicenceExpiryDate(DateTime licenceExpiryDate) {
        this.licenceExpiryDate = licenceExpiryDate;
    }

    public CountryDialCode getCountryDialCode() {
        return countryDialCode;
    }

    public void setCountryDialCode(CountryDialCode countryDialCode) {
        this.countryDialCode = countryDialCode;
    }

    public boolean getLegalConditionsCodeOne() {
        return legalConditionsCodeOne;
    }

    /**
     * Setting one flag leaves the other three as they were.
     */
    public void setLegalConditionsCodeOne(boolean legalConditionsCodeOne) {
        this.legalConditionsCodeOne = legalConditionsCodeOne;
    }

    public boolean getLegalConditionsCodeTwo() {
        return legalConditionsCodeTwo;
    }

    public void setLegalConditionsCodeTwo(boolean legalConditionsCodeTwo) {
        this.legalConditionsCodeTwo = legalConditionsCodeTwo;
    }

    public boolean getLegalConditionsCodeThree() {
        return legalConditionsCodeThree;
    }

    public void setLegalConditionsCodeThree(boolean legalConditionsCodeThree) {
        this.legalConditionsCodeThree = legalConditionsCodeThree;
    }

    public boolean getLegalConditionsCodeFour() {
        return legalConditionsCodeFour;
    }

    public void setLegalConditionsCodeFour(boolean legalConditionsCodeFour) {
        this.legalConditionsCodeFour = legalConditionsCodeFour;
    }
}
