/*
 * Drives CreditCardView's number field under Robolectric. The tests cover the brand found from
 * leading digits and its end icon, and the spaces inserted when a whole number is set or digits
 * are typed one by one. They also check cursor placement after a mid-text insert and the
 * zero-padded expiry text. Each test starts from the view created in the field initializer.
 */
package com.belverex.europcar.view.creditcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.belverex.europcar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreditCardViewTest {

    /**
     * JUnit 4 makes a new test instance for every test method, so each test gets a fresh Activity
     * and an empty field.
     */
    private final CreditCardView view = new CreditCardView(Robolectric.buildActivity(Activity.class).setup().get());

    /**
     * setText replaces the whole field, so each brand check sees only the given prefix.
     */
    private String typeOf(String number) {
        view.ccNumber.setText(number);
        return view.getCcType();
    }

    /**
     * Appending one character at a time makes the text watcher run after each key, as in typing,
     * unlike a single setText.
     */
    private String type(String digits) {
        for (int i = 0; i < digits.length(); i++) {
            view.ccNumber.append(digits.substring(i, i + 1));
        }
        return view.ccNumber.getText().toString();
    }

    private int iconRes() {
        // Index 2 of getCompoundDrawables is the right-hand drawable; the shadow reports the
        // resource it was created from.
        return shadowOf(view.ccNumber.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    @Test
    public void brandFollowsTheLeadingDigits() {
        assertEquals("VISA", typeOf("4"));
        assertEquals("AMERICAN_EXPRESS", typeOf("37"));
        assertEquals(R.drawable.icon_amex_small, iconRes());
        // Prefix 35 matches no brand, giving an empty type and the generic card icon.
        assertEquals("", typeOf("35"));
        assertEquals(R.drawable.icon_credit_card, iconRes());
        assertEquals("MASTER_CARD", typeOf("55"));
        assertEquals("", typeOf("56"));
        // 2-series Mastercard runs from 2221 to 2720
        assertEquals("", typeOf("2220"));
        assertEquals("MASTER_CARD", typeOf("2221"));
        assertEquals("MASTER_CARD", typeOf("2299"));
        assertEquals("MASTER_CARD", typeOf("2600"));
        assertEquals("MASTER_CARD", typeOf("2719"));
        assertEquals("MASTER_CARD", typeOf("2720"));
        assertEquals("", typeOf("2721"));
    }

    @Test
    public void pastedNumberIsGroupedByBrand() {
        view.ccNumber.setText("4111111111111111");
        // Visa is grouped 4-4-4-4, and getCcNumber strips the spaces again.
        assertEquals("4111 1111 1111 1111", view.ccNumber.getText().toString());
        assertEquals("4111111111111111", view.getCcNumber());
        view.ccNumber.setText("378282246310005");
        // The 15 American Express digits are grouped 4-6-5.
        assertEquals("3782 822463 10005", view.ccNumber.getText().toString());
        view.ccNumber.setText("6011000990139424");
        // 6011 matches no brand, so no spaces are inserted.
        assertEquals("6011000990139424", view.ccNumber.getText().toString());
    }

    @Test
    public void typingAddsASpaceAfterEachFullGroup() {
        // After nine typed digits, both full groups are followed by a space and the 3 starts the
        // third group.
        assertEquals("5555 4444 3", type("555544443"));
        view.ccNumber.setText("");
        // A space follows as soon as a group fills, so the text ends with one after the 6-digit
        // group.
        assertEquals("3782 822463 ", type("3782822463"));
    }

    @Test
    public void digitInsertedMidTextIsRegroupedWithTheCursorPastTheNextSpace() {
        view.ccNumber.setText("4111 1111");
        // Inserting 2 at index 3 gives digits 411211111, regrouped as 4112 1111 1. The cursor, at
        // 4 right after the insert, is moved past the space to 5.
        view.ccNumber.getText().insert(3, "2");
        assertEquals("4112 1111 1", view.ccNumber.getText().toString());
        assertEquals(5, view.ccNumber.getSelectionStart());
    }

    @Test
    public void expiryMonthIsZeroPadded() {
        // Month 3 is padded to 03, and year 27 is shown as given.
        view.fillExpiryDate(3, 27);
        assertEquals("03 / 27", view.ccExpiryDate.getText().toString());
    }
}
