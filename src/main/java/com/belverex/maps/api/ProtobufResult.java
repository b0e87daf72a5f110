/*
 * Holds the outcome of a protobuf call. A success is code 200 with a non-null payload and an empty
 * message. A failure has any other code, a null payload and a non-null message. The factories
 * enforce this, and raw turns an HTTP code and body bytes into either kind.
 */
package com.belverex.maps.api;

import com.belverex.maps.api.util.Objects;
import com.belverex.maps.api.util.Utils;

import java.io.UnsupportedEncodingException;

public class ProtobufResult<T> {

    public static final String PROTOBUF_CONTENT_TYPE = "application/x-protobuf";

    private final int code;
    private final String message;
    private final T payload;

    private ProtobufResult(final int code, final T payload, final String message) {
        this.code = code;
        this.payload = payload;
        this.message = message;
    }

    public static <T> ProtobufResult<T> success(final T payload) {
        if (payload == null) { // Invariant: A successful result has a payload.
            throw new NullPointerException("Payload for successful result is null.");
        }
        return new ProtobufResult<>(MapsStatusCodes.OK, payload, "");
    }

    public static <T> ProtobufResult<T> failure(final int code, final String message) {
        // Invariant: A failed result has a HTTP code != OK.
        if (code == MapsStatusCodes.OK) {
            throw new IllegalArgumentException("HTTP code for failure result is 'OK'.");
        }
        // Invariant: A failed result has a message.
        if (message == null) {
            throw new NullPointerException("Message for failure result is null.");
        }
        return new ProtobufResult<>(code, null, message);
    }

    /**
     * Code 200 keeps the bytes as the payload; any other code decodes the body as UTF-8 and uses
     * it as the failure message, so a null body fails either way.
     */
    public static ProtobufResult<byte[]> raw(final int code, final byte[] bytes) {
        if (code == MapsStatusCodes.OK) {
            return success(bytes);

        } else {
            try {
                return failure(code, new String(bytes, "UTF-8"));

            } catch (final UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch is not expected to run.
                throw new RuntimeException("This Java installation is broken, UTF-8 is not supported.", e);
            }
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getPayload() {
        return payload;
    }

    public boolean isSuccessful() {
        return code == MapsStatusCodes.OK;
    }

    /**
     * For example, 531 counts as a server error and 404 as a client error; 200 is neither.
     */
    public boolean isServerError() {
        return code >= 500 && code < 600;
    }

    public boolean isClientError() {
        return code >= 400 && code < 500;
    }

    /**
     * Reuses this failed instance under another payload type. The payload of a failure is null, so
     * no wrongly typed value can be read back.
     */
    public <S> ProtobufResult<S> toErrorResult() {
        if (isSuccessful()) {
            throw new IllegalStateException("Cannot change type of successful result.");
        }
        @SuppressWarnings("unchecked")
        final ProtobufResult<S> typedResult = (ProtobufResult<S>) this;
        return typedResult;
    }

    @Override
    public String toString() {
        if (isSuccessful()) {
            return "Success(" + payload + ")";

        } else {
            return "Failure(" + code + ", " + message + ")";
        }
    }

    @Override
    public int hashCode() {
        // Combines all three fields, matching the fields compared in equals.
        return Objects.hashCode(code, payload, message);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // An object that safeCast does not return as a ProtobufResult counts as not equal.
        final ProtobufResult<?> that = Utils.safeCast(obj, ProtobufResult.class);
        if (that == null) {
            return false;
        }
        return this.code == that.code
                && Objects.equal(this.message, that.message)
                && Objects.equal(this.payload, that.payload);
    }
}
