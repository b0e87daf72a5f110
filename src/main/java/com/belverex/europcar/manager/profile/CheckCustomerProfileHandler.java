/*
 * Describes the checkCustomerProfile call for the shared ServiceHandler base. getUrl returns a
 * relative service path, and getErrorsMap returns a table that pairs numeric server error codes
 * with localized string resources. Codes 1 to 9 cover field checks on last name, first name,
 * email, phone and country code, while 100, 101 and 426 are general failures.
 */
package com.belverex.europcar.manager.profile;

import android.content.Context;

import com.belverex.europcar.R;
import com.belverex.europcar.manager.ServiceHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The ServiceHandler to call checkCustomerProfile. Map error codes from server to client error messages
 */
public class CheckCustomerProfileHandler extends ServiceHandler {

    public static final String SERVICE_URL = "europcar-maps/rest/driver/checkCustomerProfile";

    public CheckCustomerProfileHandler(Context context) {
        super(context);
    }

    @Override
    protected Map<Integer, Integer> getErrorsMap() {
        // A new map is built on every call, so no caller receives an instance that another caller
        // has already changed.
        Map<Integer, Integer> errors = new HashMap<>();
        errors.put(1, R.string.error_last_name_missing);
        errors.put(2, R.string.error_last_name_length);
        errors.put(3, R.string.error_first_name_missing);
        errors.put(4, R.string.error_first_name_length);
        errors.put(5, R.string.error_email_length);
        errors.put(6, R.string.error_email_invalid);
        errors.put(7, R.string.error_phone_number_invalid);
        errors.put(8, R.string.error_country_code_missing);
        errors.put(9, R.string.error_country_code_invalid);

        errors.put(100, R.string.error_technical);
        errors.put(101, R.string.error_syntax);
        errors.put(426, R.string.error_driver_not_exist);

        return errors;
    }

    @Override
    public String getUrl() {
        return SERVICE_URL;
    }
}
