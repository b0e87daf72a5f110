/*
 * Keeps the rental booking being built in SharedPreferences, one wrapper per key, so the values
 * outlast any single instance created on the same preferences. The constructor binds every wrapper
 * and calls reset() when the dates or two core flags are unset. reset() sets the dates before the
 * winter check, which reads both of them. The date setters and copyValuesFrom() recompute the
 * winter flag after each change. getPPickup() and getPDropoff() turn the stored dates and station
 * codes into protobuf points of sale. Car and truck type are plain fields held only by this
 * instance, not in preferences.
 */
package com.belverex.europcar.data;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belverex.europcar.data.Type.CAR_TYPE;
import com.belverex.europcar.data.Type.TRUCK_SIZE;
import com.belverex.europcar.model.country.Country;
import com.belverex.europcar.model.rating.RateType;
import com.belverex.europcar.model.searchreservation.SearchReservation;
import com.belverex.europcar.model.station.StationDetails;
import com.belverex.europcar.protobuf.EuropcarCommon.PDiscountInformation;
import com.belverex.europcar.protobuf.EuropcarCommon.PPointOfSale;
import com.belverex.europcar.protobuf.Information.GetStationDetailsRequest;
import com.belverex.maps.StoredBoolean;
import com.belverex.maps.StoredDateTime;
import com.belverex.maps.StoredLong;
import com.belverex.maps.StoredString;
import com.belverex.maps.api.model.conversion.BasicProtobufConverter;

import org.joda.time.DateMidnight;
import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

/** Encapsulates the current reservation information being constructed */
public class StoredReservation {
	/**
	 * reset() writes this value into customerAge.
	 */
	private static final long MAX_AGE = 26;
	/**
	 * Days from today's midnight to the default pickup date in resetDateTime().
	 */
	private static final int TWO_DAYS = 2;
	/**
	 * Default rental length: resetDateTime() puts drop-off this many days after pickup, and
	 * setPickupDateTime() uses it when it pushes drop-off forward.
	 */
	private static final int THREE_DAYS = 3;
	/**
	 * Hour of day, on a 24-hour clock, given to both default dates; minutes are zero.
	 */
	private static final int DEFAULT_HOUR = 10;
	
	/** Dates bounding the winter bookings */
	public static final int MONTH_OF_YEAR_WINTER_START = 11;
	public static final int DAY_OF_MONTH_WINTER_START = 15;
	/**
	 * adjustBookingInWinter() builds both bounds in the pickup year. Months count from 1, so the
	 * season is taken as two ranges: before 15 April and after 15 November of that year.
	 */
	public static final int MONTH_OF_YEAR_WINTER_END = 4;
	public static final int DAY_OF_MONTH_WINTER_END = 15;
	
	
	/** indicates that the country of residence has been set manually */
	private final StoredBoolean isCustomCountryOfResidence;
	/** the country of residence */
	private final StoredCountry countryOfResidence;
	/** indicates whether to return the car to the same location */
	private final StoredBoolean returnToSameLocation;
	/** indicates whether the Europcar or contract id has been entered */
	private final StoredBoolean hasEuropcarOrContractId;
	/** the date and time the car is to be picked up */
	private final StoredDateTime pickupDateTime;
	/** the date and time the car is to be returned */
	private final StoredDateTime dropoffDateTime;
	/** country for the pick-up location */
	private final StoredCountry pickupCountry;
	/** the pick-up station ID */
	private final StoredString pickupStationCode;
	/** the pick-up station name */
	private final StoredString pickupStationName;
	/** the drop-off country if the drop-off location is not the same as the pick-up location */
	private final StoredCountry dropoffCountry;
	/** the drop-off station ID if the drop-off location is not the same as the pick-up location */
	private final StoredString dropoffStationCode;
	/** the drop-off station name if the drop-off location is not the same as the pick-up location */
	private final StoredString dropoffStationName;
	/** the Europcar ID - if supplied */
	private final StoredLong europcarId;
	/** the contract ID - if supplied (can be empty string) */
	private final StoredString contractId;
	/** whether the prepaid rate was selected */
	private final StoredBoolean prepaid;
	/** whether the car should be picked-up at an airport */
	private final StoredBoolean pickupAirport;
	/** title of the driver */
	private final StoredString title;
	/** the driver's first name */
	private final StoredString firstName;
	/** the driver's last name */
	private final StoredString lastName;
	/** the driver's email address */
	private final StoredString email;
	/** the driver's cell phone */
	private final StoredString cellPhone;
	/** the driver's dial code */
	private final StoredString dialCode;
	/** the driver's date of birth */
	private final StoredLong birthTime;
	/** code of the selected coupon */
	private final StoredString couponDetails;
	/** flag indicating whether the selected rent dates fall in winter */
	private final StoredBoolean bookingInWinter;
	
