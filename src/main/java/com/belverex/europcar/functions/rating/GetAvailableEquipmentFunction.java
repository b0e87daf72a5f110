/*
 * Binds getAvailableEquipment on the rating service to its protobuf request and response messages
 * and turns raw bytes into those typed objects.
 */
package com.belverex.europcar.functions.rating;

import com.belverex.europcar.functions.AbstractProtobufFunction;
import com.belverex.europcar.functions.EuropcarService;
import com.belverex.europcar.protobuf.Rating;
import com.google.protobuf.InvalidProtocolBufferException;

public class GetAvailableEquipmentFunction extends AbstractProtobufFunction<Rating.GetAvailableEquipmentRequest, Rating.GetAvailableEquipmentResponse> {
    public static final String NAME = "getAvailableEquipment";

    public GetAvailableEquipmentFunction() {
        // Equipment lookups are grouped under the rating service, alongside the quote calls.
        super(NAME, EuropcarService.rating.name());
    }

    @Override
    public Rating.GetAvailableEquipmentRequest deserializeReq(byte[] bytes) throws InvalidProtocolBufferException {
        // parseFrom throws InvalidProtocolBufferException on malformed bytes, and nothing here
        // catches it.
        return Rating.GetAvailableEquipmentRequest.parseFrom(bytes);
    }

    @Override
    public Rating.GetAvailableEquipmentResponse deserializeRes(byte[] bytes) throws InvalidProtocolBufferException {
        return Rating.GetAvailableEquipmentResponse.parseFrom(bytes);
    }
}
