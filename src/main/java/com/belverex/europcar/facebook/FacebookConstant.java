/*
 * Holds the event names and Bundle parameter keys used when logging app events; the class cannot
 * be instantiated and only exposes constants.
 */
package com.belverex.europcar.facebook;

public class FacebookConstant {

    /**
     * Private, so callers reach the constants statically and never create an instance; the
     * explicit super call adds nothing beyond Object's constructor.
     */
    private FacebookConstant() {
    	super();
    }
    
    /**
     * Keys for parameters attached to logged events; FacebookAnalytic itself fills
     * PARAM_USER_COUNTRY from the current reservation, so editing any text here changes the key
     * recorded with each event.
     */
    public static final String PARAM_AMOUNT                            = "Amount";
    public static final String PARAM_AGENCY                            = "Agency";
    public static final String PARAM_CURRENCY                          = "Currency";
    public static final String PARAM_VEHICLE_CATEGORY                  = "Vehicle Category";
    public static final String PARAM_VEHICLE_CODE                      = "Vehicle Code";
    public static final String PARAM_COUNTRY                           = "Country";
    public static final String PARAM_PREPAID                           = "Prepaid";
    public static final String PARAM_USER_COUNTRY                      = "User Country";

    /**
     * Event names meant as the eventName argument of FacebookAnalytic.sendTag; the text is exactly
     * what the logger records, so editing a value changes the name recorded for that event.
     */
    public static final String EVENT_PRIVACY_POLICY                    = "Privacy Policy";
    public static final String EVENT_TERM_AND_CONDITION                = "Term And Condition";
    public static final String EVENT_GENERAL_CONDITION                 = "General Condition";
    public static final String EVENT_CONTACT                           = "Contact";
    public static final String EVENT_ACCOUNT_CREATED                   = "Account Created";

    // Europcar Event
    public static final String EVENT_PROFIL                            = "Profil";
    public static final String EVENT_FIND_AN_AGENCY                    = "Find An Agency";
    public static final String EVENT_MANAGE_BOOKINGS_BY_EMAIL          = "Manage Bookings By Email";
    public static final String EVENT_MANAGE_BOOKINGS_BY_NAME           = "Manage Bookings By Name";
    public static final String EVENT_MANAGE_BOOKINGS_BY_DATES          = "Manage Bookings By Dates";
    public static final String EVENT_SELECT_COUNTRY                    = "Select Country";
    public static final String EVENT_SELECT_CITY                       = "Select City";
    public static final String EVENT_SELECT_AGENCY                     = "Select Agency";
    public static final String EVENT_AGENCY_DETAIL                     = "Agency Detail";
    /**
     * Has the same text as PARAM_VEHICLE_CATEGORY, but is declared among the event names while the
     * other is a parameter key, so changing one does not require changing the other.
     */
    public static final String EVENT_VEHICLE_CATEGORY                  = "Vehicle Category";
    public static final String EVENT_SEARCH_LIST                       = "Search List";
    public static final String EVENT_VEHICLE_DETAILS                   = "Vehicle Details";
    public static final String EVENT_VEHICLE_DETAILS_ZOOM              = "Vehicle Details Zoom";
}