	/**
	 * Cleared to false by reset() and copyValuesFrom(); needSnowChain() reads it together with
	 * snowChainsMandatory.
	 */
	private final StoredBoolean isSnowTyreVehicle;
	private final StoredBoolean snowChainsMandatory;
	/**
	 * Cleared to false by reset() and changed through setYoungDriverMandatory().
	 */
	private final StoredBoolean youngDriverMandatory;
	private final StoredString youngDriverCode;
	/**
	 * Set to MAX_AGE by every reset().
	 */
	private StoredLong customerAge;
	

	/**
	 * Not backed by preferences, so reset() never touches it and it is lost with the instance; the
	 * getters read null as CAR.
	 */
	private CAR_TYPE carType;
	/**
	 * Also held only in memory; unlike carType it has no default.
	 */
	private TRUCK_SIZE truckType;
	
	/**
	 * The preference keys differ from the field names in places (pickupDate, birthDate, coupon,
	 * winterBooking). Changing a key string therefore loses the values saved under the old key.
	 */
	public StoredReservation(SharedPreferences prefs) {
		isCustomCountryOfResidence = new StoredBoolean(prefs, "isCustomCountryOfResidence");
		countryOfResidence = new StoredCountry(prefs, "countryOfResidence");
		returnToSameLocation = new StoredBoolean(prefs, "returnToSameLocation");
		hasEuropcarOrContractId = new StoredBoolean(prefs, "hasEuropcarOrContractId");
		pickupDateTime = new StoredDateTime(prefs, "pickupDate");
		dropoffDateTime = new StoredDateTime(prefs, "dropoffDate");
		pickupCountry = new StoredCountry(prefs, "pickupStationCountryCode");
		pickupStationCode = new StoredString(prefs, "pickupStationCode");
		pickupStationName = new StoredString(prefs, "pickupStationName");
		dropoffCountry = new StoredCountry(prefs, "dropoffStationCountryCode");
		dropoffStationCode = new StoredString(prefs, "dropoffStationCode");
		dropoffStationName = new StoredString(prefs, "dropoffStationName");
		europcarId = new StoredLong(prefs, "europcarId");
		contractId = new StoredString(prefs, "contractId");
		prepaid = new StoredBoolean(prefs, "prepaid");
		pickupAirport = new StoredBoolean(prefs, "pickupAirport");
		title = new StoredString(prefs, "title");
		firstName = new StoredString(prefs, "firstName");
		lastName = new StoredString(prefs, "lastName");
		email = new StoredString(prefs, "email");
		cellPhone = new StoredString(prefs, "cellPhone");
		dialCode = new StoredString(prefs, "dialCode");
		birthTime = new StoredLong(prefs, "birthDate");
		couponDetails = new StoredString(prefs, "coupon");
		bookingInWinter = new StoredBoolean(prefs, "winterBooking");
		isSnowTyreVehicle = new StoredBoolean(prefs, "isSnowTyreVehicle");
		snowChainsMandatory =  new StoredBoolean(prefs, "snowChainsMandatory");
		youngDriverMandatory = new StoredBoolean(prefs, "youngDriverMandatory");
		youngDriverCode = new StoredString(prefs, "youngDriverCode");
		customerAge = new StoredLong(prefs, "customerAge");
		
		
		// Only these four values are checked. If any reads null, as when nothing has been saved
		// yet, reset() fills in the booking defaults.
		if(getPickupDateTime() == null || getDropoffDateTime() == null ||
				returnToSameLocation.get() == null || hasEuropcarOrContractId.get() == null) {
			reset();
		}
	}
	
