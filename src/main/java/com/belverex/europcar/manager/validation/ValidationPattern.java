/*
 * Holds regular expressions for form fields. validate requires the whole input to match, and
 * several constants override it to run extra checks in a fixed order and record the first failing
 * check in errorCode. getErrorMessage turns that code into a localized string, so it must follow
 * validate on the same constant. Each constant is one shared instance, so errorCode is shared by
 * every caller using it. NOT_EMPTY and EMAIL never set errorCode, so it stays 0 and their message
 * is null.
 */
package com.belverex.europcar.manager.validation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Patterns;

import com.belverex.europcar.R;

import java.util.regex.Pattern;

/**
 * Enumeration of pre-defined patterns that can be used for common validation operations.
 */
public enum ValidationPattern {


    /**
     * A pattern that matches any non-empty strings.
     */
    NOT_EMPTY("^.+$"),

    /**
     * A pattern to validate email addresses.
     */
    EMAIL(Patterns.EMAIL_ADDRESS.pattern()),

    /**
     * A pattern to validate text containing only letters and digits.
     * This affects all languages including Arab letters.
     */
    LETTERS_NUMBERS("[\\w\\s]+")
    {
        @Override
        public boolean validate(@NonNull String input)
        {
            boolean isValid = super.validate(input);
            if(!isValid)
            {
                errorCode = CONTAINS_SPECIAL_CHARACTERS_ERROR;
            }
            else
            {
                // \w also matches the underscore, so a full match is checked again: "ab_c" matches
                // the pattern but fails here.
                isValid = !input.contains("_");
                if(!isValid)
                {
                    errorCode = CONTAINS_SPECIAL_CHARACTERS_ERROR;
                }
                else
                {
                    errorCode = 0;
                }
            }

            return isValid;
        }
    },

    PASSWORD("[\\w]{8,20}")
    {
        @Override
        public boolean validate(@NonNull String input)
        {
            boolean isValid = super.validate(input);
            if(isValid)
            {
                final Pattern numberPattern = Pattern.compile("^[\\d]+$");
                final Pattern lettersPattern = Pattern.compile("^[\\D]+$");
                // Rejects inputs made only of digits or only of non-digits: "abcdefgh" and
                // "12345678" fail, "abcd1234" passes. "abcd_efg" has no digit, so it reports the
                // requirement error rather than the underscore one.
                isValid = !(lettersPattern.matcher(input).matches() || numberPattern.matcher(input).matches());
            }

            if(!isValid)
            {
                errorCode = PASSWORD_REQUIREMENT_ERROR;
            }
            else
            {
                isValid = !input.contains("_");
                if(!isValid)
                {
                    errorCode = CONTAINS_SPECIAL_CHARACTERS_ERROR;
                }
                else
                {
                    errorCode = 0;
                }
            }

            return isValid;
        }
    },

    /**
     * A pattern to validate text containing letter only.
     * This affects all languages including Arab letters.
     */
    LETTERS("[\\w\\s]+")
    {
        @Override
        public boolean validate(@NonNull String input)
        {
            boolean isValid = super.validate(input);
            if(isValid)
            {
                isValid = !input.contains("_");
            }
            if(!isValid)
            {
                errorCode = CONTAINS_SPECIAL_CHARACTERS_ERROR;
            }
            else
            {
                // find searches anywhere in the input, so a single digit, as in "Ann2", gives
                // CONTAINS_NUMBERS.
                final Pattern numberPattern = Pattern.compile("[0-9]+");
                isValid = !numberPattern.matcher(input).find();
                if(!isValid)
                {
                    errorCode = CONTAINS_NUMBERS;
                }
                else
                {
                    errorCode = 0;
                }
            }

            return isValid;
        }
    },

    /**
     * A pattern to validate text containing letter only.
     * This affects all languages including Arab letters.
     */
    LETTERS_LENGTH_FIRST_NAME("[\\w\\s]+")
    {
        public boolean validate(@NonNull String input)
        {
            // Passes the plain pattern result in; true selects the first-name length error code.
            return validateNameLength(input, super.validate(input), true);
        }
    },

    LETTERS_LENGTH_LAST_NAME("[\\w\\s]+")
    {
        public boolean validate(@NonNull String input)
        {
            return validateNameLength(input, super.validate(input), false);
        }
    };

    private final Pattern pattern;
    /**
     * Mutable state per constant: 0 means the last validate call passed, and each negative
     * constant below names the check that failed.
     */
    protected int errorCode;

    private static final int MINIMUM_LENGTH_ERROR_FIRST_NAME = -4;
    private static final int MINIMUM_LENGTH_ERROR_LAST_NAME = -5;
    private static final int CONTAINS_NUMBERS = -2;
    private static final int PASSWORD_REQUIREMENT_ERROR = -3;
    private static final int CONTAINS_SPECIAL_CHARACTERS_ERROR = -1;

    ValidationPattern(@NonNull String pattern)
    {
        // Compiled once for each constant when the enum is loaded.
        this.pattern = Pattern.compile(pattern);
    }

    public boolean validate(@NonNull String input)
    {
        return this.pattern.matcher(input).matches();
    }

    /**
     * Runs the LETTERS checks in the same order (pattern, underscore, digits), then requires at
     * least two characters. The first failing check sets the code: "A" fails with the first- or
     * last-name length code chosen by isFirstName, while "Al" passes.
     */
    public boolean validateNameLength(@NonNull String input, boolean superIsValid, boolean isFirstName)
    {
        boolean isValid = superIsValid;
        if(!isValid)
        {
            errorCode = CONTAINS_SPECIAL_CHARACTERS_ERROR;
        }
        else
        {
            isValid = !input.contains("_");
            if(!isValid)
            {
                errorCode = CONTAINS_SPECIAL_CHARACTERS_ERROR;
            }
            else
            {
                final Pattern numberPattern = Pattern.compile("[0-9]+");
                isValid = !numberPattern.matcher(input).find();
                if(!isValid)
                {
                    errorCode = CONTAINS_NUMBERS;
                }
                else
                {
                    if(input.length() < 2)
                    {
                        isValid = false;
                        errorCode = isFirstName ? MINIMUM_LENGTH_ERROR_FIRST_NAME : MINIMUM_LENGTH_ERROR_LAST_NAME;
                    }
                    else
                    {
                        errorCode = 0;
                    }
                }
            }
        }

        return isValid;

    }

    @Nullable
    public String getErrorMessage(@NonNull Context context)
    {
        String errorMessage;

        switch (errorCode)
        {
            case CONTAINS_SPECIAL_CHARACTERS_ERROR:
                errorMessage = context.getString(R.string.account_creation_special_characters_error);
                break;
            case CONTAINS_NUMBERS:
                errorMessage = context.getString(R.string.account_creation_only_letters_error);
                break;
            case PASSWORD_REQUIREMENT_ERROR:
                errorMessage = context.getString(R.string.label_mobile_eready_passwordrequirements);
                break;
            case MINIMUM_LENGTH_ERROR_FIRST_NAME:
                errorMessage = context.getString(R.string.label_mobile_error_first_name_format);
                break;
            case MINIMUM_LENGTH_ERROR_LAST_NAME:
                errorMessage = context.getString(R.string.label_mobile_error_last_name_format);
                break;
            // Covers 0, so a successful validate yields a null message.
            default:
                errorMessage = null;
        }

        return errorMessage;

    }
}
