/*
 * Checks the ValidationPattern constants, each of which decides whether a string passes and, after
 * a failure, which string resource explains it. The check helper calls validate and then
 * getErrorMessage, so the message reported always belongs to the most recent validation; the last
 * test shows that a pass leaves no message behind. Messages are compared with the text read from
 * the app's own resources, so they follow resource changes automatically.
 */
package com.belverex.europcar.manager.validation;

import static com.belverex.europcar.manager.validation.ValidationPattern.EMAIL;
import static com.belverex.europcar.manager.validation.ValidationPattern.LETTERS;
import static com.belverex.europcar.manager.validation.ValidationPattern.LETTERS_LENGTH_FIRST_NAME;
import static com.belverex.europcar.manager.validation.ValidationPattern.LETTERS_LENGTH_LAST_NAME;
import static com.belverex.europcar.manager.validation.ValidationPattern.LETTERS_NUMBERS;
import static com.belverex.europcar.manager.validation.ValidationPattern.NOT_EMPTY;
import static com.belverex.europcar.manager.validation.ValidationPattern.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.belverex.europcar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A plain Application is used, so the app's own application class does not start for these tests;
 * resources are still the app's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValidationPatternTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Validates and returns the message the pattern then gives, or "ok" when it passes. */
    private String check(ValidationPattern pattern, String input) {
        // validate must run first because getErrorMessage reports the outcome of the latest
        // validation; for example "abc1234", at seven characters, yields the password requirement
        // text.
        return pattern.validate(input) ? "ok" : pattern.getErrorMessage(ctx);
    }

    private String msg(int id) {
        return ctx.getString(id);
    }

    @Test
    public void notEmptyAndEmail() {
        assertTrue(NOT_EMPTY.validate("x"));
        assertFalse(NOT_EMPTY.validate(""));
        assertTrue(EMAIL.validate("jo.doe@mail.example.com"));
        assertFalse(EMAIL.validate("jo.doe@mail"));
    }

    @Test
    public void lettersAndNumbersRejectSpecialCharactersAndUnderscore() {
        String special = msg(R.string.account_creation_special_characters_error);
        // A space and digits are both accepted next to letters.
        assertEquals("ok", check(LETTERS_NUMBERS, "Rue 12"));
        assertEquals(special, check(LETTERS_NUMBERS, "a-b"));
        // The underscore is counted among the special characters and gets the same message as the
        // hyphen.
        assertEquals(special, check(LETTERS_NUMBERS, "ab_c"));
    }

    @Test
    public void passwordNeeds8To20WordCharactersMixingDigitsAndOthers() {
        String requirement = msg(R.string.label_mobile_eready_passwordrequirements);
        assertEquals("ok", check(PASSWORD, "abcd1234"));
        // Seven characters fail the length rule; "abcdefgh" lacks a digit and "12345678" lacks a
        // letter, so all three give the requirement text.
        assertEquals(requirement, check(PASSWORD, "abc1234"));
        assertEquals(requirement, check(PASSWORD, "abcdefgh"));
        assertEquals(requirement, check(PASSWORD, "12345678"));
        // Eight characters mixing letters and digits, yet the underscore brings the
        // special-character message instead of the requirement text.
        assertEquals(msg(R.string.account_creation_special_characters_error), check(PASSWORD, "abcd_123"));
    }

    @Test
    public void lettersRejectSpecialCharactersThenDigits() {
        assertEquals("ok", check(LETTERS, "Anne Marie"));
        // Special characters are checked before digits: "An_na" gets the special-character
        // message, "Anna2" the letters-only one.
        assertEquals(msg(R.string.account_creation_special_characters_error), check(LETTERS, "An_na"));
        assertEquals(msg(R.string.account_creation_only_letters_error), check(LETTERS, "Anna2"));
    }

    @Test
    public void namesNeedTwoCharactersWithTheirOwnMessage() {
        // Each name pattern has its own message for a single character.
        assertEquals(msg(R.string.label_mobile_error_first_name_format), check(LETTERS_LENGTH_FIRST_NAME, "A"));
        assertEquals(msg(R.string.label_mobile_error_last_name_format), check(LETTERS_LENGTH_LAST_NAME, "A"));
        // "Al2" meets the length rule, so the digit gives the letters-only message.
        assertEquals(msg(R.string.account_creation_only_letters_error), check(LETTERS_LENGTH_LAST_NAME, "Al2"));
        assertEquals(msg(R.string.account_creation_special_characters_error), check(LETTERS_LENGTH_FIRST_NAME, "Al-"));
        assertEquals(msg(R.string.account_creation_special_characters_error), check(LETTERS_LENGTH_FIRST_NAME, "Al_"));
        // a pass clears the code left by the failure before
        assertTrue(LETTERS_LENGTH_FIRST_NAME.validate("Al"));
        assertNull(LETTERS_LENGTH_FIRST_NAME.getErrorMessage(ctx));
    }
}
