/*
 * Robolectric tests that drive the account screens end to end. Each test logs the test user in
 * from the home screen, opens the account activity from the action bar or from a side menu entry,
 * and checks the tab it lands on and what the dashboard, bookings and privilege pages show.
 * Bookings are made directly on the test server through AccountJobsTest.book with the token the
 * login saved, so the account lists them only once it is reopened. The tabs appear only after
 * reservations load, so the pager and page helpers poll through waitFor, and currentTab reads the
 * selected page's title after idle.
 */
package com.belverex.europcar.ui.activity;

import static com.belverex.europcar.ui.activity.AccountJobsTest.book;
import static com.belverex.europcar.ui.activity.AccountJobsTest.drawer;
import static com.belverex.europcar.ui.activity.AccountJobsTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.belverex.europcar.AppTest;
import com.belverex.europcar.Constants;
import com.belverex.europcar.R;
import com.belverex.europcar.manager.Saves;
import com.belverex.europcar.model.searchreservation.SearchReservation;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.ui.fragment.myaccount.BookingFragment;
import com.belverex.europcar.ui.fragment.myaccount.DashboardFragment;
import com.belverex.europcar.ui.fragment.myaccount.PrivilegeFragment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** My account (dashboard, bookings, privilege) and the side menu. */
public class MyAccountJobsTest extends AppTest {

    @Test
    public void openMyAccountOnThePageAsked() throws Exception {
        // logged in, the home screen's button opens the account on its dashboard
        assertEquals("Dashboard", currentTab(logInFromHome()));
        // A second home screen is started so that its drawer entries can be tried one after
        // another, each launching a new account activity that next picks up.
        FindCarActivity home = home();
        drawer(home, R.id.drawer_privilege);
        MyAccountActivity privilege = (MyAccountActivity) next(home);
        // The privilege entry names its page in the "MyAccountPage" extra and lands on the
        // Privilege tab, while the My account entry on the same home screen lands on Dashboard.
        assertEquals("privilege", privilege.getIntent().getStringExtra("MyAccountPage"));
        assertEquals("Privilege", currentTab(privilege));
        drawer(home, R.id.drawer_my_account);
        assertEquals("Dashboard", currentTab((MyAccountActivity) next(home)));
    }

    @Test
    public void dashboardNextReservationAndPrivilegeCard() throws Exception {
        MyAccountActivity account = logInFromHome();
        View dashboard = page(account, DashboardFragment.class);
        // no reservation yet: the "start booking" block
        assertTrue(dashboard.findViewById(R.id.fragment_dashboard_novehicle_block).isShown());
        // The privilege card's label and expiry come from the logged-in account's data on the test
        // server.
        assertEquals("Club card", text(dashboard, R.id.privilege_status_expires));
        assertEquals("Dec 31, 2030", text(dashboard, R.id.privilege_expiration_date));
        // Start booking returns to the home screen, which is kept to reopen the account once
        // bookings exist.
        assertTrue(dashboard.findViewById(R.id.fragment_dashboard_start_booking).performClick());
        FindCarActivity home = (FindCarActivity) next(account);
        book(server.url(), new Saves(app()).getToken(), 5, false); // booked first, picked up later: not the next one
        // This booking is made second yet must be shown as upcoming, so the dashboard's choice
        // follows pickup time and not booking order.
        String number = book(server.url(), new Saves(app()).getToken());
        // The account is opened anew so that its dashboard loads the two bookings; the earlier
        // instance loaded its data when there were none.
        drawer(home, R.id.drawer_my_account);
        account = (MyAccountActivity) next(home);
        dashboard = page(account, DashboardFragment.class);
        assertTrue(dashboard.findViewById(R.id.fragment_dashboard_upcoming_block).isShown());
        assertEquals(number, text(dashboard, R.id.my_account_reservation_booking_number));
        assertEquals("Peugeot 308", text(dashboard, R.id.my_account_reservation_vehicle_name));
        // The reservation data text begins with the pickup station's name on a line of its own.
        assertTrue(text(dashboard, R.id.my_account_reservation_data).startsWith("Paris Charles de Gaulle Airport\n"));
        // the privilege card leads to the privilege tab
        assertTrue(dashboard.findViewById(R.id.privilege_block).performClick());
        assertEquals("Privilege", currentTab(account));
    }

