/*
 * Pairs the getTextResource call with the information service and decodes its protobuf request and
 * response from bytes.
 */
package com.belverex.europcar.functions.information;

import com.belverex.europcar.functions.AbstractProtobufFunction;
import com.belverex.europcar.functions.EuropcarService;
import com.belverex.europcar.protobuf.Information;
import com.google.protobuf.InvalidProtocolBufferException;

public class GetTextResourceFunction extends AbstractProtobufFunction<Information.GetTextResourceRequest, Information.GetTextResourceResponse> {
    public static final String NAME = "getTextResource";

    public GetTextResourceFunction() {
        // Uses the information service, not faq, even though GetFaqFunction sits in the same
        // package.
        super(NAME, EuropcarService.information.name());
    }

    @Override
    public Information.GetTextResourceRequest deserializeReq(byte[] bytes) throws InvalidProtocolBufferException {
        return Information.GetTextResourceRequest.parseFrom(bytes);
    }

    @Override
    public Information.GetTextResourceResponse deserializeRes(byte[] bytes) throws InvalidProtocolBufferException {
        // Decoding errors are left to the caller as InvalidProtocolBufferException.
        return Information.GetTextResourceResponse.parseFrom(bytes);
    }
}
