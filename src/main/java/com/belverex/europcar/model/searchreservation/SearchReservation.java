/*
 * Carries one reservation's search result as a mutable serializable bean whose fields are filled
 * through setters after the empty constructor. buildSearchCustomer is the only member that
 * assembles a nested value, filling the customer from a Customer or, failing that, from Saves.
 * equals and hashCode both cover all 21 fields. Changing a field, or mutating a list or nested
 * object held by reference, can therefore change the hash of an instance already placed in a
 * hash-based collection.
 */
package com.belverex.europcar.model.searchreservation;

import android.support.annotation.Nullable;

import com.belverex.europcar.manager.Saves;
import com.belverex.europcar.model.coupon.Coupon;
import com.belverex.europcar.model.customer.Customer;
import com.belverex.europcar.model.datetime.TimeStamp;
import com.belverex.europcar.model.equipment.Equipment;
import com.belverex.europcar.model.insurance.Insurance;
import com.belverex.europcar.model.reservation.ReservationQuote;
import com.belverex.europcar.model.reservation.ReservationState;

import java.io.Serializable;
import java.util.List;

public class SearchReservation implements Serializable {

	/**
	 * Fixed stream version for Java serialization, also returned by the static
	 * getSerialVersionUID.
	 */
	private static final long serialVersionUID = -1919382394187371776L;

	private String carCategoryCode;
	private String sampleCar;
	private String carCategoryImageUrl;
	private String depositAmount;
	private String depositCurrency;
	private ReservationQuote checkin;
	private ReservationQuote checkout;
	private String statusCode;
	private String reservationNumber;
	/**
	 * Primitive int that reads 0 until set; equals compares it with == and hashCode adds it
	 * directly.
	 */
	private int contractId;
	private TimeStamp resTimeStamp;
	private String rateType;
	private TotalCharge totalCharge;
	private SearchCustomer customer;
	/**
	 * The setter stores the caller's list reference as is, so later changes to that list show up
	 * here and alter the results of equals and hashCode.
	 */
	private List<Equipment> requestedEquipments;
	private List<Insurance> requestedInsurances;
	private String flightNumber;
	private Coupon couponDetails;
	private ReservationState state;
	/**
	 * Null is an expected value here and is compared and hashed like any other null field.
	 */
	@Nullable
	private CollectionDelivery collection;
	@Nullable
	private CollectionDelivery delivery;

	public SearchReservation() {

	}

	public String getCarCategoryCode() {
		return carCategoryCode;
	}

	public void setCarCategoryCode(final String carCategoryCode) {
		this.carCategoryCode = carCategoryCode;
	}

	public String getSampleCar() {
		return sampleCar;
	}

	public void setSampleCar(final String sampleCar) {
		this.sampleCar = sampleCar;
	}

	public String getCarCategoryImageUrl() {
		return carCategoryImageUrl;
	}

	public void setCarCategoryImageUrl(final String carCategoryImageUrl) {
		this.carCategoryImageUrl = carCategoryImageUrl;
	}

	public String getDepositAmount() {
		return depositAmount;
	}

	public void setDepositAmount(final String depositAmount) {
		this.depositAmount = depositAmount;
	}

	public String getDepositCurrency() {
		return depositCurrency;
	}

	public void setDepositCurrency(final String depositCurrency) {
		this.depositCurrency = depositCurrency;
	}

	public ReservationQuote getCheckin() {
		return checkin;
	}

	public void setCheckin(final ReservationQuote checkin) {
		this.checkin = checkin;
	}

	public ReservationQuote getCheckout() {
		return checkout;
	}

