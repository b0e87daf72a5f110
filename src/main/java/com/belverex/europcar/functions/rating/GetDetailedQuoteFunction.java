/*
 * Decodes request and response bytes for the getDetailedQuote call of the rating service into
 * GetDetailedQuoteRequest and GetDetailedQuoteResponse.
 */
package com.belverex.europcar.functions.rating;

import com.belverex.europcar.functions.AbstractProtobufFunction;
import com.belverex.europcar.functions.EuropcarService;
import com.belverex.europcar.protobuf.Rating;
import com.google.protobuf.InvalidProtocolBufferException;

public class GetDetailedQuoteFunction extends AbstractProtobufFunction<Rating.GetDetailedQuoteRequest, Rating.GetDetailedQuoteResponse> {
    /**
     * Identifies the call to the base class together with the rating service name passed in the
     * constructor.
     */
    public static final String NAME = "getDetailedQuote";

    public GetDetailedQuoteFunction() {
        super(NAME, EuropcarService.rating.name());
    }

    @Override
    public Rating.GetDetailedQuoteRequest deserializeReq(byte[] bytes) throws InvalidProtocolBufferException {
        return Rating.GetDetailedQuoteRequest.parseFrom(bytes);
    }

    @Override
    public Rating.GetDetailedQuoteResponse deserializeRes(byte[] bytes) throws InvalidProtocolBufferException {
        // A bad response payload surfaces as InvalidProtocolBufferException rather than as a
        // message.
        return Rating.GetDetailedQuoteResponse.parseFrom(bytes);
    }
}
