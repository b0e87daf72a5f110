/*
 * Binds the authenticateDriver call on the driver service to its protobuf messages, turning raw
 * bytes into typed AuthenticateDriverRequest and AuthenticateDriverResponse objects.
 */
package com.belverex.europcar.functions.driver;

import com.belverex.europcar.functions.AbstractProtobufFunction;
import com.belverex.europcar.functions.EuropcarService;
import com.belverex.europcar.protobuf.Driver;
import com.google.protobuf.InvalidProtocolBufferException;

public class AuthenticateDriverFunction extends AbstractProtobufFunction<Driver.AuthenticateDriverRequest, Driver.AuthenticateDriverResponse> {
    /**
     * Kept public so other code can name this call with the same string the constructor hands to
     * the base class.
     */
    public static final String NAME = "authenticateDriver";

    public AuthenticateDriverFunction() {
        super(NAME, EuropcarService.driver.name());
    }

    @Override
    public Driver.AuthenticateDriverRequest deserializeReq(byte[] bytes) throws InvalidProtocolBufferException {
        // Malformed input makes parseFrom throw InvalidProtocolBufferException instead of
        // returning a message.
        return Driver.AuthenticateDriverRequest.parseFrom(bytes);
    }

    @Override
    public Driver.AuthenticateDriverResponse deserializeRes(byte[] bytes) throws InvalidProtocolBufferException {
        return Driver.AuthenticateDriverResponse.parseFrom(bytes);
    }
}
