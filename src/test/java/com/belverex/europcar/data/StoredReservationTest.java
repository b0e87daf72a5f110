/*
 * Tests the reservation held by the application and saved in the default shared preferences. It
 * covers the defaults for a first search, how setting the pickup moves the return and rounds
 * minutes, and reading the values back through a new instance as on the next launch. It also
 * covers what reset clears and keeps, the winter and snow chain rules, and copying from an
 * existing booking and its two stations. Each test runs on the fresh application that AppTest sets
 * up.
 */
package com.belverex.europcar.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.belverex.europcar.AppTest;
import com.belverex.europcar.model.searchreservation.SearchReservation;
import com.belverex.europcar.model.station.StationDetails;
import com.belverex.europcar.protobuf.EuropcarCommon.PPointOfSale;
import com.belverex.europcar.util.StationFinderUtils;
import com.google.gson.Gson;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Test;

/** The reservation being built, kept in the preferences across screens and launches. */
public class StoredReservationTest extends AppTest {

    @Test
    public void persistTheReservationBeingBuilt() {
        // The application's own instance, so what it writes lands in the preferences that the
        // second instance reads below.
        StoredReservation reservation = app().getReservation();
        // a first search: in two days at 10:00, back three days later, same place, driver aged 26
        DateTime pickup = reservation.getPickupDateTime();
        // The defaults are relative to today, so the expected dates are computed rather than
        // fixed.
        assertEquals(new LocalDate().plusDays(2), pickup.toLocalDate());
        assertEquals(10, pickup.getHourOfDay());
        assertEquals(pickup.plusDays(3), reservation.getDropoffDateTime());
        assertTrue(reservation.getReturnToSameLocation().get());
        assertEquals(Long.valueOf(26), reservation.getCustomerAge().get());
        assertFalse(reservation.getPrepaid());
        // as the search form fills it: a pickup after the return pushes the return three days on
        reservation.getPickupStationCode().set("PARC01");
        reservation.setPickupDateTime(pickup.plusDays(4));
        // Moving the pickup 4 days later, past the return at day 3, puts the return 3 days after
        // the new pickup: day 4 + 3 = day 7.
        assertEquals(pickup.plusDays(7), reservation.getDropoffDateTime());
        reservation.setPickupTime(9, 44);
        PPointOfSale point = reservation.getPPickup();
        assertEquals("PARC01", point.getStationCode());
        // 9:44 appears in the pickup point as minute 45, while the date-time read back later is
        // still 9:44.
        assertEquals(45, point.getTime().getMinute());
        assertEquals(pickup.plusDays(4).getDayOfMonth(), point.getDate().getDay());
        reservation.getDropoffStationCode().set("LONC01");
        // While the return is to the same place, the dropoff point uses the pickup station, even
        // after a dropoff code has been set.
        assertEquals("PARC01", reservation.getPDropoff().getStationCode());
        reservation.getReturnToSameLocation().set(false);
        reservation.setCouponCode("WELCOME10");
        reservation.setYoungDriverMandatory(true);
        // the next launch reads the same reservation back
        StoredReservation next = new StoredReservation(PreferenceManager.getDefaultSharedPreferences(app()));
        // Once the same-location return is switched off, the stored dropoff code shows.
        assertEquals("LONC01", next.getPDropoff().getStationCode());
        assertEquals(pickup.plusDays(4).withTime(9, 44, 0, 0), next.getPickupDateTime());
        // a new search starts over, the driver's own details kept
        next.getFirstName().set("Jane");
        // Reset brings back the same-location default and clears the station, the coupon and the
        // young driver flag, but keeps the first name.
        next.reset();
        assertTrue(next.getReturnToSameLocation().get());
        assertNull(next.getPickupStationCode().get());
        assertNull(next.getCouponCode());
        assertFalse(next.isYoungDriverMandatory());
        assertEquals("Jane", next.getFirstName().get());
    }

