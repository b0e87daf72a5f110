package com.belverex.europcar.model.searchreservation;

import com.belverex.europcar.model.country.Country;
import com.belverex.europcar.model.station.StationSummary;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * Simple POJO containing the pickup and dropoff details of the last search.
 *
 */
public class LastSearchContents implements Serializable {
	/**
	 * Constructs a new last search contents object.
	 *
	 * @param pickUpDate - the new pickup instant
	 * @param pickUpStation - the new pickup station
	 * @param pickUpCountry - the new pickup country
	 * @param dropOffDate - the new dropoff instant
	 * @param dropOffStation - the new dropoff station
	 * @param dropOffCountry - the new dropoff country
	 */
	public LastSearchContents(final  DateTime pickUpDate,
							  final  StationSummary pickUpStation,
							  final  Country pickUpCountry,
							  final  DateTime dropOffDate,
							  final  StationSummary dropOffStation,
							  final  Country dropOffCountry) {
		// None of the arguments is checked, so any getter may return null. With no setters, the
		// references stay fixed once built, but the objects they point to are not copied.
		this.pickUpDate = pickUpDate;
		this.pickUpStation = pickUpStation;
		this.pickUpCountry = pickUpCountry;
		this.dropOffDate = dropOffDate;
		this.dropOffStation = dropOffStation;
		this.dropOffCountry = dropOffCountry;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// INSTANCE VARIABLES
	private DateTime pickUpDate;

	/**
	 * No serialVersionUID is declared, so the serialization runtime derives one from the class
	 * shape. Adding, removing or retyping a field makes earlier serialized copies unreadable.
	 */
	private StationSummary pickUpStation;

	private Country pickUpCountry;

	private DateTime dropOffDate;

	private StationSummary dropOffStation;

	private Country dropOffCountry;
	///////////////////////////////////////////////////////////////////////////////////////////////

	public DateTime getPickUpDate() {
		return pickUpDate;
	}

	public StationSummary getPickUpStation() {
		return pickUpStation;
	}

	public Country getPickUpCountry() {
		return pickUpCountry;
	}

	public DateTime getDropOffDate() {
		return dropOffDate;
	}

	public StationSummary getDropOffStation() {
		return dropOffStation;
	}

	public Country getDropOffCountry() {
		return dropOffCountry;
	}

	@Override
	public String toString() {
		// Fields that are null print as "null".
		return "LastSearchContents{" +
				"pickUpDate=" + pickUpDate +
				", pickUpStation=" + pickUpStation +
				", pickUpCountry=" + pickUpCountry +
				", dropOffDate=" + dropOffDate +
				", dropOffStation=" + dropOffStation +
				", dropOffCountry=" + dropOffCountry +
				'}';
	}
}
