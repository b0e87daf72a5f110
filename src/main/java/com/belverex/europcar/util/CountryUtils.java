/*
 * Maps a country, given as an upper-case English name or a two-letter code, to the resource of its
 * partner logo or partner name.
 */
package com.belverex.europcar.util;

import android.support.annotation.Nullable;

import com.belverex.europcar.R;

/**
 * Utility for country business logic.
 */
public class CountryUtils {

    @Nullable
    public static Integer getResIdPartner(@Nullable String code, boolean logo) {
        Integer resId = null;
        if (code != null) {
            switch (code) {
                case "UNITED STATES OF AMERICA":
                case "US":
                    resId = logo ? R.drawable.partner_fox_logo : R.string.partner_fox_name;
                    break;
                case "CANADA":
                case "CA":
                    resId = logo ? R.drawable.partner_discount_logo : R.string.partner_discount_name;
                    break;
                case "CHINA":
                case "CN":
                    resId = logo ? R.drawable.partner_chinacarexperts_logo : R.string.partner_chinacarexperts_name;
                    break;
                case "JAPAN":
                case "JP":
                    resId = logo ? R.drawable.partner_timescarrental_logo : R.string.partner_timescarrental_name;
                    break;
            }
        }
        return resId;
    }

}
