/*
 * Gson maps the JSON keys emails and phones onto two lists of nested Email and Phone objects. A
 * list stays null when its key is absent, so readers must check for null before iterating.
 */
package com.belverex.europcar.model.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Contact means of a driver: e-mail addresses and phone numbers, each with its type ("Main",
 * "MainPhone", ...).
 */
public class ApproachPoint {

    @Expose
    @SerializedName("emails")
    private List<Email> emails = null;
    @Expose
    @SerializedName("phones")
    private List<Phone> phones = null;

    public List<Email> getEmails() {
        return emails;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    /**
     * Email holds one address with its type; both strings are null when the JSON lacks them.
     */
    public static class Email {

        @Expose
        @SerializedName("mailType")
        private String mailType;
        /**
         * The API spells the key with a single "d".
         */
        @Expose
        @SerializedName("mailAdress")
        private String mailAdress;

        public String getMailType() {
            return mailType;
        }

        public String getMailAdress() {
            return mailAdress;
        }
    }

    /**
     * Phone holds one number with its type. The number is kept as a string, so leading zeros and a
     * plus sign survive.
     */
    public static class Phone {

        @Expose
        @SerializedName("phoneType")
        private String phoneType;
        @Expose
        @SerializedName("phoneNumber")
        private String phoneNumber;

        public String getPhoneType() {
            return phoneType;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }
    }
}
