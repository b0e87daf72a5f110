/*
 * Runs the account flows through the real screens: logging in from the home screen or the side
 * menu, creating an account in three steps, recovering a password, logging out and filling the
 * guest profile from a driver id. Results are read from the screens, the dialogs, the Saves store
 * and the stored reservation. Where a server reply arrives asynchronously, the tests poll with
 * waitFor; select, pickDate and confirm call idle so each change is handled before the next step.
 * The static, package-visible helpers let other tests in the package drive the same screens, and
 * the book methods post a booking straight to the server over HTTP, returning its reservation
 * number.
 */
package com.belverex.europcar.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belverex.europcar.AppTest;
import com.belverex.europcar.R;
import com.belverex.europcar.data.StoredReservation;
import com.belverex.europcar.manager.Saves;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, log in for the check-in, create an account, recover a password, log out, the guest profile. */
public class AccountJobsTest extends AppTest {

    @Test
    public void logInFromTheHomeScreen() throws Exception {
        FindCarActivity findCar = startApp();
        // The home screen's login button must open MyAccountLoginActivity.
        click(findCar, R.id.actionbar_login);
        Activity login = next(findCar);
        assertTrue(login instanceof MyAccountLoginActivity);
        // the password left empty: the field is marked and nothing is sent
        type(login, R.id.my_account_login_ed_login, "jane.doe@example.com");
        click(login, R.id.my_account_login_btn_login);
        TextView password = (TextView) login.findViewById(R.id.my_account_login_ed_password);
        // Index 2 is the right-hand compound drawable, where TextView.setError places its error
        // icon.
        assertNotNull(password.getCompoundDrawables()[2]);
        // No activity was started, so no login was attempted.
        assertNull(shadowOf(login).peekNextStartedActivity());
        // an error cleared with null takes the mark off
        password.setError(null);
        assertNull(password.getCompoundDrawables()[2]);
        // back on the home screen, greeted
        Activity home = logIn(login, "jane.doe@example.com", "Rental2024");
        assertText("Hello Jane Doe", home, R.id.find_my_car_logged_header);
        // A fresh Saves reads the stored values, proving the login was persisted rather than only
        // held on screen.
        Saves saves = new Saves(app());
        assertTrue(saves.getLogged());
        assertEquals(123456L, saves.getDriverId());
        assertEquals("Rental2024", saves.getPassword());
    }

