/*
 * Connects the getQuotes call of the rating service to its protobuf messages, parsing request and
 * response bytes into typed objects.
 */
package com.belverex.europcar.functions.rating;

import com.belverex.europcar.functions.AbstractProtobufFunction;
import com.belverex.europcar.functions.EuropcarService;
import com.belverex.europcar.protobuf.Rating;
import com.google.protobuf.InvalidProtocolBufferException;

public class GetQuotesFunction extends AbstractProtobufFunction<Rating.GetQuotesRequest, Rating.GetQuotesResponse> {
    public static final String NAME = "getQuotes";

    public GetQuotesFunction() {
        // Both arguments are constants, so every instance carries the same call and service names.
        super(NAME, EuropcarService.rating.name());
    }

    @Override
    public Rating.GetQuotesRequest deserializeReq(byte[] bytes) throws InvalidProtocolBufferException {
        return Rating.GetQuotesRequest.parseFrom(bytes);
    }

    @Override
    public Rating.GetQuotesResponse deserializeRes(byte[] bytes) throws InvalidProtocolBufferException {
        // Throws InvalidProtocolBufferException for bytes that are not a valid GetQuotesResponse.
        return Rating.GetQuotesResponse.parseFrom(bytes);
    }
}
