/*
 * Stores a station's postal address and contact numbers as thirteen independent strings: four
 * free-form address lines, city, country, postal code, a phone split into country code, area code
 * and number, a fax number, and separate full phone and full fax strings. Every setter returns the
 * same instance, so calls can be chained, e.g. new
 * Address().setCityName(city).setPostalCode(code). None of the values is checked or trimmed.
 * equals and hashCode use all thirteen fields, so an Address held as a map key or set member must
 * not be changed afterwards.
 */
package com.belverex.europcar.model.station;

public class Address {
    /**
     * address1 to address4 are stored exactly as set, with no order enforced between them; an
     * empty string and null are different values to equals.
     */
    private String address1;
    private String address2;
    private String address3;
    private String address4;
    private String cityName;
    private String countryName;
    /**
     * The phone is held as three separate strings with no validation or normalising, so "+33" and
     * "33" are different country codes to equals.
     */
    private String phoneAreaCode;
    private String phoneCountryCode;
    private String phoneNumber;
    private String faxNumber;
    private String postalCode;
    /**
     * Kept apart from the split phone fields: setting phoneNumber or the codes does not update
     * this value, and setting this value does not update them.
     */
    private String fullPhoneNumber;
    private String fullFaxNumber;

    public String getAddress1() {
        return address1;
    }

    /**
     * Like every setter here, it overwrites the field with the argument, null included, and
     * returns this for chaining.
     */
    public Address setAddress1(String address1) {
        this.address1 = address1;
        return this;
    }

    public String getAddress2() {
        return address2;
    }

    public Address setAddress2(String address2) {
        this.address2 = address2;
        return this;
    }

    public String getAddress3() {
        return address3;
    }

    public Address setAddress3(String address3) {
        this.address3 = address3;
        return this;
    }

    public String getAddress4() {
        return address4;
    }

    public Address setAddress4(String address4) {
        this.address4 = address4;
        return this;
    }

    public String getCityName() {
        return cityName;
    }

    public Address setCityName(String cityName) {
        this.cityName = cityName;
        return this;
    }

    public String getCountryName() {
        return countryName;
    }

    public Address setCountryName(String countryName) {
        this.countryName = countryName;
        return this;
    }

    public String getPhoneAreaCode() {
        return phoneAreaCode;
    }

    public Address setPhoneAreaCode(String phoneAreaCode) {
        this.phoneAreaCode = phoneAreaCode;
        return this;
    }

    public String getPhoneCountryCode() {
        return phoneCountryCode;
    }