    @Test
    public void wrongPasswordThenDriverIdFromTheDrawerHeader() throws Exception {
        FindCarActivity findCar = startApp();
        // Opens the side menu so the connect link in its header can be tapped.
        click(findCar, R.id.actionbar_menu);
        NavigationView nav = (NavigationView) findCar.findViewById(R.id.left_drawer);
        assertTrue(nav.getHeaderView(0).findViewById(R.id.menu_header_connect).performClick());
        final Activity login = next(findCar);
        assertTrue(login instanceof MyAccountLoginActivity);
        // neither an e-mail nor digits: refused before any request
        type(login, R.id.my_account_login_ed_login, "jane");
        type(login, R.id.my_account_login_ed_password, "Rental2024");
        click(login, R.id.my_account_login_btn_login);
        // The login field gets the error icon and nothing is sent.
        assertNotNull(((TextView) login.findViewById(R.id.my_account_login_ed_login)).getCompoundDrawables()[2]);
        type(login, R.id.my_account_login_ed_login, "jane.doe@example.com");
        type(login, R.id.my_account_login_ed_password, "Wrong2024");
        click(login, R.id.my_account_login_btn_login);
        // The wrong-password reply comes back asynchronously, so the test waits for the error
        // view.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.findViewById(R.id.layout_login_error_view).isShown();
            }
        });
        assertEquals("Your login or password is incorrect.",
                ((TextView) ((ViewGroup) login.findViewById(R.id.layout_login_error_view)).getChildAt(0)).getText().toString());
        // A failed login must leave the stored state logged out and start no screen.
        assertFalse(new Saves(app()).getLogged());
        assertNull(shadowOf(login).peekNextStartedActivity());
        // Digits alone are accepted as a driver id in place of an e-mail.
        assertTrue(logIn(login, "123456", "Rental2024") instanceof FindCarActivity);
        assertEquals("Jane", new Saves(app()).getDriverFirstName());
    }

    @Test
    public void createAnAccountInThreeSteps() throws Exception {
        final Activity create = createAccountScreen();
        // step 1: nothing typed, the errors show and nothing is sent
        click(create, R.id.btn_continue);
        assertNotNull(((TextView) create.findViewById(R.id.profile_settings_firstname)).getCompoundDrawables()[2]);
        // An e-mail the server already knows is refused with a dialog; the second call retries
        // step 1 with a new address on the same screen.
        step1(create, "jane.doe@example.com");
        assertEquals("An account already exists with this e-mail.", dialogMessage());
        step1(create, "john.smith@example.com");
        step2(create);
        // step 3: France asks for the licence's issue date, not its expiry
        select(create, R.id.profile_settings_countries, 1);
        assertTrue(create.findViewById(R.id.profile_settings_driver_licence_issue).isShown());
        assertFalse(create.findViewById(R.id.profile_settings_driver_licence_expiry).isShown());
        type(create, R.id.profile_settings_city, "Paris");
        type(create, R.id.profile_settings_driver_licence_number, "123456789");
        pickDate(create, R.id.profile_settings_driver_licence_issue, 2010, 5, 1);
        pickDate(create, R.id.profile_settings_driver_birth, 1990, 2, 3);
        // Every field is valid but the terms box is unticked, so the terms error appears.
        click(create, R.id.btn_continue);
        assertText(create.getString(R.string.label_mobile_eready_accept), create, R.id.profile_settings_driver_licence_tac_error);
        ((CheckBox) create.findViewById(R.id.profile_settings_terms_and_conditions_checkbox)).setChecked(true);
        click(create, R.id.btn_continue);
        // back on the home screen, logged in, with the account-created message
        Activity home = next(create);
        assertText("Welcome John Smith!\nA confirmation e-mail has been sent to john.smith@example.com.", home,
                R.id.account_created_text_view);
        assertText("Hello John Smith", home, R.id.find_my_car_logged_header);
        // The stored password is the one step1 typed.
        Saves saves = new Saves(app());
        assertTrue(saves.getLogged());
        assertEquals("Secret2024", saves.getPassword());
        // no privilege level yet: the side menu has "my account" but no "privilege"
        Menu menu = ((NavigationView) home.findViewById(R.id.left_drawer)).getMenu();
        assertTrue(menu.findItem(R.id.drawer_my_account).isVisible());
        assertFalse(menu.findItem(R.id.drawer_privilege).isVisible());
    }

    @Test
    public void licenceRulesAndTheItalyOnlyConsent() throws Exception {
        // The default locale is global JVM state, so the old one is restored in the finally block
        // even when an assertion fails.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.ITALY);
        try {
            Activity create = createAccountScreen();
            step1(create, "mario.rossi@example.com");
            step2(create);
            // Only visible here because the default locale is Italian.
            assertTrue(create.findViewById(R.id.profile_settings_terms_and_conditions_italyonly).isShown());
            // United Kingdom: expiry date, no issue date
            select(create, R.id.profile_settings_countries, 5);
            assertFalse(create.findViewById(R.id.profile_settings_driver_licence_issue).isShown());
            assertTrue(create.findViewById(R.id.profile_settings_driver_licence_expiry).isShown());
            // Italy: both; an issue date less than a year before the pickup is refused
            select(create, R.id.profile_settings_countries, 3);
            assertTrue(create.findViewById(R.id.profile_settings_driver_licence_issue).isShown());
            Calendar now = Calendar.getInstance();
            // The first day of the current month is at most a few weeks in the past, under the
            // one-year minimum, so the licence error appears.
            pickDate(create, R.id.profile_settings_driver_licence_issue, now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
            assertText(create.getString(R.string.label_mobile_eready_oneyearlicense), create, R.id.profile_settings_driver_licence_issue_error);
            // the third Italian consent is required
            ((CheckBox) create.findViewById(R.id.profile_settings_terms_and_conditions_checkbox)).setChecked(true);
            // With only the general terms ticked, the third Italian consent is still missing.
            click(create, R.id.btn_continue);
            assertTrue(create.findViewById(R.id.profile_settings_driver_licence_tac_italyonly_error).isShown());
            ((CheckBox) create.findViewById(R.id.profile_settings_terms_and_conditions_checkbox_italy_3)).setChecked(true);
            click(create, R.id.btn_continue);
            // Ticking the third consent hides its error on the next continue.
            assertFalse(create.findViewById(R.id.profile_settings_driver_licence_tac_italyonly_error).isShown());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void stepOneRulesAndCancel() throws Exception {
        Activity create = createAccountScreen();
        type(create, R.id.profile_settings_email, "john.smith@example.com");
        type(create, R.id.profile_settings_email_confirm, "john.smith@example.org");
        // "password" has no digit, and its confirmation differs, so both password errors show
        // together.
        type(create, R.id.profile_settings_password, "password");
        type(create, R.id.profile_settings_password_confirm, "Secret2024");
        click(create, R.id.btn_continue);
        assertText("The password needs 8 characters with letters and digits.", create, R.id.profile_settings_password_error);
        assertTrue(create.findViewById(R.id.profile_settings_password_error).isShown());
        assertText("The passwords do not match.", create, R.id.profile_settings_password_confirm_error);
        // The differing e-mail confirmation gets the field's error icon.
        assertNotNull(((TextView) create.findViewById(R.id.profile_settings_email_confirm)).getCompoundDrawables()[2]);
        // cancel, confirmed: up to the login screen (Robolectric records no up navigation, so its target is read)
        click(create, R.id.btn_cancel);
        AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(create.getString(R.string.label_mobile_eready_leavepage),
                ((TextView) leave.findViewById(android.R.id.message)).getText().toString());
        // performClick returns true only when a listener handled the click, here the leave
        // confirmation.
        assertTrue(leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals(MyAccountLoginActivity.class.getName(), NavUtils.getParentActivityIntent(create).getComponent().getClassName());
    }

    /** The home screen's login button, then the login screen's "create an account". */
    private Activity createAccountScreen() throws Exception {
        FindCarActivity findCar = startApp();
        click(findCar, R.id.actionbar_login);
        Activity login = next(findCar);
        click(login, R.id.btn_create_new_account);
        Activity create = next(login);
        // Fails early when the login screen's link leads elsewhere.
        assertTrue(create instanceof ProfileSettingsActivity);
        return create;
    }

    static void step1(Activity create, String email) {
        // Fills every step-one field with valid values, entering the e-mail and the password twice
        // each for their confirmation fields, then presses continue.
        select(create, R.id.profile_settings_titles, 1);
        type(create, R.id.profile_settings_firstname, "John");
        type(create, R.id.profile_settings_lastname, "Smith");
        type(create, R.id.profile_settings_email, email);
        type(create, R.id.profile_settings_email_confirm, email);
        type(create, R.id.profile_settings_password, "Secret2024");
        type(create, R.id.profile_settings_password_confirm, "Secret2024");
        select(create, R.id.profile_settings_secret_question, 1);
        type(create, R.id.profile_settings_secret_answer, "Rex");
        click(create, R.id.btn_continue);
    }

    /** Address and phone, with the dial code list read from the assets. */
    static void step2(final Activity create) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The countries spinner id is reused in later steps, so step 2 is recognised by
                // its phone field; more than one entry means the dial codes have loaded.
                View dialCodes = create.findViewById(R.id.profile_settings_phone_number) == null ? null
                        : create.findViewById(R.id.profile_settings_countries);
                return dialCodes != null && ((Spinner) dialCodes).getCount() > 1;
            }
        });
        type(create, R.id.profile_settings_address1, "1 Main Street");
        type(create, R.id.profile_settings_postal_code, "75001");
        type(create, R.id.profile_settings_city, "Paris");
        select(create, R.id.profile_settings_countries, 1);
        // The selected row must show the +33 dial code.
        assertTrue(((TextView) ((Spinner) create.findViewById(R.id.profile_settings_countries)).getSelectedView()
                .findViewById(R.id.item_text)).getText().toString().contains("+33"));
        type(create, R.id.profile_settings_phone_number, "612345678");
        click(create, R.id.btn_continue);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Step 3 is recognised by its licence number field, with the same spinner refilled
                // with licence countries.
                View licences = create.findViewById(R.id.profile_settings_driver_licence_number) == null ? null
                        : create.findViewById(R.id.profile_settings_countries);
                return licences != null && ((Spinner) licences).getCount() > 1;
            }
        });
    }

    @Test
    public void recoverAForgottenPassword() throws Exception {
        startApp();
        // Starts the forgotten-password screen directly instead of going through the login screen.
        Activity byId = start(new Intent(app(), ForgotPasswordIDActivity.class));
        // not an e-mail nor a driver id
        type(byId, R.id.login_id, "jane");
        click(byId, R.id.submit_forgot_password);
        // A value that is neither an e-mail nor a driver id is refused on screen, without a
        // request.
        assertTrue(byId.findViewById(R.id.layout_login_error_view).isShown());
        type(byId, R.id.login_id, "nobody@example.com");
        click(byId, R.id.submit_forgot_password);
        // A well-formed but unknown e-mail is refused by the server with a dialog.
        assertEquals("No account found for this e-mail or driver ID.", dialogMessage());
        type(byId, R.id.login_id, "jane.doe@example.com");
        click(byId, R.id.submit_forgot_password);
        final Activity question = next(byId);
        assertTrue(question instanceof ForgotPasswordQuestionActivity);
        assertText("What was the name of your first pet?", question, R.id.secret_question);
        type(question, R.id.secret_answer, "Tom");
        click(question, R.id.submit_forgot_password);
        assertEquals("The answer is not correct.", dialogMessage());
        type(question, R.id.secret_answer, "rex");
        click(question, R.id.submit_forgot_password);
        // Waits for the dialog that shows the recovered password.
        Dialog shown = waitFor(new Callable<Dialog>() {
            @Override
            public Dialog call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.findViewById(R.id.details_password) != null ? d : null;
            }
        });
        assertEquals("Your password: Rental2024", ((TextView) shown.findViewById(R.id.details_password)).getText().toString());
        idle();
        // After idling, the progress fragment must be gone.
        assertNull(((FragmentActivity) question).getSupportFragmentManager().findFragmentByTag("progress"));
        // Copy and close puts the password on the clipboard and finishes the screen, as the next
        // two checks show.
        assertTrue(shown.findViewById(R.id.copy_close_button).performClick());
        assertEquals("Rental2024", ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(question.isFinishing());
    }

    @Test
    public void logOutFromTheDrawer() throws Exception {
        FindCarActivity findCar = startApp();
        click(findCar, R.id.actionbar_login);
        Activity home = logIn(next(findCar), "jane.doe@example.com", "Rental2024");
        assertTrue(home.findViewById(R.id.find_my_car_logged_header).isShown());
        // Logs out through the side menu.
        drawer(home, R.id.drawer_logout);
        Activity after = next(home);
        assertTrue(after instanceof FindCarActivity);
        assertFalse(new Saves(app()).getLogged());
        // The driver id goes back to 0 when logged out.
        assertEquals(0L, new Saves(app()).getDriverId());
        // the card and the booking's driver id go too
        assertEquals("", new Saves(app()).getCreditCardNumber());
        assertNull(app().getReservation().getEuropcarId().get());
        assertFalse(after.findViewById(R.id.find_my_car_logged_header).isShown());
        NavigationView nav = (NavigationView) after.findViewById(R.id.left_drawer);
        // The logout entry is hidden and the header's connect link returns.
        assertFalse(nav.getMenu().findItem(R.id.drawer_logout).isVisible());
        assertNotNull(nav.getHeaderView(0).findViewById(R.id.menu_header_connect));
    }

    @Test
    public void guestProfileWithADriverId() throws Exception {
        startApp();
        Activity profile = start(new Intent(app(), ProfileDetailsActivity.class));
        // Both fields are empty, so the driver id is refused.
        click(profile, R.id.btn_apply_europcar_id);
        assertEquals("Invalid driver ID.", dialogMessage());
        // a driver id without the matching last name is refused
        type(profile, R.id.ed_europcar_id, "123456");
        type(profile, R.id.ed_europcar_name, "Smith");
        click(profile, R.id.btn_apply_europcar_id);
        // Presses the button of the dialog shown after applying, then idles so the request goes
        // out.
        confirm();
        assertEquals("The name does not match the driver ID.", dialogMessage());
        // The lowercase name is accepted against the stored "Doe", so the name match ignores
        // letter case.
        type(profile, R.id.ed_europcar_name, "doe");
        click(profile, R.id.btn_apply_europcar_id);
        confirm();
        final EditText email = (EditText) profile.findViewById(R.id.ed_email);
        // The profile fields are filled once the server answers, so the test waits for the e-mail
        // to appear.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return email.getText().length() > 0;
            }
        });
        assertText("Jane", profile, R.id.ed_first_name);
        assertText("Doe", profile, R.id.ed_last_name);
        assertEquals("jane.doe@example.com", email.getText().toString());
        click(profile, R.id.btn_save);
        Activity home = next(profile);
        assertTrue(home instanceof FindCarActivity);
        assertEquals("My saved details", ShadowToast.getTextOfLatestToast());
        // Saving copies the profile into the stored reservation, driver id and dial code included.
        StoredReservation stored = app().getReservation();
        assertEquals("Jane", stored.getFirstName().get());
        assertEquals("jane.doe@example.com", stored.getEmail().get());
        assertEquals(Long.valueOf(123456), stored.getEuropcarId().get());
        assertEquals("FR", stored.getDialCode().get());
    }

    /** Types the login and password, logs in and returns the screen the login leads to. */
    static Activity logIn(Activity login, String user, String password) throws Exception {
        type(login, R.id.my_account_login_ed_login, user);
        type(login, R.id.my_account_login_ed_password, password);
        click(login, R.id.my_account_login_btn_login);
        // Returns the screen the login starts.
        return next(login);
    }

    /** Opens the side menu with its button and taps the item (Robolectric draws no frames: the slides are ended at once). */
    static void drawer(Activity activity, int item) {
        click(activity, R.id.actionbar_menu);
        DrawerLayout layout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The false argument opens the drawer without animation, so it is open at once.
        layout.openDrawer(GravityCompat.START, false);
        NavigationView nav = (NavigationView) activity.findViewById(R.id.left_drawer);
        assertTrue(nav.getMenu().findItem(item).isVisible());
        // Returns true only when the item's action was performed.
        assertTrue(nav.getMenu().performIdentifierAction(item, 0));
        layout.closeDrawer(GravityCompat.START, false);
    }

    /** Books a car for Jane Doe at the stand-in, pickup at Paris CDG in two days (as the booking steps do). */
    static String book(String url, String token) throws Exception {
        // Pays on arrival, picking up two days from now.
        return book(url, token, 2, false);
    }

    /** Books the same rental, picked up the given number of days from now; prepaid, it is paid with a typed card. */
    static String book(String url, String token, int days, boolean prepaid) throws Exception {
        Calendar from = Calendar.getInstance();
        // Pickup is the given number of days from now and drop-off one day later; cloning keeps
        // the two calendars separate.
        from.add(Calendar.DAY_OF_MONTH, days);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DAY_OF_MONTH, 1);
        // A prepaid booking adds the card data and uses rate id "R1-PP" instead of "R1".
        String body = "{\"reservationRequest\":{" + (prepaid ? "\"creditCardData\":{\"cardNumber\":\"4111111111111111\",\"expiryYear\":2099,"
                + "\"expiryMonth\":1,\"cardType\":\"VISA\"}," : "") + "\"reservation\":{\"countryOfResidence\":\"FR\",\"rateId\":\"R1"
                + (prepaid ? "-PP" : "") + "\",\"carCategoryCode\":\"CDMR\","
                + "\"pickup\":" + point(from) + ",\"dropoff\":" + point(to) + "},"
                + "\"customer\":{\"firstName\":\"Jane\",\"lastName\":\"Doe\",\"email\":\"jane.doe@example.com\"}}}";
        HttpURLConnection c = (HttpURLConnection) new URL(url + "europcar-maps/rest/booking/bookReservation").openConnection();
        // Enabling output makes HttpURLConnection send the request as a POST.
        c.setDoOutput(true);
        // The token header is sent only when one is given.
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        // The request body is written and the stream closed before the reply is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        // The "\A" delimiter makes Scanner return the whole reply as a single token.
        String reply = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        return new JSONObject(reply).getJSONObject("reservation").getString("reservationNumber");
    }

    private static String point(Calendar c) {
        // Calendar months count from 0, so 1 is added: January, month 0, is sent as 1. Station and
        // 10:00 are the same for pickup and drop-off.
        return "{\"stationCode\":\"CDGT01\",\"date\":{\"year\":" + c.get(Calendar.YEAR) + ",\"month\":" + (c.get(Calendar.MONTH) + 1)
                + ",\"day\":" + c.get(Calendar.DAY_OF_MONTH) + "},\"time\":{\"hour\":10,\"minute\":0}}";
    }

    /** Waits for a message dialog and returns its text. */
    static String dialogMessage() throws Exception {
        return waitFor(new Callable<String>() {
            @Override
            public String call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Only a showing dialog with a message view counts; null keeps waitFor polling.
                TextView message = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.dialog_message);
                return message == null ? null : message.getText().toString();
            }
        });
    }

    private static void confirm() {
        // Fails when the dialog has no button or nothing handles its click.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button).performClick());
        idle();
    }

    /**
     * Sets the text directly, without key events.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void select(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        // Idles so the spinner's selection listener runs before the next step.
        idle();
    }

    static void pickDate(Activity activity, int id, int year, int month, int day) {
        // The click opens the field's DatePickerDialog; updateDate takes a month counted from 0,
        // and the positive button delivers the date to the screen.
        click(activity, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        assertTrue(picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        idle();
    }
}
