/*
 * The keys are plain constant strings; each starts with the app package, which keeps them apart
 * from other keys in the same Bundle.
 */
package com.belverex.europcar;

/**
 * Intent extra and saved-state keys shared between screens.
 */
public final class Constants {

    public static final String PARAM_RESERVATION = "com.belverex.europcar.param.reservation";
    public static final String PARAM_PRICE_OVERVIEW = "com.belverex.europcar.param.price_overview";
    /**
     * The booking and renting keys add a suffix to the price overview key, so all three can sit in
     * one Bundle.
     */
    public static final String PARAM_PRICE_OVERVIEW_BOOKING = "com.belverex.europcar.param.price_overview.booking";
    public static final String PARAM_PRICE_OVERVIEW_RENTING = "com.belverex.europcar.param.price_overview.renting";
    public static final String PARAM_ESTIMATED_POA = "com.belverex.europcar.param.estimated_poa";
    public static final String PARAM_COUPON_DETAILS = "com.belverex.europcar.param.coupon_details";

    /**
     * The private constructor stops any instance being made; only the constants are used.
     */
    private Constants() {
    }
}