    public Address setPhoneCountryCode(String phoneCountryCode) {
        this.phoneCountryCode = phoneCountryCode;
        return this;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Address setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public String getFaxNumber() {
        return faxNumber;
    }

    public Address setFaxNumber(String faxNumber) {
        this.faxNumber = faxNumber;
        return this;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public Address setPostalCode(String postalCode) {
        this.postalCode = postalCode;
        return this;
    }

    public String getFullPhoneNumber() {
        return fullPhoneNumber;
    }

    public Address setFullPhoneNumber(String fullPhoneNumber) {
        this.fullPhoneNumber = fullPhoneNumber;
        return this;
    }

    public String getFullFaxNumber() {
        return fullFaxNumber;
    }

    public Address setFullFaxNumber(String fullFaxNumber) {
        this.fullFaxNumber = fullFaxNumber;
        return this;
    }

    /**
     * Uses instanceof, so null gives false and a subclass instance with the same field values can
     * compare equal. Fields are compared in declaration order and the first mismatch returns
     * false. A null on both sides counts as a match; a null on one side only counts as a mismatch.
     */
    @Override
    public boolean equals(Object o) {
        if ( this == o ) {
            return true;
        }
        if ( !( o instanceof Address ) ) {
            return false;
        }

        Address address = ( Address ) o;

        if ( address1 != null ? !address1.equals( address.address1 ) : address.address1 != null ) {
            return false;
        }
        if ( address2 != null ? !address2.equals( address.address2 ) : address.address2 != null ) {
            return false;
        }
        if ( address3 != null ? !address3.equals( address.address3 ) : address.address3 != null ) {
            return false;
        }
        if ( address4 != null ? !address4.equals( address.address4 ) : address.address4 != null ) {
            return false;
        }
        if ( cityName != null ? !cityName.equals( address.cityName ) : address.cityName != null ) {
            return false;
        }
        if ( countryName != null ? !countryName.equals( address.countryName ) : address.countryName != null ) {
            return false;
        }
        if ( phoneAreaCode != null ? !phoneAreaCode.equals( address.phoneAreaCode ) : address.phoneAreaCode != null ) {
            return false;
        }
        if ( phoneCountryCode != null ? !phoneCountryCode.equals( address.phoneCountryCode ) : address.phoneCountryCode != null ) {
            return false;
        }
        if ( phoneNumber != null ? !phoneNumber.equals( address.phoneNumber ) : address.phoneNumber != null ) {
            return false;
        }
        if ( faxNumber != null ? !faxNumber.equals( address.faxNumber ) : address.faxNumber != null ) {
            return false;
        }
        if ( postalCode != null ? !postalCode.equals( address.postalCode ) : address.postalCode != null ) {
            return false;
        }
        if ( fullPhoneNumber != null ? !fullPhoneNumber.equals( address.fullPhoneNumber ) : address.fullPhoneNumber != null ) {
            return false;
        }
        return fullFaxNumber != null ? fullFaxNumber.equals( address.fullFaxNumber ) : address.fullFaxNumber == null;

    }

    /**
     * Folds the thirteen fields in the same order as equals, multiplying the running value by 31
     * before adding each field's hash and using 0 for null. With every field null the result is 0.
     * With only address1 set to "A" it is 65 times 31 to the twelfth power, wrapped to a signed
     * int by overflow.
     */
    @Override
    public int hashCode() {
        int result = address1 != null ? address1.hashCode() : 0;
        result = 31 * result + ( address2 != null ? address2.hashCode() : 0 );
        result = 31 * result + ( address3 != null ? address3.hashCode() : 0 );
        result = 31 * result + ( address4 != null ? address4.hashCode() : 0 );
        result = 31 * result + ( cityName != null ? cityName.hashCode() : 0 );
        result = 31 * result + ( countryName != null ? countryName.hashCode() : 0 );
        result = 31 * result + ( phoneAreaCode != null ? phoneAreaCode.hashCode() : 0 );
        result = 31 * result + ( phoneCountryCode != null ? phoneCountryCode.hashCode() : 0 );
        result = 31 * result + ( phoneNumber != null ? phoneNumber.hashCode() : 0 );
        result = 31 * result + ( faxNumber != null ? faxNumber.hashCode() : 0 );
        result = 31 * result + ( postalCode != null ? postalCode.hashCode() : 0 );
        result = 31 * result + ( fullPhoneNumber != null ? fullPhoneNumber.hashCode() : 0 );
        result = 31 * result + ( fullFaxNumber != null ? fullFaxNumber.hashCode() : 0 );
        return result;
    }

    /**
     * Puts every field in single quotes, so a null field appears as 'null'. The phone and fax
     * parts are printed as stored, not joined.
     */
    @Override
    public String toString() {
        return "Address{" +
               "address1='" + address1 + '\'' +
               ", address2='" + address2 + '\'' +
               ", address3='" + address3 + '\'' +
               ", address4='" + address4 + '\'' +
               ", cityName='" + cityName + '\'' +
               ", countryName='" + countryName + '\'' +
               ", phoneAreaCode='" + phoneAreaCode + '\'' +
               ", phoneCountryCode='" + phoneCountryCode + '\'' +
               ", phoneNumber='" + phoneNumber + '\'' +
               ", faxNumber='" + faxNumber + '\'' +
               ", postalCode='" + postalCode + '\'' +
               ", fullPhoneNumber='" + fullPhoneNumber + '\'' +
               ", fullFaxNumber='" + fullFaxNumber + '\'' +
               '}';
    }
}
