package com.belverex.europcar.functions;

import com.belverex.maps.api.ProtobufFunction;
import com.belverex.maps.api.util.Preconditions;
import com.google.protobuf.MessageLite;

/**
 * Abstract implementation of {@link ProtobufFunction}.
 *
 * This implementation converts request and response to a byte array; a null
 * request is serialized as an empty array.
 *
 * @param <Req>
 * @param <Res>
 */
public abstract class AbstractProtobufFunction<Req extends MessageLite, Res extends MessageLite>
    implements ProtobufFunction<Req, Res> {

  private final String name;
  private final String service;

  /**
   * Name and service are checked against null, then kept to identify the call.
   */
  public AbstractProtobufFunction(final String name, final String service) {
    Preconditions.checkNotNull(name, "Name for Protobuf Function is null.");
    Preconditions.checkNotNull(service, "Service name for Protobuf Function is null.");
    this.name = name;
    this.service = service;
  }

  /**
   * res must not be null, because toByteArray is called on it directly.
   */
  @Override
  public byte[] serializeRes(final Res res) {
    return res.toByteArray();
  }

  @Override
  public byte[] serializeReq(final Req req) {
    // A null request becomes zero bytes, which protobuf parses back as a default message.
    byte[] result;
    if (req == null) {
      result = new byte[0];
    } else {
      result = req.toByteArray();
    }

    return result;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getService() {
    return service;
  }
  
}
