/*
 * A mutable value object holding everything about one booked rental: identity and status strings,
 * the customer profile, the car category, pricing terms, the pickup and dropoff quotes with their
 * station details, the booked insurance and equipment lists, the discount, the deposit and the
 * state flags. Most setters return this so that a caller can fill the object in one chain, but
 * setDepositCurrency and setState return void and end any chain. equals and hashCode both cover
 * all eighteen fields with null-safe comparisons. Two instances are therefore equal only when
 * every field matches, and changing any field after the object is placed in a hash-based
 * collection changes its hash.
 */
package com.belverex.europcar.model.reservation;

import com.belverex.europcar.model.car.CarCategory;
import com.belverex.europcar.model.equipment.ReservationEquipment;
import com.belverex.europcar.model.insurance.Insurance;
import com.belverex.europcar.model.profile.ReservationProfile;

import java.util.List;

public class Reservation {

    private String countryOfResidence;
    private String reservationNumber;
    private String usedCreditCardType;
    private String status;
    private ReservationProfile customer;
    private CarCategory carCategory;
    /**
     * Pricing terms and the prepaid and pickup quotes; the field is named reservation although it
     * holds a ReservationInfo, not a nested Reservation.
     */
    private ReservationInfo reservation;
    /**
     * Pickup and dropoff each carry a date, a time and a station code and name; the matching
     * details fields below add the station summary, address and airport flag.
     */
    private ReservationQuote pickup;
    private ReservationQuote dropoff;
    private ReservationQuoteDetails pickupDetails;
    private ReservationQuoteDetails dropoffDetails;
    /**
     * Included and optional insurances are kept in two separate lists, and both are compared with
     * List.equals, so the same insurances in a different order make two reservations unequal.
     */
    private List<Insurance> bookedIncludedInsurances;
    private List<Insurance> bookedOptionnalInsurances;
    private List<ReservationEquipment> bookedEquipments;
    private DiscountInformation discountInformation;
    /**
     * ReservationInfo has its own depositAmount as well; the two are separate fields and nothing
     * in this class copies one into the other.
     */
    private String depositAmount;
    private String depositCurrency;
    private ReservationState state;


    /**
     * True whenever any DiscountInformation object is set, whatever it contains; null is the only
     * way to mark no discount.
     */
    public boolean hasDiscountInformation() {
        return discountInformation != null;
    }

    public String getCountryOfResidence() {
        return countryOfResidence;
    }

    public Reservation setCountryOfResidence(String countryOfResidence) {
        this.countryOfResidence = countryOfResidence;
        return this;
    }

    public String getReservationNumber() {
        return reservationNumber;
    }

    public Reservation setReservationNumber(String reservationNumber) {
        this.reservationNumber = reservationNumber;
        return this;
    }

    public String getUsedCreditCardType() {
        return usedCreditCardType;
    }