	public void setCheckout(final ReservationQuote checkout) {
		this.checkout = checkout;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(final String statusCode) {
		this.statusCode = statusCode;
	}

	public String getReservationNumber() {
		return reservationNumber;
	}

	public void setReservationNumber(final String reservationNumber) {
		this.reservationNumber = reservationNumber;
	}

	public int getContractId() {
		return contractId;
	}

	public void setContractId(final int contractId) {
		this.contractId = contractId;
	}

	public TimeStamp getResTimeStamp() {
		return resTimeStamp;
	}

	public void setResTimeStamp(final TimeStamp resTimeStamp) {
		this.resTimeStamp = resTimeStamp;
	}

	public String getRateType() {
		return rateType;
	}

	public void setRateType(final String rateType) {
		this.rateType = rateType;
	}

	public TotalCharge getTotalCharge() {
		return totalCharge;
	}

	public void setTotalCharge(final TotalCharge totalCharge) {
		this.totalCharge = totalCharge;
	}

	public SearchCustomer getCustomer() {
		return customer;
	}

	public void setCustomer(final SearchCustomer customer) {
		this.customer = customer;
	}

	/**
	 * Always replaces the current customer with a new SearchCustomer. When both arguments are
	 * null, every string in it is null and driverId is 0. A non-null customer takes precedence, so
	 * saves is read only when customer is null.
	 */
	public void buildSearchCustomer(final Customer customer, final Saves saves) {
		SearchCustomer searchCustomer = new SearchCustomer();

		if(customer != null) {
			searchCustomer.setDriverId(customer.getDriverId());
			searchCustomer.setDriverFirstName(customer.getFirstName());
			searchCustomer.setDriverLastName(customer.getLastName());
			// The contact name comes from the full-name getter and is kept apart from the first
			// and last names set just above.
			searchCustomer.setContactName(customer.getCompletName());
			searchCustomer.setContactEmail(customer.getEmail());
			searchCustomer.setDriverCountryOfResidence(customer.getCountryOfRes());
			searchCustomer.setContactPhoneNumber(customer.getPhone());
			searchCustomer.setDateBirthday(customer.getDateBirthday());
		} else if(saves != null) {
			searchCustomer.setDriverId(saves.getDriverId());
			searchCustomer.setDriverFirstName(saves.getDriverFirstName());
			searchCustomer.setDriverLastName(saves.getDriverLastName());
			searchCustomer.setContactName(saves.getCompletName());
			searchCustomer.setDriverCountryOfResidence(saves.getCountryOfRes());
			searchCustomer.setContactPhoneNumber(saves.getPhone());
			searchCustomer.setDateBirthday(saves.getDateBirthday());
		}

		// Runs after either branch, so a customer from an earlier call or setter is never left in
		// place.
		this.setCustomer(searchCustomer);
	}

	public List<Equipment> getRequestedEquipments() {
		return requestedEquipments;
	}

	public void setRequestedEquipments(final List<Equipment> requestedEquipments) {
		this.requestedEquipments = requestedEquipments;
	}

	public List<Insurance> getRequestedInsurances() {
		return requestedInsurances;
	}

	public void setRequestedInsurances(final List<Insurance> requestedInsurances) {
		this.requestedInsurances = requestedInsurances;
	}

	public String getFlightNumber() {
		return flightNumber;
	}

	public void setFlightNumber(final String flightNumber) {
		this.flightNumber = flightNumber;
	}

	public Coupon getCouponDetails() {
		return couponDetails;
	}

	public void setCouponDetails(final Coupon couponDetails) {
		this.couponDetails = couponDetails;
	}

	public ReservationState getState() {
		return state;
	}

	public void setState(final ReservationState state) {
		this.state = state;
	}

	@Nullable
	public CollectionDelivery getCollection() {
		return collection;
	}

	public void setCollection(@Nullable final CollectionDelivery collection) {
		this.collection = collection;
	}

	@Nullable
	public CollectionDelivery getDelivery() {
		return delivery;
	}

	public void setDelivery(@Nullable final CollectionDelivery delivery) {
		this.delivery = delivery;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}

		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		SearchReservation that = (SearchReservation) o;

		if (reservationNumber != null ? !reservationNumber.equals(that.reservationNumber)
				: that.reservationNumber != null) {
			return false;
		}

		if (contractId != that.contractId) {
			return false;
		}

		if (carCategoryCode != null ? !carCategoryCode.equals(that.carCategoryCode)
				: that.carCategoryCode != null) {
			return false;
		}

		if (sampleCar != null ? !sampleCar.equals(that.sampleCar) : that.sampleCar != null) {
			return false;
		}

		if (carCategoryImageUrl != null ? !carCategoryImageUrl.equals(that.carCategoryImageUrl)
				: that.carCategoryImageUrl != null) {
			return false;
		}

		if (depositAmount != null ? !depositAmount.equals(that.depositAmount)
				: that.depositAmount != null) {
			return false;
		}

		if (depositCurrency != null ? !depositCurrency.equals(that.depositCurrency)
				: that.depositCurrency != null) {
			return false;
		}

		if (checkin != null ? !checkin.equals(that.checkin) : that.checkin != null) {
			return false;
		}

		if (checkout != null ? !checkout.equals(that.checkout) : that.checkout != null) {
			return false;
		}

		if (statusCode != null ? !statusCode.equals(that.statusCode) : that.statusCode != null) {
			return false;
		}

		if (resTimeStamp != null ? !resTimeStamp.equals(that.resTimeStamp)
				: that.resTimeStamp != null) {
			return false;
		}

		if (rateType != null ? !rateType.equals(that.rateType) : that.rateType != null) {
			return false;
		}

		if (totalCharge != null ? !totalCharge.equals(that.totalCharge) : that.totalCharge != null) {
			return false;
		}

		if (customer != null ? !customer.equals(that.customer) : that.customer != null) {
			return false;
		}

		if (requestedEquipments != null ? !requestedEquipments.equals(that.requestedEquipments)
				: that.requestedEquipments != null) {
			return false;
		}

		if (requestedInsurances != null ? !requestedInsurances.equals(that.requestedInsurances)
				: that.requestedInsurances != null) {
			return false;
		}

		if (flightNumber != null ? !flightNumber.equals(that.flightNumber)
				: that.flightNumber != null) {
			return false;
		}

		if (couponDetails != null ? !couponDetails.equals(that.couponDetails)
				: that.couponDetails != null) {
			return false;
		}

		if (state != null ? !state.equals(that.state) : that.state != null) {
			return false;
		}

		if (collection != null ? !collection.equals(that.collection) : that.collection != null) {
			return false;
		}

		// The last field returns its comparison directly instead of using another if; a null
		// delivery equals only a null delivery.
		return delivery != null ? delivery.equals(that.delivery) : that.delivery == null;

	}

