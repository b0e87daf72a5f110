/*
 * Binds getStationSummaries on the information service to a GetStationSummariesRequest and a
 * GetStationSummariesResponse, decoding each from raw bytes with the generated parseFrom methods.
 */
package com.belverex.europcar.functions.stations;

import com.belverex.europcar.functions.AbstractProtobufFunction;
import com.belverex.europcar.functions.EuropcarService;
import com.belverex.europcar.protobuf.Information;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Protobuf function getStationSummaries implementation.
 */
public class GetStationSummariesFunction extends AbstractProtobufFunction<Information.GetStationSummariesRequest, Information.GetStationSummariesResponse> {

    public static final String NAME = "getStationSummaries";

    public GetStationSummariesFunction() {
        super(NAME, EuropcarService.information.name());
    }

    @Override
    public Information.GetStationSummariesRequest deserializeReq(byte[] input) throws InvalidProtocolBufferException {
        return Information.GetStationSummariesRequest.parseFrom(input);
    }

    @Override
    public Information.GetStationSummariesResponse deserializeRes(byte[] output) throws InvalidProtocolBufferException {
        // getNearestStations decodes its reply to this same response type.
        return Information.GetStationSummariesResponse.parseFrom(output);
    }

}
