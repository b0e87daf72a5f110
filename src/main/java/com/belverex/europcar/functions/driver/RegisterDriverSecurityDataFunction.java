/*
 * Connects registerDriverSecurityData on the driver service to its request and response protobuf
 * messages; the constructor gives the base class the call and service names, and the two overrides
 * decode bytes.
 */
package com.belverex.europcar.functions.driver;

import com.belverex.europcar.functions.AbstractProtobufFunction;
import com.belverex.europcar.functions.EuropcarService;
import com.belverex.europcar.protobuf.Driver;
import com.google.protobuf.InvalidProtocolBufferException;

public class RegisterDriverSecurityDataFunction extends AbstractProtobufFunction<Driver.RegisterDriverSecurityDataRequest, Driver.RegisterDriverSecurityDataResponse> {
    public static final String NAME = "registerDriverSecurityData";

    public RegisterDriverSecurityDataFunction() {
        super(NAME, EuropcarService.driver.name());
    }

    @Override
    public Driver.RegisterDriverSecurityDataRequest deserializeReq(byte[] bytes) throws InvalidProtocolBufferException {
        // The generated parseFrom follows protobuf rules for missing or unknown fields, and only
        // malformed bytes raise InvalidProtocolBufferException.
        return Driver.RegisterDriverSecurityDataRequest.parseFrom(bytes);
    }

    @Override
    public Driver.RegisterDriverSecurityDataResponse deserializeRes(byte[] bytes) throws InvalidProtocolBufferException {
        return Driver.RegisterDriverSecurityDataResponse.parseFrom(bytes);
    }
}
