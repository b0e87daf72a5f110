/*
 * Static wrappers around the A4S analytics SDK that turn account, reservation, quote, price,
 * station and extras data into string key/value bundles. Every send method funnels its bundle
 * through updateDeviceInfo. Some methods also fire a tracked event or lead. The key constants name
 * the device-info fields, and the enum pairs event names with codes. A pair of date helpers
 * converts Joda DateTime values to java.util.Date through a shared yyyy-MM-dd HH:mm:ss text form.
 */
package com.belverex.europcar.manager.ad4s;

import android.content.Context;
import android.os.Bundle;

import com.ad4screen.sdk.A4S;
import com.ad4screen.sdk.analytics.Cart;
import com.ad4screen.sdk.analytics.Lead;
import com.ad4screen.sdk.analytics.Purchase;
import com.belverex.europcar.data.Account;
import com.belverex.europcar.data.SelectedExtras;
import com.belverex.europcar.data.StoredReservation;
import com.belverex.europcar.model.price.PriceOverview;
import com.belverex.europcar.model.quote.Quote;
import com.belverex.europcar.model.reservation.Reservation;
import com.belverex.europcar.model.station.StationSummary;
import com.belverex.europcar.util.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class A4SHelper {

    // PUSH NOTIFICATION

    public static void setPushNotifLocked(Context context, boolean on) {
        // Passes the flag straight to the SDK for the given context.
        A4S.get(context).setPushNotificationLocked(on);
    }


    /**
     * Uses the same pattern as DATEDATEFORMAT, so text printed by toFormatDate can be parsed back
     * by toDate.
     */
    public static final DateTimeFormatter DATEFORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
    public static final String JODADATEFORMAT="yyyy-MM-dd HH:mm:ss";
    public static final String DATEDATEFORMAT="yyyy-MM-dd HH:mm:ss";
    /**
     * Keys under which values are put into device-info bundles; the receiving side sees exactly
     * these strings.
     */
    public static final String ACRISS_CODE = "acriss_code";
    public static final String OPTION_ASSURANCE = "option_assurance";
    public static final String OPTION_EQUIPEMENT = "option_equipement";
    public static final String OPTION_CONDUCTEUR_SUPP = "option_conducteur_supp";
    public static final String LAST_REVENUE = "last_revenue";
    public static final String STATION_NAME_PICKUP = "station_name_pickup";
    public static final String STATION_NAME_RETURN = "station_name_return";
    public static final String DATE_PICKUP = "pickup_date";
    public static final String DATE_RETURN = "return_date";
    public static final String LEAD_TIME = "lead_time";
    public static final String STATION_ADRESS_PICKUP = "station_adress_pickup";
    public static final String STATION_ADRESS_RETURN = "station_adress_return";
    public static final String STATION_COUNTRY_PICKUP = "station_country_pickup";
    public static final String STATION_COUNTRY_RETURN = "station_country_return";
    public static final String EMAIL = "email";
    public static final String PRENOM = "prenom";
    public static final String NOM = "nom";
    public static final String ORDER_ID = "order_id";




    /*
    ANALYTICS A4S
     */

    public enum TRACKING_EVENT{
        /**
         * Each constant carries the name and numeric code passed together to trackEvent.
         */
        TRACK_CART ("TrackCart", 30),
        TRACK_CANCEL_CART("TrackEvent", 1001);

        private final String eventName;
        private final long eventCode;

        TRACKING_EVENT(String eventName, long eventCode){
            this.eventName = eventName;
            this.eventCode = eventCode;
        }
        public String getEventName() {
            return eventName;
        }
        public long getEventCode() { return eventCode; }
    }

    /**
     * Forwards the code and name unchanged to the SDK.
     */
    public static void trackEvent(Context context, long eventCode, String eventName){
        A4S.get(context).trackEvent(eventCode, eventName);
    }

    public static void trackPurshase(Context context, Purchase pCart){
        A4S.get(context).trackPurchase(pCart);
    }

    public static void trackAddCart(Context context, Cart pCart){
        A4S.get(context).trackAddToCart(pCart);
    }

    public static void trackLead(Context context, Lead pLead){
        A4S.get(context).trackLead(pLead);
    }

    /*
    Ad4screen method
     */

    public static void updateDeviceInfo(Context context, Bundle pInfo){
        // Common exit point for every bundle built in this class; only the keys actually put into
        // the bundle are sent.
        A4S.get(context).updateDeviceInfo(pInfo);
    }

    /*
    A4S Specific point
     */

    public static void a4SSendAccountInfo(Context mContext, Account account){
        // The account must be non-null; only a non-null email or first name is added, so the
        // bundle may be empty.
        Bundle infoBundle = new Bundle();
        if(account.getEmail() != null) {
            infoBundle.putString(A4SHelper.EMAIL, account.getEmail());
        }
        if(account.getFirstName() != null){
            infoBundle.putString(A4SHelper.PRENOM, account.getFirstName());
        }

        updateDeviceInfo(mContext, infoBundle);
    }

    public static void a4SSendReservationPaying(Context mContext, String email, String firstname, String lastname){
        // Fires the cart event first, then sends the three identity strings, which are put in the
        // bundle even when null.
        trackEvent(mContext, TRACKING_EVENT.TRACK_CART.getEventCode(), TRACKING_EVENT.TRACK_CART.getEventName());

        Bundle infoBundle = new Bundle();

        infoBundle.putString(A4SHelper.EMAIL, email);
        infoBundle.putString(A4SHelper.PRENOM, firstname);
        infoBundle.putString(A4SHelper.NOM, lastname);

        updateDeviceInfo(mContext, infoBundle);
    }

    public static void a4SSendReservationOverview(Context mContext, Reservation reservation, StoredReservation storedReservation, Quote quote, PriceOverview priceOverview){
        // Only quote and priceOverview are null-checked; storedReservation and reservation are
        // dereferenced directly, so both must be non-null.
        Bundle infoBundle = new Bundle();

        if(quote != null) {
            if (quote.getCarCategory() != null) {
                if (quote.getCarCategory().getCarCategoryCode() != null) {
                    infoBundle.putString(A4SHelper.ACRISS_CODE, quote.getCarCategory().getCarCategoryCode());

                }
            }
        }
        if(priceOverview != null){
            // Float.toString gives, for example, "123.5" for a total of 123.5f.
            infoBundle.putString(A4SHelper.LAST_REVENUE, ""+Float.toString(priceOverview.getTotalPrice()));

        }
        if(storedReservation.getPickupStationName() != null) {
            if (storedReservation.getPickupStationName().get() != null) {
                infoBundle.putString(A4SHelper.STATION_NAME_PICKUP, storedReservation.getPickupStationName().get());
            }
        }

        // Uses the drop-off station name when present; otherwise it reuses the pickup name as the
        // return station.
        if(storedReservation.getDropoffStationName() != null && storedReservation.getDropoffStationName().get() != null) {
            infoBundle.putString(A4SHelper.STATION_NAME_RETURN, storedReservation.getDropoffStationName().get());
        }else if(storedReservation.getPickupStationName() != null) {
            if (storedReservation.getPickupStationName().get() != null) {
                infoBundle.putString(A4SHelper.STATION_NAME_RETURN, storedReservation.getPickupStationName().get());
            }
        }

        updateDeviceInfo(mContext, infoBundle);

        // Defaults to 0 when there is no discount information, so the lead is then sent with id
        // "0" and an empty second value.
        long reservationId = 0;
        if(reservation.getDiscountInformation() != null) {
            reservationId = reservation.getDiscountInformation().getEuropcarId();
        }
        trackLead(mContext, new Lead(""+reservationId, ""));
    }

    public static void a4SSendInfoCarStation(Context mContext, StoredReservation storedReservation, Quote quote, PriceOverview priceOverview){
        // Same car, price and station fields as the overview sender, but nothing is sent when
        // storedReservation is null, and no lead is tracked.
        Bundle infoBundle = new Bundle();

        if(storedReservation != null) {
            // Acriss
            if (quote != null) {
                if (quote.getCarCategory() != null) {
                    if (quote.getCarCategory().getCarCategoryCode() != null) {
                        infoBundle.putString(A4SHelper.ACRISS_CODE, quote.getCarCategory().getCarCategoryCode());

                    }
                }
            }

            // Price overview
            if (priceOverview != null) {
                infoBundle.putString(A4SHelper.LAST_REVENUE, "" + Float.toString(priceOverview.getTotalPrice()));

            }

            // Station
            if (storedReservation.getPickupStationName() != null) {
                if (storedReservation.getPickupStationName().get() != null) {
                    infoBundle.putString(A4SHelper.STATION_NAME_PICKUP, storedReservation.getPickupStationName().get());

                }
            }


            if (storedReservation.getDropoffStationName() != null && storedReservation.getDropoffStationName().get() != null) {
                infoBundle.putString(A4SHelper.STATION_NAME_RETURN, storedReservation.getDropoffStationName().get());

            } else if (storedReservation.getPickupStationName() != null) {
                if (storedReservation.getPickupStationName().get() != null) {
                    infoBundle.putString(A4SHelper.STATION_NAME_RETURN, storedReservation.getPickupStationName().get());

                }
            }

            updateDeviceInfo(mContext, infoBundle);
        }
    }


    public static void a4SSendOption(Context mContext, SelectedExtras extras){
        // Nothing is sent when extras is null; the equipment list and the additional-driver count
        // both come from the equipment list.
        Bundle infoBundle = new Bundle();
        if(extras != null) {
            if (extras.getEquipments() != null) {
                infoBundle.putString(A4SHelper.OPTION_EQUIPEMENT, String.valueOf(StringUtils.getListOfExtraEquipement(extras.getEquipments())));
                infoBundle.putString(A4SHelper.OPTION_CONDUCTEUR_SUPP, String.valueOf(StringUtils.getNbConductor(extras.getEquipments())));

            }

            // A null or empty insurance selection is reported as the literal "[BASIC]".
            if (extras.getInsurances() != null && !extras.isInsurancesEmpty()) {
                infoBundle.putString(A4SHelper.OPTION_ASSURANCE, String.valueOf(StringUtils.getListOfExtraInsurance(extras.getInsurances())));
            }else {
                infoBundle.putString(A4SHelper.OPTION_ASSURANCE, "[BASIC]");
            } // If there's nothing, it's basic

            updateDeviceInfo(mContext, infoBundle);
        }
    }


    public static void a4SSendFindActivity(Context mContext, StoredReservation storedReservation, StationSummary stationPickup, StationSummary stationDropoff, DateTime datePickup, DateTime dateDropoff){

        // Nothing is sent when storedReservation is null; each date or station key is added only
        // when its source value is present.
        Bundle infoBundle = new Bundle();
        if (storedReservation != null) {
            if(datePickup != null) {
                // Converts the Joda value to a java.util.Date by printing and re-parsing it.
                // toDate returns null on a parse failure, and the pickup date is then left out.
                Date tempDate = toDate(toFormatDate(datePickup));

                if(tempDate != null) {
                    // The output pattern adds a time-zone name to the date and time, for example
                    // 2024-05-01 10:00:00 CEST.
                    infoBundle.putString(A4SHelper.DATE_PICKUP, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz").format(tempDate));
                }

                // Counts whole days from now to pickup, rounded toward zero; for example, a pickup
                // 2.5 days ahead gives "2", and a pickup in the past gives a negative number.
                String diffDays = Integer.toString(Days.daysBetween(new DateTime(), datePickup).getDays());
                // The lead time is added only when the stored reservation has a drop-off date.
                if (storedReservation.getDropoffDateTime() != null) {
                    if (storedReservation.getDropoffDateTime().toString() != null) {
                        infoBundle.putString(A4SHelper.LEAD_TIME, "" + diffDays);
                    }
                }
            }

            if(dateDropoff != null) {
                Date tempDate = toDate(toFormatDate(dateDropoff));

                if(tempDate != null) {
                    infoBundle.putString(A4SHelper.DATE_RETURN, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz").format(tempDate));
                }
            }

            // Falls back to the pickup station when no drop-off station is given, so the return
            // keys then repeat the pickup station.
            StationSummary stationDrop = stationDropoff != null ? stationDropoff : stationPickup;


            // Address, country and label are added together, and only when the station has details
            // with a non-null address.
            if(stationPickup != null) {
                if(stationPickup.getDetails() != null) {
                    if(stationPickup.getDetails().getAddress() != null) {
                        infoBundle.putString(A4SHelper.STATION_ADRESS_PICKUP, stationPickup.getDetails().getAddress());

                        infoBundle.putString(A4SHelper.STATION_COUNTRY_PICKUP, stationPickup.getCountry());

                        infoBundle.putString(A4SHelper.STATION_NAME_PICKUP, stationPickup.getLabel());
                    }
                }
            }


            if(stationDrop != null) {
                if(stationDrop.getDetails() != null) {
                    if(stationDrop.getDetails().getAddress() != null) {
                        infoBundle.putString(A4SHelper.STATION_ADRESS_RETURN, stationDrop.getDetails().getAddress());

                        infoBundle.putString(A4SHelper.STATION_COUNTRY_RETURN, stationDrop.getCountry());

                        infoBundle.putString(A4SHelper.STATION_NAME_RETURN, stationDrop.getLabel());
                    }
                }
            }
            updateDeviceInfo(mContext, infoBundle);
        }
    }




    /*
    DATE METHOD FROM JODA TO DATE
     */

    public static String toFormatDate(DateTime dateTime){
        // Prints in the DateTime's own zone using the yyyy-MM-dd HH:mm:ss pattern.
        return DATEFORMATTER.print(dateTime);
    }
    public static Date toDate(String dateStr){
        // A new SimpleDateFormat is built on each call. Parsing uses the English locale and the
        // default time zone.
        DateFormat pattern = new SimpleDateFormat(DATEDATEFORMAT, Locale.ENGLISH);
        Date date = null;

        try {
            // On a ParseException the stack trace is printed and null is returned.
            date = pattern.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;

    }

    public static void a4SSendOrderId(Context mContext, Reservation reservationSent){
        // The reservation must be non-null; the order id is added only when a reservation number
        // is present.
        Bundle infoBundle = new Bundle();
        if(reservationSent.getReservationNumber() != null) {
            infoBundle.putString(A4SHelper.ORDER_ID, reservationSent.getReservationNumber());
        }
        updateDeviceInfo(mContext, infoBundle);
    }
}
