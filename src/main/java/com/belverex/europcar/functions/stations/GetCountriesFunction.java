/*
 * Binds the getCountries call of the information service to its protobuf types: the request is an
 * empty Session.VoidRequest and the reply a GetCountriesResponse, each decoded from raw bytes by
 * the generated parseFrom.
 */
package com.belverex.europcar.functions.stations;

import com.belverex.europcar.functions.AbstractProtobufFunction;
import com.belverex.europcar.functions.EuropcarService;
import com.belverex.europcar.protobuf.Information;
import com.belverex.maps.protobuf.Session;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Protobuf function getCountries implementation.
 */
public class GetCountriesFunction extends AbstractProtobufFunction<Session.VoidRequest, Information.GetCountriesResponse> {

    public static final String NAME = "getCountries";

    public GetCountriesFunction() {
        // Registers under NAME and the information service name, which the other four station
        // functions also use.
        super(NAME, EuropcarService.information.name());
    }

    @Override
    public Session.VoidRequest deserializeReq(byte[] input) throws InvalidProtocolBufferException {
        return Session.VoidRequest.parseFrom(input);
    }

    @Override
    public Information.GetCountriesResponse deserializeRes(byte[] output) throws InvalidProtocolBufferException {
        return Information.GetCountriesResponse.parseFrom(output);
    }

}
