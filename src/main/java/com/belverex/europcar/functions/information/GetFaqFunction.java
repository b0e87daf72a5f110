/*
 * Decodes the protobuf request and response of the getFaqs call of the faq service from bytes.
 */
package com.belverex.europcar.functions.information;

import com.belverex.europcar.functions.AbstractProtobufFunction;
import com.belverex.europcar.functions.EuropcarService;
import com.belverex.europcar.protobuf.Information;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * This class can be created directly, and the constructor fixes the function name and the faq
 * service.
 */
public class GetFaqFunction extends AbstractProtobufFunction<Information.PFaqRequest, Information.PFaqResponse> {
    /**
     * The call name is the plural getFaqs, unlike the class name, so code should refer to this
     * constant.
     */
    public static final String NAME = "getFaqs";

    public GetFaqFunction() {
        super(NAME, EuropcarService.faq.name());
    }

    @Override
    public Information.PFaqRequest deserializeReq(byte[] bytes) throws InvalidProtocolBufferException {
        // Invalid bytes raise InvalidProtocolBufferException from the generated parser.
        return Information.PFaqRequest.parseFrom(bytes);
    }

    @Override
    public Information.PFaqResponse deserializeRes(byte[] bytes) throws InvalidProtocolBufferException {
        return Information.PFaqResponse.parseFrom(bytes);
    }
}
