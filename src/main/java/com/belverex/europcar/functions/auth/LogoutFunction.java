/*
 * Declares the logout call on the session service, using VoidRequest and VoidResponse as its
 * message types.
 */
package com.belverex.europcar.functions.auth;

import com.belverex.europcar.functions.AbstractProtobufFunction;
import com.belverex.maps.api.MapsService;
import com.belverex.maps.protobuf.Session;
import com.google.protobuf.InvalidProtocolBufferException;

public class LogoutFunction extends
    AbstractProtobufFunction<Session.VoidRequest, Session.VoidResponse> {

  public static final String NAME = "logout";

  public LogoutFunction() {
    super(NAME, MapsService.session.name());
  }

  @Override
  public Session.VoidRequest deserializeReq(final byte[] input) throws
      InvalidProtocolBufferException {
    // A null request is sent by the base class as an empty array, which parses back here to a
    // default VoidRequest.
    return Session.VoidRequest.parseFrom(input);
  }

  @Override
  public Session.VoidResponse deserializeRes(final byte[] output) throws
      InvalidProtocolBufferException {
    return Session.VoidResponse.parseFrom(output);
  }

}
