/*
 * Static helpers that format dates, numbers and codes as strings, and check ID strings. Date
 * labels are built with Joda-Time formatters in the default locale. The equipment and insurance
 * helpers walk sorted maps in key order and pull out codes. The code ADD is treated apart: it is
 * left out of the equipment list, and getNbConductor reads its quantity.
 */
package com.belverex.europcar.util;

import android.text.TextUtils;

import com.belverex.europcar.model.datetime.Date;
import com.belverex.europcar.model.equipment.EquipmentSelect;
import com.belverex.europcar.model.insurance.Insurance;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class StringUtils {
    
    /**
     * 19, the digit count of Long.MAX_VALUE; a longer digit string cannot fit in a long.
     */
    private static final int MAX_LONG_STR_LEN = Long.toString(Long.MAX_VALUE).length();

    private StringUtils() {
    }
    
    /**
     * Left-pads to padLength and returns longer input unchanged. Example: ("7", 3, '0') appends
     * two zeros, then "7", giving "007".
     */
    public static String padStart(
            String victim, 
            int padLength, 
            char padChar) {
        if (victim.length() >= padLength) {
            return victim;
        } else {
            StringBuilder out = new StringBuilder(padLength);
            for(int i=victim.length(); i<padLength; ++i) {
                out.append(padChar);
            }
            out.append(victim);
            return out.toString();
        }
    }
	
    /**
	 * @return true, if the string is trimmed empty. Note: this treats null strings as being trimmed empty.
	 */
	public static boolean isTrimmedEmpty(String string) {
		if (string == null) {
			return true;
		} else {
			return string.trim().length() == 0;
		}
	}

	/**
	 * Locale.US keeps a dot as the decimal separator whatever the device locale; 3.14159f gives
	 * "3.14".
	 */
	public static String toTwoDecimalUSFormat(float f) {
		return String.format(
				Locale.US, 
				"%.2f", 
				f);
	}

	/**
	 * Builds the short day name, the medium date, then the start and end times formatted with
	 * formatter and joined by " - ". The date part comes from start only.
	 */
	public static String toColDelLabelString(DateTime start, DateTime end, DateTimeFormatter formatter) {
		StringBuilder sb = new StringBuilder();
		sb.append(start.toString(DateTimeFormat.forPattern("E"))).append(", ");
		sb.append(start.toString(DateTimeFormat.mediumDate())).append(", ");
		sb.append(start.toString(formatter)).append(" - ").append(end.toString(formatter));
		return sb.toString();
	}

	public static String toLabelString(DateTime start) {
		StringBuilder sb = new StringBuilder();
		sb.append(start.toString(DateTimeFormat.forPattern("E"))).append(", ");
		sb.append(start.toString(DateTimeFormat.mediumDate())).append(", ");
		sb.append(start.toString(DateTimeFormat.shortTime()));
		return sb.toString();
	}

	/**
	 * Builds midnight of the given day and labels it without a time. The month goes to Joda-Time
	 * as it is, so it must be 1–12. A null date gives an empty string.
	 */
	public static String toLabelString(Date start) {
		if(start != null) {
			DateTime d = new DateTime(start.getYear(), start.getMonth(), start.getDay(), 0, 0);
			return toLabelStringWithoutTime(d);
		}
		return "";
	}

	public static String toLabelStringWithoutTime(DateTime start) {
		StringBuilder sb = new StringBuilder();
		sb.append(start.toString(DateTimeFormat.forPattern("E"))).append(", ");
		sb.append(start.toString(DateTimeFormat.mediumDate()));
		return sb.toString();
	}

	/**
	 * Codes come out in the map's key order; entries whose value or code is null are skipped.
	 */
	public static ArrayList<String> getListOfExtraEquipement(SortedMap<String,EquipmentSelect> listOfCarEquipment) {
		ArrayList<String> list = new ArrayList<>();
		if (listOfCarEquipment != null && listOfCarEquipment.size() > 0) {
			for (EquipmentSelect e : listOfCarEquipment.values()) {
				if(e != null && e.getCode() != null && !TextUtils.equals(e.getCode(), "ADD")) {
					list.add(e.getCode());
				}
			}
		}
		return list;
	}

	/**
	 * Returns the quantity of the ADD entry, or 0 if there is none; if several entries carry ADD,
	 * the last in key order wins.
	 */
	public static int getNbConductor(SortedMap<String,EquipmentSelect> listOfCarEquipment) {
		int add = 0;
		if (listOfCarEquipment != null && listOfCarEquipment.size() > 0) {
			for (EquipmentSelect e : listOfCarEquipment.values()) {
				if(e != null && e.getCode() != null && TextUtils.equals(e.getCode(), "ADD")) {
					add = e.getQuantity();
				}
			}
		}
		return add;
	}

	public static ArrayList<String> getListOfExtraInsurance(SortedMap<String,Insurance> listOfExtraInsurance) {
		ArrayList<String> list = new ArrayList<>();
		if (listOfExtraInsurance != null && listOfExtraInsurance.size() > 0) {
			for (Insurance i : listOfExtraInsurance.values()) {
				if (i != null && i.getInsuranceCode() != null ) {
					// toLowerCase() here uses the default locale.
					list.add(i.getInsuranceCode().toLowerCase());
				}
			}
		}
		return list;
	}

	/**
	 * Valid positive integral numbers that fit in a long. No leading minus or zeros.
	 */
	public static boolean validId(String s) {
        if (s == null) {
            return false;
        }
        int length = s.length();
        if(length < 1 || length > MAX_LONG_STR_LEN) {
            return false;
        }
        // The first character must be 1–9, which rejects a leading zero, a minus sign or any other
        // non-digit.
        int c0 = s.charAt(0) - '0';
        if (c0 < 1 || c0 > 9) {
            return false;
        }
        long result = c0;
        for (int i = 1; i < length; i++) {
            int c = s.charAt(i) - '0';
            if (c < 0 || c > 9) {
                return false;
            }
            result = result * 10 + c;
            // At most 19 digits means a value below 10^19, which is less than 2^64, so any
            // overflow past Long.MAX_VALUE lands negative. Example: "9223372036854775808" wraps to
            // Long.MIN_VALUE and is rejected, while "9223372036854775807" passes.
            if (result < 0) {
                return false;
            }
        }
        return true;
    }
}
