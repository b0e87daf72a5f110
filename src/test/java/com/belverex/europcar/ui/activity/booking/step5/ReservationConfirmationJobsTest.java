/*
 * Checks booking step 5, the confirmation screen, after a pay-on-arrival booking made through step
 * 4's helper. booked() clears the intents queued on the way, so each test sees only the activities
 * it starts itself. Share and calendar intents get resolvers registered with the shadow package
 * manager, and the tests then read started intents, toasts and dialogs. Calendar entries and
 * station details are started for results with request codes 100, 110 and 111.
 */
package com.belverex.europcar.ui.activity.booking.step5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.CalendarContract;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belverex.europcar.AppTest;
import com.belverex.europcar.BookingFlow;
import com.belverex.europcar.R;
import com.belverex.europcar.data.SelectedReservation;
import com.belverex.europcar.ui.activity.StationDetailsActivity;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.ui.activity.booking.step4.BookYourVehicleActivity;
import com.belverex.europcar.ui.activity.booking.step4.BookYourVehicleJobsTest;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking step 5, the confirmation. */
public class ReservationConfirmationJobsTest extends AppTest {

    @Test
    public void confirmationShowsTheBooking() throws Exception {
        ReservationConfirmationActivity done = booked();
        // The first booking in a run gets this number.
        assertText("1000000001", done, R.id.booking_details_reservations_number);
        assertTrue(done.findViewById(R.id.booking_details_confirmation_block).isShown());
        assertText("Your booking is confirmed.", done, R.id.booking_details_confirmation_block);
        assertFalse(done.findViewById(R.id.booking_details_confirmation_pending_block).isShown());
        assertText("EUR 87.00", done, R.id.booking_details_total_price);
        assertText("Fiat 500", done, R.id.booking_details_res_details_car_name);
        assertTrue(((LinearLayout) done.findViewById(R.id.list_includes)).getChildAt(0).isShown()); // no snow chains booked
        // The station name is read from the pickup block's inner station view.
        assertEquals("Paris Charles de Gaulle Airport", station(done, R.id.booking_details_res_details_pickup).getText().toString());
    }

    @Test
    public void shareTheBooking() throws Exception {
        ReservationConfirmationActivity done = booked();
        // Registers a mail app for text shares; nothing answers the other share targets.
        shareApp("com.google.android.gm", "ComposeActivityGmail");
        click(done, R.id.booking_details_share_mail);
        Intent chooser = shadowOf(done).getNextStartedActivity();
        // The chooser wraps the mail intent in EXTRA_INTENT, and that intent is bound to the
        // registered package.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.google.android.gm", mail.getPackage());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Fiat 500"));
        // The shared text names the car and ends with the app's store link.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.belverex.europcar"));
        // no Twitter app: a message, nothing started
        click(done, R.id.booking_details_share_twitter);
        assertEquals("Sharing not possible! The application is not installed on your device.", ShadowToast.getTextOfLatestToast());
        // Without an app to take the share, nothing is started.
        assertNull(shadowOf(done).getNextStartedActivity());
    }

