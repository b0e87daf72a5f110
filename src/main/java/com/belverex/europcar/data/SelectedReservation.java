/*
 * Process-wide holder for the reservation being worked on, together with the JSON request
 * parameters, credit card and coupon that go with it. fillFromSearchReservation copies the fields
 * of a search result into the held Reservation, creating one if none is held. clean resets all
 * four references to null while keeping the shared instance.
 */
package com.belverex.europcar.data;

import com.belverex.europcar.model.car.CarCategory;
import com.belverex.europcar.model.coupon.Coupon;
import com.belverex.europcar.model.creditcard.CreditCard;
import com.belverex.europcar.model.profile.ReservationProfile;
import com.belverex.europcar.model.reservation.Reservation;
import com.belverex.europcar.model.searchreservation.SearchReservation;

import org.json.JSONObject;

public class SelectedReservation {

    private static SelectedReservation mInstance;
    private JSONObject requestParam;
    private Reservation reservation;
    private CreditCard cc;
    private Coupon coupon;

    private SelectedReservation() {
        this.requestParam = null;
        this.reservation = null;
        this.cc = null;
        this.coupon = null;
    }

    /**
     * Created on the first call and shared afterwards; clean empties it instead of replacing it.
     */
    public static SelectedReservation getInstance() {
        if(mInstance == null) {
            mInstance = new SelectedReservation();
        }
        return mInstance;
    }

    public void fillFromSearchReservation(final SearchReservation searchReservation) {
        // An existing reservation is reused, so any field not copied below keeps its previous
        // value.
        if (reservation == null) {
            reservation = new Reservation();
        }

        reservation.setDepositAmount(searchReservation.getDepositAmount());
        reservation.setDepositCurrency(searchReservation.getDepositCurrency());

        // A fresh profile replaces any earlier customer; every field is read from the search
        // result's customer, which must be non-null or this throws.
        ReservationProfile reservationProfile = new ReservationProfile();

        reservationProfile.setLastName(searchReservation.getCustomer().getDriverLastName());
        reservationProfile.setFirstName(searchReservation.getCustomer().getDriverFirstName());
        reservationProfile.setEmail(searchReservation.getCustomer().getContactEmail());
        reservationProfile.setPhoneNumber(searchReservation.getCustomer().getContactPhoneNumber());
        reservationProfile.setCountryCode(searchReservation.getCustomer().getDriverCountryOfResidence());
        reservationProfile.setDriverId(searchReservation.getCustomer().getDriverId());
        reservation.setCustomer(reservationProfile);
        reservation.setReservationNumber(searchReservation.getReservationNumber());

        // A new car category replaces the old one; its status comes from the search result's
        // status code, separate from the reservation state set below.
        CarCategory carCategory = new CarCategory();

        carCategory.setStatus(searchReservation.getStatusCode());
        carCategory.setImageUrl(searchReservation.getCarCategoryImageUrl());
        carCategory.setCarCategoryCode(searchReservation.getCarCategoryCode());
        carCategory.setSampleCar(searchReservation.getSampleCar());
        reservation.setCarCategory(carCategory);

        reservation.setState(searchReservation.getState());

        // The search result's checkout becomes the pickup and its checkin becomes the dropoff.
        reservation.setPickup(searchReservation.getCheckout());
        reservation.setDropoff(searchReservation.getCheckin());
    }

    public void clean() {
        this.reservation = null;
        this.requestParam = null;
        this.cc = null;
        this.coupon = null;
    }

    public JSONObject getRequestParam() {
        return requestParam;
    }

    public void setRequestParam(JSONObject requestParam) {
        this.requestParam = requestParam;
    }

    public Reservation getReservation() {
        return reservation;
    }

    public void setReservation(Reservation reservation) {
        this.reservation = reservation;
    }

    public CreditCard getCc() {
        return cc;
    }

    public void setCc(CreditCard cc) {
        this.cc = cc;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }
}
