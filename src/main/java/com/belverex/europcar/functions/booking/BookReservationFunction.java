/*
 * Describes the bookReservation call on the service named "booking", taken from
 * EuropcarService.booking; the base class serializes messages and these overrides parse bytes into
 * BookReservationRequest and BookReservationResponse.
 */
package com.belverex.europcar.functions.booking;

import com.belverex.europcar.functions.AbstractProtobufFunction;
import com.belverex.europcar.functions.EuropcarService;
import com.belverex.europcar.protobuf.Booking;
import com.google.protobuf.InvalidProtocolBufferException;

public class BookReservationFunction
    extends AbstractProtobufFunction<Booking.BookReservationRequest, Booking.BookReservationResponse> {

  public static final String NAME = "bookReservation";

  public BookReservationFunction() {
    super(NAME, EuropcarService.booking.name());
  }

  @Override
  public Booking.BookReservationRequest deserializeReq(final byte[] input) throws InvalidProtocolBufferException {
    return Booking.BookReservationRequest.parseFrom(input);
  }

  @Override
  public Booking.BookReservationResponse deserializeRes(final byte[] output) throws InvalidProtocolBufferException {
    // Throws InvalidProtocolBufferException if output is not a valid encoded response, leaving the
    // failure for the caller to handle.
    return Booking.BookReservationResponse.parseFrom(output);
  }

}
