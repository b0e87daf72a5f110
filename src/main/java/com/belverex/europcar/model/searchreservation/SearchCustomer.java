/*
 * Holds the contact and driver details of a reservation search as a mutable, serializable bean
 * that is filled through its setters after the empty constructor. Equality and hashing are built
 * from the same six string fields, so the two stay consistent with each other, while driverId and
 * dateBirthday take part in neither.
 */
package com.belverex.europcar.model.searchreservation;

import java.io.Serializable;

public class SearchCustomer implements Serializable {

	/**
	 * Fixed stream version for Java serialization; changing it makes instances serialized under
	 * the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 2362867499653951290L;
	private String contactName;
	private String contactEmail;
	private String contactPhoneNumber;
	private String driverCountryOfResidence;
	private String driverFirstName;
	private String driverLastName;
	/**
	 * Primitive, so it reads 0 until setDriverId is called; it is left out of equals and hashCode.
	 */
	private long driverId;
	/**
	 * Kept as a plain string with no parsing or format check, and it is not part of equals,
	 * hashCode or toString.
	 */
	private String dateBirthday;

	public  SearchCustomer() {

	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(final String contactName) {
		this.contactName = contactName;
	}

	public String getContactEmail() {
		return contactEmail;
	}

	public void setContactEmail(final String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public String getContactPhoneNumber() {
		return contactPhoneNumber;
	}

	public void setContactPhoneNumber(final String contactPhoneNumber) {
		this.contactPhoneNumber = contactPhoneNumber;
	}

	public String getDriverCountryOfResidence() {
		return driverCountryOfResidence;
	}

	public void setDriverCountryOfResidence(final String driverCountryOfResidence) {
		this.driverCountryOfResidence = driverCountryOfResidence;
	}

	public String getDriverFirstName() {
		return driverFirstName;
	}

	public void setDriverFirstName(final String driverFirstName) {
		this.driverFirstName = driverFirstName;
	}

	public String getDriverLastName() {
		return driverLastName;
	}

	public void setDriverLastName(final String driverLastName) {
		this.driverLastName = driverLastName;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}

		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		SearchCustomer customer = (SearchCustomer) o;

		if (contactName != null ? !contactName.equals(customer.contactName) : customer.contactName != null) {
			return false;
		}

		if (contactEmail != null ? !contactEmail.equals(customer.contactEmail) : customer.contactEmail != null) {
			return false;
		}

		if (contactPhoneNumber != null ? !contactPhoneNumber.equals(customer.contactPhoneNumber)
				                       : customer.contactPhoneNumber != null) {
			return false;
		}

		if (driverCountryOfResidence != null ? !driverCountryOfResidence.equals(customer.driverCountryOfResidence)
				                             : customer.driverCountryOfResidence != null) {
			return false;
		}

		if (driverFirstName != null ? !driverFirstName.equals(customer.driverFirstName)
				                    : customer.driverFirstName != null) {
			return false;
		}

		if (driverLastName != null ? !driverLastName.equals(customer.driverLastName)
				                   : customer.driverLastName != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int result;
		result = (contactName != null ? contactName.hashCode() : 0);

		result = 31 * result + (contactEmail != null ? contactEmail.hashCode() : 0);
		result = 31 * result + (contactPhoneNumber != null ? contactPhoneNumber.hashCode() : 0);
		result = 31 * result + (driverCountryOfResidence != null ? driverCountryOfResidence.hashCode() : 0);
		result = 31 * result + (driverFirstName != null ? driverFirstName.hashCode() : 0);
		result = 31 * result + (driverLastName != null ? driverLastName.hashCode() : 0);

		return result;
	}

	@Override
	public String toString() {
		return "SearchCustomer{" +
				"contactName='" + contactName + '\'' +
				", contactEmail='" + contactEmail + '\'' +
				", contactPhoneNumber='" + contactPhoneNumber + '\'' +
				", driverCountryOfResidence='" + driverCountryOfResidence + '\'' +
				", driverFirstName='" + driverFirstName + '\'' +
				", driverLastName='" + driverLastName + '\'' +
				", driverId='" + driverId + '\'' +
				'}';
	}

	public long getDriverId() {
		return driverId;
	}

	public void setDriverId(long driverId) {
		this.driverId = driverId;
	}

	public String getDateBirthday() {
		return dateBirthday;
	}

	public void setDateBirthday(String dateBirthday) {
		this.dateBirthday = dateBirthday;
	}
}