    @Test
    public void addPickupThenReturnToTheCalendar() throws Exception {
        ReservationConfirmationActivity done = booked();
        Intent editEvent = new Intent(Intent.ACTION_EDIT).setType("vnd.android.cursor.item/event");
        ResolveInfo calendar = new ResolveInfo();
        calendar.activityInfo = new ActivityInfo();
        calendar.activityInfo.packageName = "com.android.calendar";
        calendar.activityInfo.name = "com.android.calendar.EditEventActivity";
        // Without this resolver for editing an event, the calendar button would find no app to
        // open.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(editEvent, calendar);
        click(done, R.id.booking_details_calendar_area);
        // The button is disabled while the two calendar entries are pending, which keeps a second
        // tap from starting them again.
        assertFalse(done.findViewById(R.id.booking_details_calendar_area).isEnabled());
        ShadowActivity.IntentForResult pickup = shadowOf(done).getNextStartedActivityForResult();
        // Request code 100 is the pickup entry.
        assertEquals(100, pickup.requestCode);
        assertTrue(pickup.intent.getStringExtra(CalendarContract.Events.TITLE).endsWith("Paris Charles de Gaulle Airport"));
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(pickup.intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(10, start.get(Calendar.HOUR_OF_DAY));
        // The pickup entry starts at 10:00 and lasts 15 minutes, that is 15 × 60000 = 900000 ms.
        assertEquals(15 * 60000L, pickup.intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - start.getTimeInMillis());
        // back from the calendar: the return entry follows a second later
        shadowOf(done).receiveResult(pickup.intent, Activity.RESULT_OK, null);
        // Idling runs the delayed start of the return entry.
        idle();
        ShadowActivity.IntentForResult dropoff = shadowOf(done).getNextStartedActivityForResult();
        assertEquals(110, dropoff.requestCode);
        assertTrue(dropoff.intent.getStringExtra(CalendarContract.Events.TITLE).startsWith(done.getString(R.string.lbl_return)));
        // A dialog stays open while the return entry is pending and closes once that entry's
        // result arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(done).receiveResult(dropoff.intent, Activity.RESULT_OK, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancellationPolicy() throws Exception {
        final ReservationConfirmationActivity done = booked();
        // The policy pages load in the background, so this waits for the first one.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((LinearLayout) done.findViewById(R.id.cancellation_list)).getChildCount() > 0;
            }
        });
        assertText("Pay on arrival: free cancellation", done, R.id.lbl_cancellation_header);
        WebView policy = (WebView) ((LinearLayout) done.findViewById(R.id.cancellation_list)).getChildAt(0);
        assertTrue(shadowOf(policy).getLastLoadDataWithBaseURL().data.contains("You pay at the counter"));
    }

    @Test
    public void okStartsANewSearch() throws Exception {
        ReservationConfirmationActivity done = booked();
        // The OK button sits in the custom action bar layout, not in the content view.
        done.getActionBarLayout().findViewById(R.id.extra_action_bar_ok).performClick();
        Intent home = shadowOf(done).getNextStartedActivity();
        assertEquals(FindCarActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Starting over clears the selected reservation and the pickup station, so the new home
        // screen asks for a station again.
        assertNull(SelectedReservation.getInstance().getReservation());
        assertNull(app().getReservation().getPickupStationCode().get());
        assertText(app().getString(R.string.lbl_please_select_station), start(home), R.id.btn_select_pick_up);
    }

    @Test
    public void stationDetailsFromTheSummary() throws Exception {
        // The station link is checked on step 4 and again on step 5 of the same booking.
        BookYourVehicleActivity step4 = BookYourVehicleJobsTest.step4(startApp(), false);
        // no return station chosen: the return block shows the pickup station
        tapStation(step4, R.id.booking_details_res_details_dropoff);
        assertDetails(step4);
        // Step 5 is booked from the same step 4 screen.
        ReservationConfirmationActivity done = BookingFlow.book(step4);
        tapStation(done, R.id.booking_details_res_details_pickup);
        assertDetails(done);
    }

    private ReservationConfirmationActivity booked() throws Exception {
        // Intents queued during booking are cleared, so later reads see only what the test starts.
        ReservationConfirmationActivity done = BookingFlow.book(BookYourVehicleJobsTest.step4(startApp(), false));
        shadowOf(done).clearNextStartedActivities();
        return done;
    }

    private static TextView station(Activity activity, int block) {
        return (TextView) activity.findViewById(block).findViewById(R.id.pickup_dropoff_info_station);
    }

    private static void tapStation(Activity activity, int block) {
        // The station block inside the given summary block must accept the click.
        assertTrue(activity.findViewById(block).findViewById(R.id.pickup_dropoff_info_station_block).performClick());
    }

    /** Makes an app with the given package answer text shares. */
    private static void shareApp(String pkg, String activity) {
        // Resolves only ACTION_SEND with text/plain, to an activity named after the package.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + "." + activity;
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    private static void assertDetails(Activity from) throws Exception {
        ShadowActivity.IntentForResult sent = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).clearNextStartedActivities();
        // Station details start for a result with request code 111 and the pickup station's code,
        // CDGT01.
        assertEquals(111, sent.requestCode);
        assertEquals("CDGT01", sent.intent.getStringExtra(StationDetailsActivity.PARAM_STATION_CODE));
        final Activity details = start(sent.intent);
        // The details screen fetches the station, so the test waits for its name to appear before
        // comparing it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) details.findViewById(R.id.lbl_station_name)).length() > 0;
            }
        });
        assertText("Paris Charles de Gaulle Airport", details, R.id.lbl_station_name);
    }
}