    @Test
    public void listMyBookingsAndOpenOne() throws Exception {
        // The returned activity is not used; logging in only leaves the token in Saves for the two
        // book calls.
        logInFromHome();
        String first = book(server.url(), new Saves(app()).getToken());
        String second = book(server.url(), new Saves(app()).getToken());
        FindCarActivity home = home();
        drawer(home, R.id.drawer_my_account);
        MyAccountActivity account = (MyAccountActivity) next(home);
        ViewPager pager = pager(account);
        // Bookings is the page at index 1, and the view of its fragment is the RecyclerView
        // itself.
        assertEquals("Bookings", pager.getAdapter().getPageTitle(1).toString());
        pager.setCurrentItem(1);
        // idle lets the pager create and attach the selected page before page searches the
        // fragments.
        idle();
        RecyclerView list = (RecyclerView) page(account, BookingFragment.class);
        // Rows follow booking order, so the first booking is row 0 and the second is row 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(first, text(list.getChildAt(0), R.id.my_account_reservation_booking_number));
        View row = list.getChildAt(1);
        assertEquals(second, text(row, R.id.my_account_reservation_booking_number));
        // The details button opens ReservationReviewActivity with that row's reservation as a
        // serializable extra under Constants.PARAM_RESERVATION.
        assertTrue(row.findViewById(R.id.my_account_reservation_details_button).performClick());
        Activity review = next(account);
        assertTrue(review instanceof ReservationReviewActivity);
        assertEquals(second, ((SearchReservation) review.getIntent().getSerializableExtra(Constants.PARAM_RESERVATION))
                .getReservationNumber());
    }

    @Test
    public void privilegeStatusAndProgress() throws Exception {
        MyAccountActivity account = logInFromHome();
        ViewPager pager = pager(account);
        pager.setCurrentItem(1);
        idle();
        // page finds the fragment by its class and not by pager position, so all this needs is for
        // the privilege fragment to have a view once index 1 is selected.
        View privilege = page(account, PrivilegeFragment.class);
        // Club: 4 of 10 rentals and 12 of 40 rental days
        assertEquals("6 rentals or 28 rental days left. Reach it before December 31, 2030 to become Executive.",
                text(privilege, R.id.privilege_details));
        assertEquals("4", text(privilege, R.id.privilege_number_rentals));
        assertEquals("10 rentals", text(privilege, R.id.privilege_total_rentals));
        assertEquals("12", text(privilege, R.id.privilege_number_days));
        assertEquals("40 rental days", text(privilege, R.id.privilege_total_days));
        View track = privilege.findViewById(R.id.privilege_progress_rentals_total);
        // A positive track width shows that layout has run; without it both sides of the next
        // checks would be 0 and pass for nothing.
        assertTrue(track.getWidth() > 0);
        // The bar width is the track width times rentals done over rentals needed, in integer
        // arithmetic: a 300-pixel track gives 300 * 4 / 10 = 120. The layout params and the
        // measured width must both match.
        assertEquals(track.getWidth() * 4 / 10, privilege.findViewById(R.id.privilege_progress_rentals).getLayoutParams().width);
        assertEquals(track.getWidth() * 4 / 10, privilege.findViewById(R.id.privilege_progress_rentals).getWidth());
        assertEquals("Driver ID: 123456", text(privilege, R.id.privilege_driver_id));
    }

