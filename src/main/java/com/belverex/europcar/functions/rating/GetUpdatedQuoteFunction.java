/*
 * Maps the getUpdatedQuote call of the rating service onto GetUpdatedQuoteRequest and
 * GetUpdatedQuoteResponse, decoding each from bytes with its generated parser.
 */
package com.belverex.europcar.functions.rating;

import com.belverex.europcar.functions.AbstractProtobufFunction;
import com.belverex.europcar.functions.EuropcarService;
import com.belverex.europcar.protobuf.Rating;
import com.google.protobuf.InvalidProtocolBufferException;

public class GetUpdatedQuoteFunction extends AbstractProtobufFunction<Rating.GetUpdatedQuoteRequest, Rating.GetUpdatedQuoteResponse> {
    public static final String NAME = "getUpdatedQuote";

    public GetUpdatedQuoteFunction() {
        // Shares the rating service name with the other quote and equipment calls.
        super(NAME, EuropcarService.rating.name());
    }

    @Override
    public Rating.GetUpdatedQuoteRequest deserializeReq(byte[] bytes) throws InvalidProtocolBufferException {
        // Malformed request bytes raise InvalidProtocolBufferException to the caller.
        return Rating.GetUpdatedQuoteRequest.parseFrom(bytes);
    }

    @Override
    public Rating.GetUpdatedQuoteResponse deserializeRes(byte[] bytes) throws InvalidProtocolBufferException {
        return Rating.GetUpdatedQuoteResponse.parseFrom(bytes);
    }
}