	/**
	 * Restores the booking defaults, but leaves the residence fields, europcarId and the driver's
	 * title, names, email, phone, dial code and birth time as they were.
	 */
	public void reset() {
		resetDateTime();

		returnToSameLocation.set(true);
		hasEuropcarOrContractId.set(false);
		
		pickupCountry.set(null);
		pickupStationCode.set(null);
		pickupStationName.set(null);
		
		dropoffCountry.set(null);
		dropoffStationCode.set(null);
		dropoffStationName.set(null);
		
		contractId.set(null);
		// Null rather than false; getPrepaid() reads null as false.
		prepaid.set(null);
		
		pickupAirport.set(false);
		couponDetails.set(null);
		
		// Must come after resetDateTime(), because it reads both dates; with the default dates the
		// flag follows the current season.
		adjustBookingInWinter();
		
		isSnowTyreVehicle.set(false);
		snowChainsMandatory.set(false);
		youngDriverMandatory.set(false);
		youngDriverCode.set(null);
		customerAge.set(MAX_AGE);
	}
	
	/**
	 * Clears both IDs but leaves hasEuropcarOrContractId as it is. getPDiscountInformation() then
	 * adds neither ID, since it skips a null or zero europcarId and an empty contract ID.
	 */
	public void logout() {
		contractId.set(null);
		europcarId.set(null);
	}
	
	/**
	 * The winter flag is not recomputed here. Callers other than reset() keep the old value until
	 * the next date change.
	 */
	public void resetDateTime() {
		// Example: called on the 3rd of a month, this gives a pickup on the 5th at 10:00 and a
		// drop-off on the 8th at 10:00, in the default time zone.
		DateMidnight date = new DateMidnight().plusDays(TWO_DAYS); 
		DateMidnight dateDropoff = date.plusDays(THREE_DAYS);
		
		// Rebuilt from the date fields so the time is DEFAULT_HOUR:00 instead of the midnight
		// carried by DateMidnight.
		pickupDateTime.set(new DateTime(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(), DEFAULT_HOUR, 0));
		dropoffDateTime.set(new DateTime(dateDropoff.getYear(), dateDropoff.getMonthOfYear(), dateDropoff.getDayOfMonth(), DEFAULT_HOUR, 0));
	}
	
	/**
	 * Keeps the date, seconds and milliseconds of dt and replaces only the hour and minute. The
	 * two set...Time methods pass the result through the full date setters, so the ordering and
	 * winter rules still apply.
	 */
	private DateTime alterTime(DateTime dt, int hour, int minute) {
		MutableDateTime mdt = dt.toMutableDateTime();
		mdt.setHourOfDay(hour);
		mdt.setMinuteOfHour(minute);
		return mdt.toDateTime();
	}
	
	public DateTime getPickupDateTime() {
		return pickupDateTime.get();
	}
	
	/**
	 * Example: drop-off is the 8th at 10:00 and the new pickup is the 8th at 10:00. The pickup is
	 * not before the drop-off, so drop-off moves to the 11th at 10:00. An earlier pickup leaves
	 * the drop-off alone.
	 */
	public void setPickupDateTime(DateTime pickup) {
		pickupDateTime.set(pickup);
		if(!pickup.isBefore(dropoffDateTime.get())) {
			setDropoffDateTime(pickup.plusDays(THREE_DAYS));
		}
		// When the drop-off was moved, setDropoffDateTime() has already recomputed the flag with
		// the new pickup; this call covers the case where it was not moved.
		adjustBookingInWinter();
	}
	
	public void setPickupTime(int hour, int minute) {
		setPickupDateTime(alterTime(getPickupDateTime(), hour, minute));
	}
	
	public DateTime getDropoffDateTime() {
		return dropoffDateTime.get();
	}
	
	/**
	 * No comparison with pickup is made, so a drop-off before pickup is stored as given; only the
	 * winter flag is recomputed.
	 */
	public void setDropoffDateTime(DateTime dropoff) {
		dropoffDateTime.set(dropoff);
		adjustBookingInWinter();
	}
	
	public void setDropoffTime(int hour, int minute) {
		setDropoffDateTime(alterTime(getDropoffDateTime(), hour, minute));
	}
	
	public PPointOfSale getPPickup() {
		return PPointOfSale.newBuilder()
				.setDate(BasicProtobufConverter.toProtobufDate(getPickupDateTime()))
				.setTime(BasicProtobufConverter.toProtobufTime(getPickupDateTime()))
				.setStationCode(pickupStationCode.get(""))
				.build();
	}
	