	@Override
	public int hashCode() {
		int result;
		result = (carCategoryCode != null ? carCategoryCode.hashCode() : 0);

		result = 31 * result + (sampleCar != null ? sampleCar.hashCode() : 0);
		result = 31 * result + (carCategoryImageUrl != null ? carCategoryImageUrl.hashCode() : 0);
		result = 31 * result + (depositAmount != null ? depositAmount.hashCode() : 0);
		result = 31 * result + (depositCurrency != null ? depositCurrency.hashCode() : 0);
		result = 31 * result + (checkin != null ? checkin.hashCode() : 0);
		result = 31 * result + (checkout != null ? checkout.hashCode() : 0);
		result = 31 * result + (statusCode != null ? statusCode.hashCode() : 0);
		result = 31 * result + (reservationNumber != null ? reservationNumber.hashCode() : 0);
		result = 31 * result + contractId;
		result = 31 * result + (resTimeStamp != null ? resTimeStamp.hashCode() : 0);
		result = 31 * result + (rateType != null ? rateType.hashCode() : 0);
		result = 31 * result + (totalCharge != null ? totalCharge.hashCode() : 0);
		result = 31 * result + (customer != null ? customer.hashCode() : 0);
		result = 31 * result + (requestedEquipments != null ? requestedEquipments.hashCode() : 0);
		result = 31 * result + (requestedInsurances != null ? requestedInsurances.hashCode() : 0);
		result = 31 * result + (flightNumber != null ? flightNumber.hashCode() : 0);
		result = 31 * result + (couponDetails != null ? couponDetails.hashCode() : 0);
		result = 31 * result + (state != null ? state.hashCode() : 0);
		result = 31 * result + (collection != null ? collection.hashCode() : 0);
		result = 31 * result + (delivery != null ? delivery.hashCode() : 0);

		return result;
	}

	@Override
	public String toString() {
		return "SearchReservation{" +
				"carCategoryCode='" + carCategoryCode + '\'' +
				", sampleCar='" + sampleCar + '\'' +
				", carCategoryImageUrl='" + carCategoryImageUrl + '\'' +
				", depositAmount='" + depositAmount + '\'' +
				", depositCurrency='" + depositCurrency + '\'' +
				", checkin=" + checkin +
				", checkout=" + checkout +
				", statusCode='" + statusCode + '\'' +
				", reservationNumber=" + reservationNumber +
				", contractId=" + contractId +
				", resTimeStamp=" + resTimeStamp +
				", rateType='" + rateType + '\'' +
				", totalCharge=" + totalCharge +
				", customer=" + customer +
				", requestedEquipments=" + requestedEquipments +
				", requestedInsurances=" + requestedInsurances +
				", flightNumber='" + flightNumber + '\'' +
				", couponDetails=" + couponDetails +
				", state=" + state +
				", collection=" + collection +
				", delivery=" + delivery +
				'}';
	}

	/**
	 * Static accessor for the serialization constant; it reads no instance state.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
