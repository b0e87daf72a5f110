/*
 * Pairs the checkDriverSecurityAnswer call of the driver service with its protobuf messages, so
 * byte payloads in either direction come back as the matching request or response objects.
 */
package com.belverex.europcar.functions.driver;

import com.belverex.europcar.functions.AbstractProtobufFunction;
import com.belverex.europcar.functions.EuropcarService;
import com.belverex.europcar.protobuf.Driver;
import com.google.protobuf.InvalidProtocolBufferException;

public class CheckDriverSecurityAnswerFunction extends AbstractProtobufFunction<Driver.CheckDriverSecurityAnswerRequest, Driver.CheckDriverSecurityAnswerResponse> {
    public static final String NAME = "checkDriverSecurityAnswer";

    public CheckDriverSecurityAnswerFunction() {
        // The call name and the driver service name are fixed here, so instances need no
        // arguments.
        super(NAME, EuropcarService.driver.name());
    }

    @Override
    public Driver.CheckDriverSecurityAnswerRequest deserializeReq(byte[] bytes) throws InvalidProtocolBufferException {
        return Driver.CheckDriverSecurityAnswerRequest.parseFrom(bytes);
    }

    @Override
    public Driver.CheckDriverSecurityAnswerResponse deserializeRes(byte[] bytes) throws InvalidProtocolBufferException {
        // Response bytes that do not form a valid message reach the caller as
        // InvalidProtocolBufferException.
        return Driver.CheckDriverSecurityAnswerResponse.parseFrom(bytes);
    }
}
