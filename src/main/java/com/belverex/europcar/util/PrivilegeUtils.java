/*
 * Maps privilege codes to a `Status` level, and maps a level to its display label, background
 * colour and text colour resources. The order in which `Status` constants are declared is the tier
 * order. `getNextStatusLevel` relies on that order to find the following tier. Any status that is
 * not club, executive or elite falls through to the elite VIP resources, and so does a null
 * status.
 */
package com.belverex.europcar.util;

import android.content.Context;
import android.support.annotation.Nullable;

import com.belverex.europcar.R;

public class PrivilegeUtils {

    public static final String CODE_PRIVILEGE_CLUB = "PC";
    public static final String CODE_PRIVILEGE_EXECUTIVE = "PX";
    public static final String CODE_PRIVILEGE_ELITE = "PE";
    public static final String CODE_PRIVILEGE_ELITE_VIP = "PV";

    /**
     * A null status gets the elite VIP label, because only the first three levels are tested
     * explicitly.
     */
    public static String getStatusLabel(Context context, Status status) {
        String privilege;
        if (status == Status.STATUS_CLUB) {
            privilege = context.getString(R.string.label_mobile_privilege_status_club);
        } else if (status == Status.STATUS_EXECUTIVE) {
            privilege = context.getString(R.string.label_mobile_privilege_status_executive);
        } else if (status == Status.STATUS_ELITE) {
            privilege = context.getString(R.string.label_mobile_privilege_status_elite);
        } else {
            // THE BEST PRIVILEGE STATUS: ELITEVIP
            privilege = context.getString(R.string.label_mobile_privilege_status_elitevip);
        }
        return privilege;
    }

    /**
     * Returns the first level for which both counts are below that level's thresholds. For
     * example, 12 rentals and 30 days fail the club test (12 is not below 10) but pass the
     * executive test (12 < 25 and 30 < 85), so the result is STATUS_EXECUTIVE. Reaching either
     * threshold moves the count up a level. The elite VIP thresholds are never compared.
     */
    private static Status getStatusLevel(int numberOfRentals, int numberOfRentalDays) {
        if (numberOfRentals < Status.STATUS_CLUB.rentals && numberOfRentalDays < Status.STATUS_CLUB.rentalDays) {
            return Status.STATUS_CLUB;
        } else if (numberOfRentals < Status.STATUS_EXECUTIVE.rentals && numberOfRentalDays < Status.STATUS_EXECUTIVE.rentalDays) {
            return Status.STATUS_EXECUTIVE;
        } else if (numberOfRentals < Status.STATUS_ELITE.rentals && numberOfRentalDays < Status.STATUS_ELITE.rentalDays) {
            return Status.STATUS_ELITE;
        } else {
            return Status.STATUS_ELITE_VIP;
        }
    }

    @Nullable
    public static Status getStatusLevel(String code) {
        if (CODE_PRIVILEGE_CLUB.equals(code)) {
            return Status.STATUS_CLUB;
        } else if (CODE_PRIVILEGE_EXECUTIVE.equals(code)) {
            return Status.STATUS_EXECUTIVE;
        } else if (CODE_PRIVILEGE_ELITE.equals(code)) {
            return Status.STATUS_ELITE;
        } else if (CODE_PRIVILEGE_ELITE_VIP.equals(code)) {
            // THE BEST PRIVILEGE STATUS: ELITEVIP
            // NO MORE STATUS
            return Status.STATUS_ELITE_VIP;
        }
        return null;
    }

    public static int getStatusColorId(Status status) {
        int colorResource;
        if (status == Status.STATUS_CLUB) {
            colorResource = R.color.color_privilege_club;
        } else if (status == Status.STATUS_EXECUTIVE) {
            colorResource = R.color.color_privilege_executive;
        } else if (status == Status.STATUS_ELITE) {
            colorResource = R.color.color_privilege_elite;
        } else {
            // THE BEST PRIVILEGE STATUS: ELITEVIP
            colorResource = R.color.color_privilege_elite_vip;
        }
        return colorResource;
    }

    /**
     * Only executive uses black text. Every other level uses white, including a null status.
     */
    public static int getStatusTextColorId(Status status) {
        int colorResource;
        if (status == Status.STATUS_EXECUTIVE) {
            colorResource = android.R.color.black;
        } else {
            colorResource = android.R.color.white;
        }
        return colorResource;
    }

    @Nullable
    public static Status getNextStatusLevel(String code) {
        Status nextStatus = null;
        Status currentStatus = getStatusLevel(code);
        if (currentStatus != null && currentStatus.ordinal() < (Status.values().length - 1)) {
            nextStatus = Status.values()[currentStatus.ordinal() + 1];
        }
        return nextStatus;
    }

    /**
     * Constants must stay in ascending order, because `getNextStatusLevel` uses `ordinal() + 1` as
     * the next tier.
     */
    public enum Status {
        STATUS_CLUB(10, 40),
        STATUS_EXECUTIVE(25, 85),
        STATUS_ELITE(40, 130),
        /**
         * -1 marks the top tier, which has no rental thresholds.
         */
        STATUS_ELITE_VIP(-1, -1);

        public int rentals;
        public int rentalDays;

        Status(int rentals, int rentalDays) {
            this.rentals = rentals;
            this.rentalDays = rentalDays;
        }
    }
}