	public PPointOfSale getPDropoff() {
		// Unboxes the flag, which reset() sets to true. When it is true, the drop-off point reuses
		// the pickup station code and ignores the stored drop-off station. Both branches use the
		// drop-off date and time.
		if(returnToSameLocation.get()) {
			return PPointOfSale.newBuilder()
					.setDate(BasicProtobufConverter.toProtobufDate(getDropoffDateTime()))
					.setTime(BasicProtobufConverter.toProtobufTime(getDropoffDateTime()))
					.setStationCode(pickupStationCode.get(""))
					.build();
		} else {
			return PPointOfSale.newBuilder()
					.setDate(BasicProtobufConverter.toProtobufDate(getDropoffDateTime()))
					.setTime(BasicProtobufConverter.toProtobufTime(getDropoffDateTime()))
					.setStationCode(dropoffStationCode.get(""))
					.build();
		}
	}
	/**
	 * Method to provide discounts. Sends the Europcar and contract ids in the request only if they exist.
	 */
	private PDiscountInformation getPDiscountInformation(){
		PDiscountInformation.Builder builder = PDiscountInformation.newBuilder();
		// When the flag is false, the message is built without IDs even if IDs are stored.
		if(hasEuropcarOrContractId.get()) {
			Long europcarIdValue = europcarId.get();
			String contractIdValue = contractId.get();
			// A zero europcarId is treated the same as a missing one.
			if ((europcarIdValue != null && europcarIdValue != 0) ){
				builder.setEuropcarId(europcarIdValue);
			}
			if(!TextUtils.isEmpty(contractIdValue)) {
				builder.setContractId(contractIdValue);
			}
		}
		return builder.build();
	}
	
	/**
	 * To create a request which carries the stationCode of the rent workflow
	 */
	public GetStationDetailsRequest buildStationDetailRequest(String stationCode) {
		// Uses only the argument, not any stored station code.
		return GetStationDetailsRequest.newBuilder().setStationCode(stationCode).build();
	}
	
	public Boolean getPrepaid() {
		// Returns false both when the wrapper field is null and when no value is stored, as after
		// reset().
		return prepaid == null ? false : prepaid.get() != null ? prepaid.get() : false;
	}
	
	public String getCouponCode() {
		return couponDetails.get();
	}
	
	/** sets the coupon code */
	public void setCouponCode(String couponCode) {
		couponDetails.set(couponCode);
	}
	
	public boolean isBookingInWinter() {
		return bookingInWinter.get();
	}
	
