/*
 * Ties the viewCustomer call on the driver service to PViewCustomerRequest and
 * PViewCustomerResponse, decoding each from bytes with the generated protobuf parser.
 */
package com.belverex.europcar.functions.driver;

import com.belverex.europcar.functions.AbstractProtobufFunction;
import com.belverex.europcar.functions.EuropcarService;
import com.belverex.europcar.protobuf.Driver;
import com.google.protobuf.InvalidProtocolBufferException;

public class ViewCustomerFunction extends AbstractProtobufFunction<Driver.PViewCustomerRequest, Driver.PViewCustomerResponse> {
    public static final String NAME = "viewCustomer";

    public ViewCustomerFunction() {
        super(NAME, EuropcarService.driver.name());
    }

    @Override
    public Driver.PViewCustomerRequest deserializeReq(byte[] bytes) throws InvalidProtocolBufferException {
        // Malformed request bytes throw InvalidProtocolBufferException instead of yielding a
        // message.
        return Driver.PViewCustomerRequest.parseFrom(bytes);
    }

    @Override
    public Driver.PViewCustomerResponse deserializeRes(byte[] bytes) throws InvalidProtocolBufferException {
        // Response decoding is a separate override because the two message types have different
        // parsers.
        return Driver.PViewCustomerResponse.parseFrom(bytes);
    }
}
