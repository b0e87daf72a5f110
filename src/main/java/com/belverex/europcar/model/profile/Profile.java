/*
 * Holds a person's name, country code, email and phone as protected fields, shared by the profile
 * subclasses, with plain getters and setters. Equality, hash and text form all use the same five
 * fields, so two profiles whose five values match compare equal and hash alike.
 */
package com.belverex.europcar.model.profile;

import com.belverex.europcar.model.JsonModel;

/**
 * Name, contact and country of residence shared by the customer, reservation and checked profiles.
 */
public abstract class Profile extends JsonModel {

    protected String firstName;
    protected String lastName;
    protected String countryCode;
    protected String email;
    protected String phoneNumber;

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

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The check is instanceof Profile rather than a class match, so two profiles of different
        // subclasses with the same five values compare equal. A subclass that adds fields must
        // override both equals and hashCode for those fields to count.
        if (!(o instanceof Profile)) return false;

        Profile profile = (Profile) o;

        // Each field counts as equal when both sides are null or both are equal strings. The first
        // difference returns false right away.
        if (firstName != null ? !firstName.equals(profile.firstName) : profile.firstName != null) return false;
        if (lastName != null ? !lastName.equals(profile.lastName) : profile.lastName != null) return false;
        if (countryCode != null ? !countryCode.equals(profile.countryCode) : profile.countryCode != null)
            return false;
        if (email != null ? !email.equals(profile.email) : profile.email != null) return false;
        return phoneNumber != null ? phoneNumber.equals(profile.phoneNumber) : profile.phoneNumber == null;
    }

    @Override
    public int hashCode() {
        // Folds the five fields, in the same order as equals, into a 31-based sum with null
        // counted as 0. For example, with only firstName set, the result is firstName.hashCode()
        // times 31 to the fourth power, which overflows int as usual. This keeps equal profiles at
        // equal hashes.
        int result = firstName != null ? firstName.hashCode() : 0;
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (phoneNumber != null ? phoneNumber.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Gives a fragment with no class name or braces that ends in a comma, so the text can be
        // embedded in a longer string. Null fields print as null inside the quotes.
        return "firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", email='" + email + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ',';
    }
}
