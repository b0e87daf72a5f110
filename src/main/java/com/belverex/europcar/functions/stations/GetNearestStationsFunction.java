/*
 * Binds getNearestStations on the information service to a GetNearestStationsRequest and a
 * GetStationSummariesResponse, decoding each from raw bytes with the generated parseFrom methods.
 */
package com.belverex.europcar.functions.stations;

import com.belverex.europcar.functions.AbstractProtobufFunction;
import com.belverex.europcar.functions.EuropcarService;
import com.belverex.europcar.protobuf.Information;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Protobuf function getNearestStations implementation.
 */
public class GetNearestStationsFunction extends AbstractProtobufFunction<Information.GetNearestStationsRequest, Information.GetStationSummariesResponse> {

    public static final String NAME = "getNearestStations";

    public GetNearestStationsFunction() {
        super(NAME, EuropcarService.information.name());
    }

    @Override
    public Information.GetNearestStationsRequest deserializeReq(byte[] input) throws InvalidProtocolBufferException {
        return Information.GetNearestStationsRequest.parseFrom(input);
    }

    @Override
    public Information.GetStationSummariesResponse deserializeRes(byte[] output) throws InvalidProtocolBufferException {
        // The reply uses the same summaries response type that getStationSummaries returns, so
        // both calls decode to one message type.
        return Information.GetStationSummariesResponse.parseFrom(output);
    }

}
