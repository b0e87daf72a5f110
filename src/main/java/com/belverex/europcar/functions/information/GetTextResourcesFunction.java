/*
 * Pairs the getTextResources call on the information service with GetTextResourcesRequest and
 * GetTextResourcesResponse, parsing each from bytes with the protobuf-generated parser.
 */
package com.belverex.europcar.functions.information;

import com.belverex.europcar.functions.AbstractProtobufFunction;
import com.belverex.europcar.functions.EuropcarService;
import com.belverex.europcar.protobuf.Information;
import com.google.protobuf.InvalidProtocolBufferException;

public class GetTextResourcesFunction extends AbstractProtobufFunction<Information.GetTextResourcesRequest, Information.GetTextResourcesResponse> {
    /**
     * Differs from the name in GetTextResourceFunction only by the trailing s, so the two calls
     * are easy to confuse.
     */
    public static final String NAME = "getTextResources";

    public GetTextResourcesFunction() {
        super(NAME, EuropcarService.information.name());
    }

    @Override
    public Information.GetTextResourcesRequest deserializeReq(byte[] bytes) throws InvalidProtocolBufferException {
        return Information.GetTextResourcesRequest.parseFrom(bytes);
    }

    @Override
    public Information.GetTextResourcesResponse deserializeRes(byte[] bytes) throws InvalidProtocolBufferException {
        return Information.GetTextResourcesResponse.parseFrom(bytes);
    }
}
