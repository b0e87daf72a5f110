/*
 * Describes the searchReservation call on the "booking" service and parses its bytes into
 * SearchReservationRequest and SearchReservationResponse.
 */
package com.belverex.europcar.functions.booking;

import com.belverex.europcar.functions.AbstractProtobufFunction;
import com.belverex.europcar.functions.EuropcarService;
import com.belverex.europcar.protobuf.Booking;
import com.google.protobuf.InvalidProtocolBufferException;

public class SearchReservationFunction
    extends AbstractProtobufFunction<Booking.SearchReservationRequest, Booking.SearchReservationResponse> {

  public static final String NAME = "searchReservation";

  public SearchReservationFunction() {
    // Passing the enum name keeps the service string equal to "booking"; the base constructor
    // checks that neither name nor service is null, and both are constants here.
    super(NAME, EuropcarService.booking.name());
  }

  @Override
  public Booking.SearchReservationRequest deserializeReq(final byte[] input) throws InvalidProtocolBufferException {
    return Booking.SearchReservationRequest.parseFrom(input);
  }

  @Override
  public Booking.SearchReservationResponse deserializeRes(final byte[] output) throws InvalidProtocolBufferException {
    return Booking.SearchReservationResponse.parseFrom(output);
  }

}