	public void copyValuesFrom(SearchReservation search, StationDetails checkoutStationDetails, StationDetails checkinStationDetails) {
		// Runs first so that booking fields the search does not carry go back to their defaults;
		// the values below then overwrite the rest.
		reset();
		
		DateTime checkout = new DateTime(search.getCheckout().getDate().getYear(),
				search.getCheckout().getDate().getMonth(), search.getCheckout().getDate().getDay(),
				search.getCheckout().getTime().getHour(), search.getCheckout().getTime().getMinute(), 0);
		DateTime checkin =  new DateTime(search.getCheckin().getDate().getYear(),
				search.getCheckin().getDate().getMonth(), search.getCheckin().getDate().getDay(),
				search.getCheckin().getTime().getHour(), search.getCheckin().getTime().getMinute(), 0);
		
		// Written straight to the wrappers, bypassing setPickupDateTime(), so drop-off is never
		// pushed forward here. The winter flag is recomputed at the end instead.
		pickupDateTime.set(checkout);
		dropoffDateTime.set(checkin);
			
		// The code from search wins. The station details are used only when search has no code,
		// and the result can still be null.
		pickupStationCode.set(search.getCheckout().getStationCode() != null?
				search.getCheckout().getStationCode() : checkoutStationDetails != null ? checkoutStationDetails.getStationCode() : null);
		
		dropoffStationCode.set(search.getCheckin().getStationCode() != null?
				search.getCheckin().getStationCode() : checkinStationDetails != null ? checkinStationDetails.getStationCode() : null);
		
		firstName.set(search.getCustomer().getDriverFirstName());
		lastName.set(search.getCustomer().getDriverLastName());
		
		email.set(search.getCustomer().getContactEmail());
		cellPhone.set(search.getCustomer().getContactPhoneNumber());
		
		// A zero contract ID means none, and the flag stays false from reset(). A non-zero value
		// is stored as its decimal string, so 12345 becomes "12345".
		if(search.getContractId() != 0) {
			contractId.set((search.getContractId()) +"");
			hasEuropcarOrContractId.set(true);
		}
		
		// Only a non-empty flight number sets the airport flag; otherwise it stays false from
		// reset().
		if(search.getFlightNumber() != null && !search.getFlightNumber().isEmpty()) { 
			pickupAirport.set(true);
		}
	
		// True only when the rate type string equals RateType.PP's name; any other value, null
		// included, stores false.
		prepaid.set(RateType.PP.name().equals(search.getRateType()));
		
		// Station names and countries come only from the detail objects; with null details they
		// stay null from reset().
		if(checkinStationDetails != null) {
			dropoffStationName.set(checkinStationDetails.getStationName());
			String checkInCountryCode = checkinStationDetails.getCountry();
			// The country code comes from getCountry() and the label from getCountryTr().
			Country checkinCountry = new Country(); 
			checkinCountry.setCode(checkInCountryCode);
			checkinCountry.setLabel(checkinStationDetails.getCountryTr());
			dropoffCountry.set(checkinCountry);
		}
		
		if(checkoutStationDetails != null ) {
			pickupStationName.set(checkoutStationDetails.getStationName());
			String checkoutCountryCode = checkoutStationDetails.getCountry();
			Country checkoutCountry =  new Country(); 
			checkoutCountry.setCode(checkoutCountryCode);
			checkoutCountry.setLabel(checkoutStationDetails.getCountryTr());
			pickupCountry.set(checkoutCountry);
		}
		
		// Counts as the same location unless both codes are present and differ ignoring case. For
		// example, "abc" and "ABC" are still one station, and a missing code also means the same
		// location.
		if(pickupStationCode.get() != null && dropoffStationCode.get() != null && !pickupStationCode.get().equalsIgnoreCase(dropoffStationCode.get())) {
			returnToSameLocation.set(false);
		} else {
			returnToSameLocation.set(true);
		}
		
		// Only the coupon's code is kept.
		if(search.getCouponDetails() != null) {
			couponDetails.set(search.getCouponDetails().getCode());
		}
		
		// Needed because reset() computed the flag from the default dates, not the loaded ones.
		adjustBookingInWinter();
		setSnowChainsMandatory(false);
		setIsSnowTyreVehicle(false);
	}
	
	/**
	 * Both bounds fall at midnight in the pickup year. A date counts as winter if it is after 15
	 * November or before 15 April of that year. Example: a pickup and drop-off both in June give
	 * false. A pickup in March gives true, and so does a drop-off the following January, which is
	 * after 15 November of the pickup year.
	 */
	private void adjustBookingInWinter() {
		DateTime pickupDateTimeWinter = getPickupDateTime();
		DateTime dropoffDateTimeWinter = getDropoffDateTime();
		
		DateTime winterStart = new DateTime(pickupDateTimeWinter.getYear(), MONTH_OF_YEAR_WINTER_START, DAY_OF_MONTH_WINTER_START, 0, 0);
		DateTime winterEnd = new DateTime(pickupDateTimeWinter.getYear(), MONTH_OF_YEAR_WINTER_END, DAY_OF_MONTH_WINTER_END, 0, 0);
		
		if(pickupDateTimeWinter.isAfter(winterStart) || winterEnd.isAfter(pickupDateTimeWinter) ||
				dropoffDateTimeWinter.isAfter(winterStart) || winterEnd.isAfter(dropoffDateTimeWinter)) {
			bookingInWinter.set(true);
		} else {
			bookingInWinter.set(false);
		}
	}
	
	public boolean isSnowChainsMandatory() {
		return this.snowChainsMandatory.get();
	}
	
	public boolean isYoungDriverMandatory() {
		return this.youngDriverMandatory.get();
	}
	
	public boolean isSnowTyreVehicle() {
		return this.isSnowTyreVehicle.get();
	}

