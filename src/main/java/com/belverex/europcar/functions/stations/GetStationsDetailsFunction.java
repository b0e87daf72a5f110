/*
 * Binds getStationsDetails, a separate call from getStationDetails with its own plural request and
 * response types, to the information service, and decodes both messages from raw bytes with
 * parseFrom.
 */
package com.belverex.europcar.functions.stations;

import com.belverex.europcar.functions.AbstractProtobufFunction;
import com.belverex.europcar.functions.EuropcarService;
import com.belverex.europcar.protobuf.Information;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Protobuf function getStationsDetails implementation.
 */
public class GetStationsDetailsFunction extends AbstractProtobufFunction<Information.GetStationsDetailsRequest, Information.GetStationsDetailsResponse> {

    public static final String NAME = "getStationsDetails";

    public GetStationsDetailsFunction() {
        super(NAME, EuropcarService.information.name());
    }

    @Override
    public Information.GetStationsDetailsRequest deserializeReq(byte[] input) throws InvalidProtocolBufferException {
        // Malformed bytes surface as InvalidProtocolBufferException to the caller.
        return Information.GetStationsDetailsRequest.parseFrom(input);
    }

    @Override
    public Information.GetStationsDetailsResponse deserializeRes(byte[] output) throws InvalidProtocolBufferException {
        return Information.GetStationsDetailsResponse.parseFrom(output);
    }

}
