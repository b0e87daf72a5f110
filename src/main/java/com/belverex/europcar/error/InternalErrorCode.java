/*
 * Defines the error codes, each pairing an internal numeric code with the HTTP status to report.
 * The codes fall into two numbered ranges, 420–441 and 520–526. fromErrorCode turns a raw number
 * back into a constant by scanning values() in declaration order, so the first constant declared
 * with that number wins. Any number without a match resolves to UNKNOWN_BACKEND_ERROR instead of
 * null.
 */
package com.belverex.europcar.error;

import com.belverex.maps.api.HttpStatus;

public enum InternalErrorCode implements InternalErrorCodeAware {

    // 4XX
    PICKUP_CLOSED(420, HttpStatus.INTERNAL_SERVER_ERROR),
    DROPOFF_CLOSED(421, HttpStatus.INTERNAL_SERVER_ERROR),
    STATION_COMBINATION_NOT_POSSIBLE(422, HttpStatus.INTERNAL_SERVER_ERROR),
    NO_RENTALS_AVAILABLE(423, HttpStatus.INTERNAL_SERVER_ERROR),
    TOO_MUCH_EQUIPMENT(424, HttpStatus.INTERNAL_SERVER_ERROR),
    INVALID_DATE_OR_TIME(425, HttpStatus.INTERNAL_SERVER_ERROR),
    INVALID_EUROPCAR_ID(426, HttpStatus.INTERNAL_SERVER_ERROR),
    INVALID_PROMOTION_CODE(427, HttpStatus.INTERNAL_SERVER_ERROR),
    INVALID_CREDIT_CARD_DATA(430, HttpStatus.INTERNAL_SERVER_ERROR),
    NO_CAR_CATEGORY_FOUND(431, HttpStatus.INTERNAL_SERVER_ERROR),
    NO_RESERVATION_FOUND(432, HttpStatus.INTERNAL_SERVER_ERROR),
    NO_CHECKOUT_COUNTRY(433, HttpStatus.INTERNAL_SERVER_ERROR),
    INVALID_PAYMENT_TYPE(434, HttpStatus.INTERNAL_SERVER_ERROR),
    RESERVATION_NOT_LOADED(435, HttpStatus.INTERNAL_SERVER_ERROR),
    /**
     * This shares code 434 with INVALID_PAYMENT_TYPE. Because INVALID_PAYMENT_TYPE comes first in
     * values(), fromErrorCode(434) returns it and never this constant.
     */
    INVALID_CREDIT_CARD_ISSUER(434, HttpStatus.INTERNAL_SERVER_ERROR),
    STATION_CLOSED_FOR_PUBLIC(436, HttpStatus.INTERNAL_SERVER_ERROR),
    REQUESTED_ITEM_FAILED(437, HttpStatus.INTERNAL_SERVER_ERROR),
    CHANGE_NOT_ALLOWED(438, HttpStatus.INTERNAL_SERVER_ERROR),
    INVALID_FLIGHT_NUMBER(439, HttpStatus.INTERNAL_SERVER_ERROR),
    INVALID_USER_DATA(440, HttpStatus.INTERNAL_SERVER_ERROR),
    EQUIPMENT_NOT_SALED_ANY_MORE(441, HttpStatus.INTERNAL_SERVER_ERROR),
    // 5XX
    UNKNOWN_BACKEND_ERROR(520, HttpStatus.INTERNAL_SERVER_ERROR),
    /**
     * Only this constant and AUTHENTICATION_FAILED map to a status other than
     * INTERNAL_SERVER_ERROR.
     */
    BACKEND_UNAVAILABLE(521, HttpStatus.SERVICE_UNAVAILABLE),
    UNKNOWN_DB_ERROR(522, HttpStatus.INTERNAL_SERVER_ERROR),
    AUTHENTICATION_FAILED(523, HttpStatus.UNAUTHORIZED),
    DRIVER_REGISTRATION_FAILED(524, HttpStatus.INTERNAL_SERVER_ERROR),
    EREADY_ACTIVATION_FAILED(525, HttpStatus.INTERNAL_SERVER_ERROR),
    INVALID_PARTNER_MEMBERSHIP_CARD_DATA(526, HttpStatus.INTERNAL_SERVER_ERROR),
    ;

    private Integer errorCode;
    private HttpStatus httpStatusCode;

    InternalErrorCode(Integer errorCode, HttpStatus httpStatusCode) {
        this.errorCode = errorCode;
        this.httpStatusCode = httpStatusCode;
    }

    @Override
    public Integer getInternalErrorCode() {
        return errorCode;
    }

    public HttpStatus getHttpStatusCode() {
        return httpStatusCode;
    }

    public static final InternalErrorCode fromErrorCode(int internalErrorCode) {
        for (InternalErrorCode code : values()) {
            // errorCode is unboxed before comparing, so the match is by numeric value rather than
            // by Integer identity.
            if (code.errorCode == internalErrorCode) {
                return code;
            }
        }
        // Any number not declared above, such as 0 or 429, lands here. The constant returned
        // carries code 520, not the number that was asked for.
        return UNKNOWN_BACKEND_ERROR;
    }

}
