/*
 * Decodes payloads for the retrieveDriverSecurityQuestion call of the driver service into the
 * matching protobuf request and response types.
 */
package com.belverex.europcar.functions.driver;

import com.belverex.europcar.functions.AbstractProtobufFunction;
import com.belverex.europcar.functions.EuropcarService;
import com.belverex.europcar.protobuf.Driver;
import com.google.protobuf.InvalidProtocolBufferException;

public class RetrieveDriverSecurityQuestionFunction extends AbstractProtobufFunction<Driver.RetrieveDriverSecurityQuestionRequest, Driver.RetrieveDriverSecurityQuestionResponse> {
    /**
     * The constructor passes this constant straight to the base class, so the stored call name
     * always matches it.
     */
    public static final String NAME = "retrieveDriverSecurityQuestion";

    public RetrieveDriverSecurityQuestionFunction() {
        super(NAME, EuropcarService.driver.name());
    }

    @Override
    public Driver.RetrieveDriverSecurityQuestionRequest deserializeReq(byte[] bytes) throws InvalidProtocolBufferException {
        return Driver.RetrieveDriverSecurityQuestionRequest.parseFrom(bytes);
    }

    @Override
    public Driver.RetrieveDriverSecurityQuestionResponse deserializeRes(byte[] bytes) throws InvalidProtocolBufferException {
        // Parse failures are not caught here and propagate as InvalidProtocolBufferException.
        return Driver.RetrieveDriverSecurityQuestionResponse.parseFrom(bytes);
    }
}
