/*
 * Binds getStationDetails on the information service to its GetStationDetailsRequest and
 * GetStationDetailsResponse, decoding each from raw bytes through the generated parseFrom methods.
 */
package com.belverex.europcar.functions.stations;

import com.belverex.europcar.functions.AbstractProtobufFunction;
import com.belverex.europcar.functions.EuropcarService;
import com.belverex.europcar.protobuf.Information;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Protobuf function getStationDetails implementation.
 */
public class GetStationDetailsFunction extends AbstractProtobufFunction<Information.GetStationDetailsRequest, Information.GetStationDetailsResponse> {

    public static final String NAME = "getStationDetails";

    public GetStationDetailsFunction() {
        super(NAME, EuropcarService.information.name());
    }

    @Override
    public Information.GetStationDetailsRequest deserializeReq(byte[] input) throws InvalidProtocolBufferException {
        // parseFrom throws InvalidProtocolBufferException when the bytes are not a valid encoding
        // of the message.
        return Information.GetStationDetailsRequest.parseFrom(input);
    }

    @Override
    public Information.GetStationDetailsResponse deserializeRes(byte[] output) throws InvalidProtocolBufferException {
        return Information.GetStationDetailsResponse.parseFrom(output);
    }

}
