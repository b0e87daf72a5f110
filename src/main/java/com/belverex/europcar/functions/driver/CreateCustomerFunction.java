/*
 * Maps the createCustomer call of the driver service onto the PCreateCustomerRequest and
 * PCreateCustomerResponse protobuf types by parsing byte arrays with their generated parsers.
 */
package com.belverex.europcar.functions.driver;

import com.belverex.europcar.functions.AbstractProtobufFunction;
import com.belverex.europcar.functions.EuropcarService;
import com.belverex.europcar.protobuf.Driver;
import com.google.protobuf.InvalidProtocolBufferException;

public class CreateCustomerFunction extends AbstractProtobufFunction<Driver.PCreateCustomerRequest, Driver.PCreateCustomerResponse> {
    public static final String NAME = "createCustomer";

    public CreateCustomerFunction() {
        // The service argument is the name of the driver constant, the same one the other driver
        // calls in this package pass.
        super(NAME, EuropcarService.driver.name());
    }

    @Override
    public Driver.PCreateCustomerRequest deserializeReq(byte[] bytes) throws InvalidProtocolBufferException {
        return Driver.PCreateCustomerRequest.parseFrom(bytes);
    }

    @Override
    public Driver.PCreateCustomerResponse deserializeRes(byte[] bytes) throws InvalidProtocolBufferException {
        return Driver.PCreateCustomerResponse.parseFrom(bytes);
    }
}
