/*
 * Pairs the login call name with the session service and the LoginRequest and LoginResponse types,
 * so callers get typed messages instead of raw bytes.
 */
package com.belverex.europcar.functions.auth;

import com.belverex.europcar.functions.AbstractProtobufFunction;
import com.belverex.maps.api.MapsService;
import com.belverex.maps.protobuf.Session;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * This function allow to call the server with the name login.
 *
 */
public class LoginFunction extends
    AbstractProtobufFunction<Session.LoginRequest, Session.LoginResponse> {

  public static String NAME = "login";

  public LoginFunction() {
    super(NAME, MapsService.session.name());
  }

  @Override
  public Session.LoginRequest deserializeReq(final byte[] input) throws
      InvalidProtocolBufferException {
    // parseFrom throws InvalidProtocolBufferException when the bytes are not a valid LoginRequest;
    // an empty array yields a request with no fields set.
    return Session.LoginRequest.parseFrom(input);
  }

  @Override
  public Session.LoginResponse deserializeRes(final byte[] output) throws
      InvalidProtocolBufferException {
    return Session.LoginResponse.parseFrom(output);
  }
}