    @Test
    public void winterFlagFrom15NovemberTo15April() {
        StoredReservation reservation = app().getReservation();
        // Using next year keeps every test date ahead of today.
        int year = new LocalDate().getYear() + 1;
        reservation.setPickupDateTime(new DateTime(year, 7, 1, 10, 0));
        reservation.setDropoffDateTime(new DateTime(year, 7, 4, 10, 0));
        assertFalse(reservation.isBookingInWinter());
        reservation.setDropoffDateTime(new DateTime(year, 11, 20, 10, 0));
        // A return on 20 November makes a booking with a July pickup a winter booking.
        assertTrue(reservation.isBookingInWinter());
        reservation.setPickupDateTime(new DateTime(year, 4, 10, 10, 0));
        reservation.setDropoffDateTime(new DateTime(year, 4, 12, 10, 0));
        assertTrue(reservation.isBookingInWinter());
        reservation.setPickupDateTime(new DateTime(year, 4, 16, 10, 0));
        reservation.setDropoffDateTime(new DateTime(year, 4, 18, 10, 0));
        // 16 to 18 April is just after the winter period, while 10 to 12 April was inside it.
        assertFalse(reservation.isBookingInWinter());
        // chains only for a winter booking where they are mandatory and the car has no snow tyres
        reservation.setSnowChainsMandatory(true);
        // Mandatory chains are not enough on their own while the April booking is outside winter.
        assertFalse(reservation.needSnowChain());
        reservation.setPickupDateTime(new DateTime(year, 12, 1, 10, 0));
        // A pickup on 1 December makes it a winter booking, so chains are needed.
        assertTrue(reservation.needSnowChain());
        reservation.setIsSnowTyreVehicle(true);
        assertFalse(reservation.needSnowChain());
    }

    @Test
    public void copyValuesFromTheBookingToModify() {
        // A booking built from JSON, with rate type PP, a contract id, a coupon and pickup and
        // return stations in two different countries.
        SearchReservation booking = new Gson().fromJson("{\"reservationNumber\":\"1000000001\",\"contractId\":12345678,"
                + "\"rateType\":\"PP\",\"flightNumber\":\"AF1234\",\"couponDetails\":{\"code\":\"WEEK20\"},"
                + "\"checkout\":{\"stationCode\":\"CDGT01\",\"date\":{\"year\":2031,\"month\":5,\"day\":3},\"time\":{\"hour\":9,\"minute\":30}},"
                + "\"checkin\":{\"stationCode\":\"LHRT01\",\"date\":{\"year\":2031,\"month\":5,\"day\":9},\"time\":{\"hour\":18,\"minute\":0}},"
                + "\"customer\":{\"driverFirstName\":\"Jane\",\"driverLastName\":\"Doe\",\"contactEmail\":\"jane.doe@example.com\"}}",
                SearchReservation.class);
        // the station details as the review screen reads them from the station finder
        StationDetails pickup = StationFinderUtils.getStationDetailsFromJSON("{\"stationDetails\":{\"stationCode\":\"CDGT01\","
                + "\"stationName\":\"Paris Charles de Gaulle Airport\",\"country\":\"FR\",\"countryTr\":\"France\"}}");
        StationDetails dropoff = StationFinderUtils.getStationDetailsFromJSON("{\"stationDetails\":{\"stationCode\":\"LHRT01\","
                + "\"stationName\":\"London Heathrow Airport\",\"country\":\"GB\",\"countryTr\":\"United Kingdom\"}}");
        StoredReservation reservation = app().getReservation();
        // Pickup and return details are passed separately; each station's country code and
        // translated name become that side's country.
        reservation.copyValuesFrom(booking, pickup, dropoff);
        assertEquals(new DateTime(2031, 5, 3, 9, 30), reservation.getPickupDateTime());
        assertEquals(new DateTime(2031, 5, 9, 18, 0), reservation.getDropoffDateTime());
        assertEquals("LHRT01", reservation.getPDropoff().getStationCode());
        // With pickup at CDGT01 and return at LHRT01, the copy turns off the same-location return.
        assertFalse(reservation.getReturnToSameLocation().get());
        assertEquals("Paris Charles de Gaulle Airport", reservation.getPickupStationName().get());
        assertEquals("FR", reservation.getPickupCountry().get().getCode());
        assertEquals("France", reservation.getPickupCountry().get().getLabel());
        assertEquals("GB", reservation.getDropoffCountry().get().getCode());
        // The numeric contract id comes back as text, and having one sets the contract flag.
        assertEquals("12345678", reservation.getContractId().get());
        assertTrue(reservation.getHasEuropcarOrContractId().get());
        assertTrue(reservation.getPickupAirport().get());
        // Rate type PP is read as prepaid.
        assertTrue(reservation.getPrepaid());
        assertEquals("WEEK20", reservation.getCouponCode());
        assertEquals("Jane", reservation.getFirstName().get());
        assertEquals("jane.doe@example.com", reservation.getEmail().get());
    }
}
