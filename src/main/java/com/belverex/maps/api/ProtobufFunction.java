/*
 * Describes one remote call: the service and function names that identify it, and byte codecs for
 * its request and response messages in both directions.
 */
package com.belverex.maps.api;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

public interface ProtobufFunction<Req extends MessageLite, Res extends MessageLite> {

    String getService();
    String getName();

    byte[] serializeReq(final Req req);

    byte[] serializeRes(final Res res);

    Req deserializeReq(final byte[] bytes) throws InvalidProtocolBufferException;

    Res deserializeRes(final byte[] bytes) throws InvalidProtocolBufferException;
}