    @Test
    public void sideMenuLoggedOutAndIn() throws Exception {
        FindCarActivity findCar = startApp();
        NavigationView nav = (NavigationView) findCar.findViewById(R.id.left_drawer);
        Menu menu = nav.getMenu();
        // Logged out, only Manage booking of these four entries is visible; after login the
        // visibility of all four is reversed.
        assertTrue(menu.findItem(R.id.drawer_manage_booking).isVisible());
        assertFalse(menu.findItem(R.id.drawer_my_account).isVisible());
        assertFalse(menu.findItem(R.id.drawer_privilege).isVisible());
        assertFalse(menu.findItem(R.id.drawer_logout).isVisible());
        // logged out, tapping the header opens nothing
        assertTrue(nav.getHeaderView(0).performClick());
        // A null peek means the header click started no activity.
        assertNull(shadowOf(findCar).peekNextStartedActivity());
        drawer(findCar, R.id.drawer_branch_locator);
        assertTrue(next(findCar) instanceof StationFinderActivity);
        // The header's connect button opens the login screen; logIn returns the screen reached
        // after login, whose drawer is read again because it is a different activity.
        assertTrue(nav.getHeaderView(0).findViewById(R.id.menu_header_connect).performClick());
        Activity home = logIn(next(findCar), "jane.doe@example.com", "Rental2024");
        nav = (NavigationView) home.findViewById(R.id.left_drawer);
        menu = nav.getMenu();
        assertFalse(menu.findItem(R.id.drawer_manage_booking).isVisible());
        assertTrue(menu.findItem(R.id.drawer_my_account).isVisible());
        assertTrue(menu.findItem(R.id.drawer_privilege).isVisible());
        assertTrue(menu.findItem(R.id.drawer_logout).isVisible());
        View header = nav.getHeaderView(0);
        // Logged in, the header shows the user's name and privilege tier, and a click on the
        // header itself opens the account.
        assertEquals("Jane Doe", text(header, R.id.navigation_header_profile_hello));
        assertEquals("Club", text(header, R.id.privilege_level));
        assertTrue(header.performClick());
        assertTrue(next(home) instanceof MyAccountActivity);
    }

    /** Starts the app, confirms the first start's country dialog, logs Jane in from the home screen's button, then opens her account with it. */
    private MyAccountActivity logInFromHome() throws Exception {
        FindCarActivity findCar = startApp();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick());
        // Logged out, the action bar login button opens the login screen; pressed again after
        // login on the returned screen, it opens the account.
        click(findCar, R.id.actionbar_login);
        Activity home = logIn(next(findCar), "jane.doe@example.com", "Rental2024");
        click(home, R.id.actionbar_login);
        return (MyAccountActivity) next(home);
    }

    /** Back on the home screen, as it comes to the front again. */
    private static FindCarActivity home() throws Exception {
        return (FindCarActivity) start(new Intent(app(), FindCarActivity.class));
    }

    /** Waits for the tabs (shown once the reservations are loaded) and returns the current tab's title. */
    private static String currentTab(final MyAccountActivity account) throws Exception {
        ViewPager pager = pager(account);
        // idle runs pending main-looper work so that getCurrentItem reflects the page chosen by
        // the intent or by a click.
        idle();
        return pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString();
    }

    /** The tabs' pager, once the reservations are loaded. */
    private static ViewPager pager(final MyAccountActivity account) throws Exception {
        return waitFor(new Callable<ViewPager>() {
            @Override
            public ViewPager call() {
                ViewPager pager = (ViewPager) account.findViewById(R.id.viewpager);
                // A null result tells waitFor that the tabs are not ready; the pager counts as
                // ready only once its adapter is set.
                return pager != null && pager.getAdapter() != null ? pager : null;
            }
        });
    }

    /** The view of the account's page of that class, once the tabs are shown. */
    private static View page(final MyAccountActivity account, final Class<? extends Fragment> type) throws Exception {
        return waitFor(new Callable<View>() {
            @Override
            public View call() {
                for (Fragment f : account.getSupportFragmentManager().getFragments()) {
                    // A fragment can be attached before its view is created, so only one with a
                    // view is accepted.
                    if (type.isInstance(f) && f.getView() != null) {
                        return f.getView();
                    }
                }
                return null;
            }
        });
    }

    /**
     * The id must resolve to a TextView under root: a missing view throws a NullPointerException
     * and another view type a ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
