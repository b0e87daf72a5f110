/*
 * Binds the authenticate call of the session service to its protobuf types: the base class stores
 * the name and service and serializes messages, and these overrides parse bytes back into
 * AuthenticateRequest and AuthenticateResponse.
 */
package com.belverex.europcar.functions.auth;

import com.belverex.europcar.functions.AbstractProtobufFunction;
import com.belverex.maps.api.MapsService;
import com.belverex.maps.protobuf.Session;
import com.google.protobuf.InvalidProtocolBufferException;

public class AuthenticateFunction
    extends AbstractProtobufFunction<Session.AuthenticateRequest, Session.AuthenticateResponse> {

  public static String NAME = "authenticate";

  public AuthenticateFunction() {
    // The service string is the enum constant's name, taken from MapsService rather than
    // EuropcarService.
    super(NAME, MapsService.session.name());
  }

  @Override
  public Session.AuthenticateRequest deserializeReq(final byte[] input) throws
      InvalidProtocolBufferException {
    return Session.AuthenticateRequest.parseFrom(input);
  }

  @Override
  public Session.AuthenticateResponse deserializeRes(final byte[] output) throws
      InvalidProtocolBufferException {
    return Session.AuthenticateResponse.parseFrom(output);
  }

}