    public Reservation setUsedCreditCardType(String usedCreditCardType) {
        this.usedCreditCardType = usedCreditCardType;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public Reservation setStatus(String status) {
        this.status = status;
        return this;
    }

    public ReservationProfile getCustomer() {
        return customer;
    }

    public Reservation setCustomer(ReservationProfile customer) {
        this.customer = customer;
        return this;
    }

    public CarCategory getCarCategory() {
        return carCategory;
    }

    public Reservation setCarCategory(CarCategory carCategory) {
        this.carCategory = carCategory;
        return this;
    }

    public ReservationInfo getReservation() {
        return reservation;
    }

    public Reservation setReservation(ReservationInfo reservation) {
        this.reservation = reservation;
        return this;
    }

    public ReservationQuote getPickup() {
        return pickup;
    }

    public Reservation setPickup(ReservationQuote pickup) {
        this.pickup = pickup;
        return this;
    }

    public ReservationQuote getDropoff() {
        return dropoff;
    }

    public Reservation setDropoff(ReservationQuote dropoff) {
        this.dropoff = dropoff;
        return this;
    }

    public ReservationQuoteDetails getPickupDetails() {
        return pickupDetails;
    }

    public Reservation setPickupDetails(ReservationQuoteDetails pickupDetails) {
        this.pickupDetails = pickupDetails;
        return this;
    }

    public ReservationQuoteDetails getDropoffDetails() {
        return dropoffDetails;
    }

    public Reservation setDropoffDetails(ReservationQuoteDetails dropoffDetails) {
        this.dropoffDetails = dropoffDetails;
        return this;
    }

    /**
     * Returns the stored list itself, so a caller who adds or removes elements changes this
     * reservation, including its equals and hashCode results.
     */
    public List<Insurance> getBookedIncludedInsurances() {
        return bookedIncludedInsurances;
    }

    /**
     * Stores the caller's list reference as given; later changes the caller makes to that list
     * show up here.
     */
    public Reservation setBookedIncludedInsurances(List<Insurance> bookedIncludedInsurances) {
        this.bookedIncludedInsurances = bookedIncludedInsurances;
        return this;
    }

    public List<Insurance> getBookedOptionnalInsurances() {
        return bookedOptionnalInsurances;
    }

    public Reservation setBookedOptionnalInsurances(List<Insurance> bookedOptionnalInsurances) {
        this.bookedOptionnalInsurances = bookedOptionnalInsurances;
        return this;
    }

    public List<ReservationEquipment> getBookedEquipments() {
        return bookedEquipments;
    }

    public Reservation setBookedEquipments(List<ReservationEquipment> bookedEquipments) {
        this.bookedEquipments = bookedEquipments;
        return this;
    }

    public DiscountInformation getDiscountInformation() {
        return discountInformation;
    }

    public Reservation setDiscountInformation(DiscountInformation discountInformation) {
        this.discountInformation = discountInformation;
        return this;
    }

    public String getDepositAmount() {
        return depositAmount;
    }

    public Reservation setDepositAmount(String depositAmount) {
        this.depositAmount = depositAmount;
        return this;
    }

    public String getDepositCurrency() {
        return depositCurrency;
    }

    /**
     * Returns void, unlike most setters, so it cannot sit in the middle of a chain and must be
     * called as its own statement.
     */
    public void setDepositCurrency(String depositCurrency) {
        this.depositCurrency = depositCurrency;
    }

    public ReservationState getState() {
        return state;
    }

    /**
     * Also returns void; the state is usually set after the chained setters have run.
     */
    public void setState(ReservationState state) {
        this.state = state;
    }

    /**
     * Requires the exact same runtime class through getClass, so an instance of a subclass never
     * equals a plain Reservation. Each field test treats two nulls as equal and null against
     * non-null as unequal, and the method returns false at the first field that differs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Reservation that = (Reservation) o;

        if (reservationNumber != null
                ? !reservationNumber.equals(that.reservationNumber)
                : that.reservationNumber != null) return false;
        if (countryOfResidence != null
                ? !countryOfResidence.equals(that.countryOfResidence)
                : that.countryOfResidence != null) return false;
        if (usedCreditCardType != null
                ? !usedCreditCardType.equals(that.usedCreditCardType)
                : that.usedCreditCardType != null) return false;
        if (status != null ? !status.equals(that.status) : that.status != null) return false;
        if (customer != null ? !customer.equals(that.customer) : that.customer != null)
            return false;
        if (carCategory != null ? !carCategory.equals(that.carCategory) : that.carCategory != null)
            return false;
        if (reservation != null
                ? !reservation.equals(that.reservation)
                : that.reservation != null) return false;
        if (pickup != null ? !pickup.equals(that.pickup) : that.pickup != null) return false;
        if (dropoff != null ? !dropoff.equals(that.dropoff) : that.dropoff != null) return false;
        if (pickupDetails != null
                ? !pickupDetails.equals(that.pickupDetails)
                : that.pickupDetails != null) return false;
        if (dropoffDetails != null
                ? !dropoffDetails.equals(that.dropoffDetails)
                : that.dropoffDetails != null) return false;
        if (bookedIncludedInsurances != null
                ? !bookedIncludedInsurances.equals(that.bookedIncludedInsurances)
                : that.bookedIncludedInsurances != null) return false;
        if (bookedOptionnalInsurances != null
                ? !bookedOptionnalInsurances.equals(that.bookedOptionnalInsurances)
                : that.bookedOptionnalInsurances != null) return false;
        if (bookedEquipments != null
                ? !bookedEquipments.equals(that.bookedEquipments)
                : that.bookedEquipments != null) return false;
        if (discountInformation != null
                ? !discountInformation.equals(that.discountInformation)
                : that.discountInformation != null) return false;
        if (depositAmount != null
                ? !depositAmount.equals(that.depositAmount)
                : that.depositAmount != null) return false;
        if (depositCurrency != null
                ? !depositCurrency.equals(that.depositCurrency)
                : that.depositCurrency != null) return false;
        // The last field's comparison is returned directly, which ends the method once all
        // seventeen earlier fields have matched.
        return state != null ? state.equals(that.state) : that.state == null;
    }

    /**
     * Starts from the hash of countryOfResidence, then for each further field multiplies the
     * running result by 31 and adds that field's hash, using 0 for null. The int arithmetic wraps
     * silently on overflow. For example, with only reservationNumber set, to a value whose hash is
     * h, the result is 31*0+h = h after the second field, and the sixteen null fields that follow
     * each multiply it by 31. It uses the same fields as equals, so equal objects always hash
     * alike.
     */
    @Override public int hashCode() {
        int result = countryOfResidence != null ? countryOfResidence.hashCode() : 0;
        result = 31 * result + (reservationNumber != null ? reservationNumber.hashCode() : 0);
        result = 31 * result + (usedCreditCardType != null ? usedCreditCardType.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (customer != null ? customer.hashCode() : 0);
        result = 31 * result + (carCategory != null ? carCategory.hashCode() : 0);
        result = 31 * result + (reservation != null ? reservation.hashCode() : 0);
        result = 31 * result + (pickup != null ? pickup.hashCode() : 0);
        result = 31 * result + (dropoff != null ? dropoff.hashCode() : 0);
        result = 31 * result + (pickupDetails != null ? pickupDetails.hashCode() : 0);
        result = 31 * result + (dropoffDetails != null ? dropoffDetails.hashCode() : 0);
        result = 31 * result
                + (bookedIncludedInsurances != null ? bookedIncludedInsurances.hashCode() : 0);
        result = 31 * result
                + (bookedOptionnalInsurances != null ? bookedOptionnalInsurances.hashCode() : 0);
        result = 31 * result + (bookedEquipments != null ? bookedEquipments.hashCode() : 0);
        result = 31 * result + (discountInformation != null ? discountInformation.hashCode() : 0);
        result = 31 * result + (depositAmount != null ? depositAmount.hashCode() : 0);
        result = 31 * result + (depositCurrency != null ? depositCurrency.hashCode() : 0);
        result = 31 * result + (state != null ? state.hashCode() : 0);
        return result;
    }

    /**
     * String fields are wrapped in single quotes except reservationNumber, which is printed bare;
     * null fields print as null, and nested objects print through their own toString.
     */
    @Override public String toString() {
        return "Reservation{" +
                "countryOfResidence='" + countryOfResidence + '\'' +
                ", reservationNumber=" + reservationNumber +
                ", usedCreditCardType='" + usedCreditCardType + '\'' +
                ", status='" + status + '\'' +
                ", customer=" + customer +
                ", carCategory=" + carCategory +
                ", reservation=" + reservation +
                ", pickup=" + pickup +
                ", dropoff=" + dropoff +
                ", pickupDetails=" + pickupDetails +
                ", dropoffDetails=" + dropoffDetails +
                ", bookedIncludedInsurances=" + bookedIncludedInsurances +
                ", bookedOptionnalInsurances=" + bookedOptionnalInsurances +
                ", bookedEquipments=" + bookedEquipments +
                ", discountInformation=" + discountInformation +
                ", depositAmount='" + depositAmount + '\'' +
                ", depositCurrency='" + depositCurrency + '\'' +
                ", state=" + state +
                '}';
    }

}
