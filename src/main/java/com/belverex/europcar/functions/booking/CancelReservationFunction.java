/*
 * Describes the cancelReservation call on the "booking" service, turning raw bytes into
 * CancelReservationRequest and CancelReservationResponse through their generated parseFrom
 * methods.
 */
package com.belverex.europcar.functions.booking;

import com.belverex.europcar.functions.AbstractProtobufFunction;
import com.belverex.europcar.functions.EuropcarService;
import com.belverex.europcar.protobuf.Booking;
import com.google.protobuf.InvalidProtocolBufferException;

public class CancelReservationFunction
    extends AbstractProtobufFunction<Booking.CancelReservationRequest, Booking.CancelReservationResponse> {

  public static final String NAME = "cancelReservation";

  public CancelReservationFunction() {
    // Shares the "booking" service with bookReservation and searchReservation; only NAME tells the
    // three calls apart.
    super(NAME, EuropcarService.booking.name());
  }

  @Override
  public Booking.CancelReservationRequest deserializeReq(final byte[] input) throws InvalidProtocolBufferException {
    // Malformed input raises InvalidProtocolBufferException.
    return Booking.CancelReservationRequest.parseFrom(input);
  }

  @Override
  public Booking.CancelReservationResponse deserializeRes(final byte[] output) throws InvalidProtocolBufferException {
    return Booking.CancelReservationResponse.parseFrom(output);
  }

}