	/**
	 * Chains are needed only when the booking falls in winter, chains are marked mandatory and the
	 * vehicle is not a snow-tyre vehicle.
	 */
	public boolean needSnowChain() {
		return isBookingInWinter() && isSnowChainsMandatory() && !isSnowTyreVehicle();
	}
	
	/**
	 * Like the wrapper getters after it, this returns the wrapper itself, so callers read and
	 * write the stored value directly and skip the setters' rules.
	 */
	public StoredBoolean getIsCustomCountryOfResidence() {
		return isCustomCountryOfResidence;
	}
	
	public StoredCountry getCountryOfResidence() {
		return countryOfResidence;
	}
	
	public StoredBoolean getReturnToSameLocation() {
		return returnToSameLocation;
	}
	
	public StoredBoolean getHasEuropcarOrContractId() {
		return hasEuropcarOrContractId;
	}
	
	public StoredCountry getPickupCountry() {
		return pickupCountry;
	}
	
	public StoredString getPickupStationCode() {
		return pickupStationCode;
	}
	
	public StoredString getPickupStationName() {
		return pickupStationName;
	}
	
	public StoredBoolean getPickupAirport() {
		return pickupAirport;
	}

	public StoredCountry getDropoffCountry() {
		return dropoffCountry;
	}
	
	public StoredString getDropoffStationCode() {
		return dropoffStationCode;
	}
	
	public StoredString getDropoffStationName() {
		return dropoffStationName;
	}
	
	public StoredLong getEuropcarId() {
		return europcarId;
	}
	
	public StoredString getContractId() {
		return contractId;
	}
	
	/**
	 * Leaves hasEuropcarOrContractId unchanged; getPDiscountInformation() sends the ID only when
	 * that flag is true.
	 */
	public void setContractId(String cId) {
		contractId.set(cId);
	}
	
	public StoredString getTitle() {
		return title;
	}
	
	public StoredString getFirstName() {
		return firstName;
	}

	public StoredString getLastName() {
		return lastName;
	}
	
	public StoredString getEmail() {
		return email;
	}
	
	public StoredString getCellPhone() {
		return cellPhone;
	}
	
	public StoredString getDialCode() {
		return dialCode;
	}
	
	public StoredLong getBirthTime() {
		return birthTime;
	}
	
	public StoredString getCouponDetails() {
		return couponDetails;
	}
	
	/**
	 * A value written through this wrapper is replaced at the next date change, which recomputes
	 * the flag.
	 */
	public StoredBoolean getBookingInWinter() {
		return bookingInWinter;
	}
	
	public StoredBoolean getSnowChainsMandatory() {
		return snowChainsMandatory;
	}
	
	public void setSnowChainsMandatory(boolean snowChains) {
		this.snowChainsMandatory.set(snowChains);
	}
	
	public StoredBoolean getIsSnowTyreVehicle() {
		return isSnowTyreVehicle;
	}
	
	public void setIsSnowTyreVehicle(boolean isSnow) {
		isSnowTyreVehicle.set(isSnow);
	}
	
	public StoredBoolean getYoungDriverMandatory() {
		return youngDriverMandatory;
	}
	
	public void setYoungDriverMandatory(boolean youngDriverMandatory) {
		this.youngDriverMandatory.set(youngDriverMandatory);
	}
	
	public StoredString getYoungDriverCode() {
		return youngDriverCode;
	}
	
	public StoredLong getCustomerAge() {
		return customerAge;
	}
	
	public void setCustomerAge(long customerAge) {
		this.customerAge.set(customerAge);
	}

	/**
	 * Falls back to CAR's code while no car type has been chosen.
	 */
	public String getCarTypeCode() {
		if(carType == null) {
			return CAR_TYPE.CAR.getCode();
		} 
		return carType.getCode();
	}
	
	public Type.CAR_TYPE getCarType() {
		if(carType == null) {
			return CAR_TYPE.CAR;
		} 
		return carType;
	}
	
	public void setCarType(Type.CAR_TYPE carType) {
		this.carType = carType;
	}
	
	/**
	 * No default, so this returns null until setTruckType() is called.
	 */
	public TRUCK_SIZE getTruckType() {
		return truckType;
	}

	public void setTruckType(TRUCK_SIZE truckType) {
		this.truckType = truckType;
	}
}
