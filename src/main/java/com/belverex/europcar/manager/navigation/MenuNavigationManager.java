/*
 * Drives the app's side navigation drawer: it maps each menu entry to a target screen, shows or
 * hides entries by login state, and keeps the country-of-residence entry titled with the current
 * country. Selecting an entry only records the target (and the My Account page) and closes the
 * drawer. The screen is started later in onDrawerClosed, which reads and then clears that pending
 * target. The hosting activity must call onStart and onStop in pairs so that the login and profile
 * events it subscribes to reach it only while registered.
 */
package com.belverex.europcar.manager.navigation;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.belverex.europcar.EuropcarApplication;
import com.belverex.europcar.R;
import com.belverex.europcar.data.StoredCountry;
import com.belverex.europcar.events.myaccount.LoggedChanged;
import com.belverex.europcar.events.myaccount.ProfileUpdated;
import com.belverex.europcar.manager.Saves;
import com.belverex.europcar.manager.SavesPermanent;
import com.belverex.europcar.model.country.Country;
import com.belverex.europcar.ui.activity.MyAccountActivity;
import com.belverex.europcar.ui.activity.MyAccountLoginActivity;
import com.belverex.europcar.ui.activity.MyReservationsActivity;
import com.belverex.europcar.ui.activity.SelectCountryActivity;
import com.belverex.europcar.ui.activity.SelectStationActivity;
import com.belverex.europcar.ui.activity.StationFinderActivity;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.ui.activity.down.ContactDetailsActivity;
import com.belverex.europcar.ui.activity.down.FAQActivity;
import com.belverex.europcar.ui.activity.down.LegalInformationActivity;
import com.belverex.europcar.view.menu.MenuHeaderView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MenuNavigationManager
        implements
        DrawerLayout.DrawerListener,
        NavigationView.OnNavigationItemSelectedListener {
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    MenuHeaderView navigationHeaderView;
    AppCompatActivity context;
    /**
     * Pending screen chosen in the menu; null means there is nothing to launch when the drawer
     * closes.
     */
    Class<?> activityClass;
    /**
     * Only the my-account and privilege entries write this, and both do, so it is always current
     * whenever the pending target is MyAccountActivity.
     */
    String myAccountActivityPage = null;

    public MenuNavigationManager(@NonNull final AppCompatActivity context, @NonNull DrawerLayout drawerLayout, @NonNull final NavigationView navigationView) {
        this.context = context;
        this.drawerLayout = drawerLayout;
        this.drawerLayout.addDrawerListener(this);
        this.navigationView = navigationView;

        // The header is cast to MenuHeaderView; if inflation yields null, no login button handler
        // is set, and the later refresh methods inflate it again.
        navigationHeaderView = (MenuHeaderView) navigationView.inflateHeaderView(
                R.layout.navigation_view_header2);
        if (navigationHeaderView != null) {
            // The header button opens the login screen directly, without closing the drawer or
            // going through the pending-target path.
            navigationHeaderView.setOnButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentToNavigateLogin = new Intent(context, MyAccountLoginActivity.class);
                    context.startActivity(intentToNavigateLogin);
                    context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        }

        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.drawer_make_booking:
                activityClass = FindCarActivity.class;
                break;

            case R.id.drawer_manage_booking:
                activityClass = MyReservationsActivity.class;
                break;

            case R.id.drawer_branch_locator:
                activityClass = StationFinderActivity.class;
                break;

            case R.id.drawer_faq:
                activityClass = FAQActivity.class;
                break;

            case R.id.drawer_country_of_residence:
                activityClass = SelectCountryActivity.class;
                break;

            case R.id.drawer_contact:
                activityClass = ContactDetailsActivity.class;
                break;

            case R.id.drawer_my_account:
                activityClass = MyAccountActivity.class;
                myAccountActivityPage = null;
                break;

            case R.id.drawer_privilege:
                activityClass = MyAccountActivity.class;
                myAccountActivityPage = "privilege";
                break;

            case R.id.drawer_legal_information:
                activityClass = LegalInformationActivity.class;
                break;

            // Logging out clears the logged flag and the permanent saves before going back to the
            // booking start screen; the drawer is closed here and again just below, which has no
            // further effect.
            case R.id.drawer_logout:
                activityClass = FindCarActivity.class;
                new Saves(context).setLogged(false);
                new SavesPermanent(context).clear();
                drawerLayout.closeDrawer(GravityCompat.START);
                break;

            default:
                // Unknown item ids leave nothing pending, so the drawer stays open.
                activityClass = null;
                break;
        }
        if (activityClass != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }

        // Returning true makes NavigationView show the tapped item as selected, even for unknown
        // ids.
        return true;
    }

    public void onStart() {
        // Registration lets the @Subscribe methods below refresh the menu while the activity is
        // started; it must be balanced by onStop.
        EventBus.getDefault().register(this);
    }

    public void onStop() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Closing the drawer without a selection, e.g. by swiping it shut, launches nothing.
        if (activityClass != null) {
            Intent myIntent = new Intent(context, activityClass);
            EuropcarApplication app = (EuropcarApplication) context.getApplication();
            if (this.activityClass.equals(MyAccountActivity.class) && myAccountActivityPage != null) {
                myIntent.putExtra("MyAccountPage", myAccountActivityPage);
            }
            if (this.activityClass==StationFinderActivity.class) {
                // The country extra is read through nested get calls on the reservation's dropoff,
                // pickup and residence values, and the station extra is the dropoff station code.
                myIntent.putExtra(StationFinderActivity.PARAM_COUNTRY,
                        app.getReservation().getDropoffCountry()
                                .get(app.getReservation().getPickupCountry()
                                        .get(app.getReservation().getCountryOfResidence()
                                                .get())));
                myIntent.putExtra(SelectStationActivity.PARAM_STATION, app.getReservation().getDropoffStationCode().get());
            }
            // If the target screen is already in the task, the activities above it are cleared
            // instead of a new copy being stacked on top.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (activityClass.equals(SelectCountryActivity.class)) {
                // The picker is seeded with the current country of residence, or with a built
                // default when none is set.
                Country countryOfResidence = app.getReservation().getCountryOfResidence().get();
                if (countryOfResidence == null)
                    countryOfResidence = app.buildDefaultCountryOfResidence();

                // The residence is cleared before the picker opens, so until a result arrives
                // setNewCountryOfResidenceLabel finds no country and leaves the menu title as it
                // was.
                app.getReservation().getCountryOfResidence().set(null);

                activityClass = FindCarActivity.class;
                myIntent.putExtra(SelectCountryActivity.PARAM_DEFAULT_COUNTRY, countryOfResidence);
                myIntent.putExtra(SelectCountryActivity.PARAM_CHECKOUT_ONLY, false);
                // The result comes back to the hosting activity with the country of residence request code.
                context.startActivityForResult(myIntent, FindCarActivity.COUNTRY_OF_RESIDENCE_CODE);
                context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                context.startActivity(myIntent);
                context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            // Cleared so that a later close of the drawer does not launch the same screen again.
            activityClass = null;
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // Called on every drawer state change (dragging, settling, idle), so the country label is
        // refreshed whenever the drawer moves.
        setNewCountryOfResidenceLabel();
    }

    /**
     * Logged out, only the manage-booking entry of these four is shown. Logged in, the account and
     * logout entries are shown, plus privilege only when a privilege level is stored.
     */
    public void loginGestion() {
        if(navigationHeaderView == null){
            navigationHeaderView = (MenuHeaderView) navigationView.inflateHeaderView(
                    R.layout.navigation_view_header2);
        }
        //Initialisation menu
        Menu menu = navigationView.getMenu();
        Saves saves = new Saves(context);
        menu.findItem(R.id.drawer_manage_booking).setVisible(!saves.getLogged());
        menu.findItem(R.id.drawer_my_account).setVisible(saves.getLogged());
        menu.findItem(R.id.drawer_privilege).setVisible(saves.getLogged() && saves.getPrivilegeLevel() != null);
        menu.findItem(R.id.drawer_logout).setVisible(saves.getLogged());
        //Fin de la gestion du menu

        //Set the new country of residence label
        setNewCountryOfResidenceLabel();
        //Forcer le refresh du menu header
        this.navigationHeaderView.init();
    }

    /**
     * The title is built as the country-of-residence text, then ": ", then the country's label;
     * when no country is stored the previous title is kept.
     */
    public void setNewCountryOfResidenceLabel() {
        if(navigationHeaderView == null){
            navigationHeaderView = (MenuHeaderView) navigationView.inflateHeaderView(
                    R.layout.navigation_view_header2);
        }
        Menu menu = navigationView.getMenu();
        if (menu == null) return;
        StoredCountry countryOfResidence = ((EuropcarApplication) context.getApplication()).getReservation().getCountryOfResidence();
        if (countryOfResidence != null && countryOfResidence.get()!=null) {
            menu.findItem(R.id.drawer_country_of_residence).setTitle(
                    context.getResources().getString(R.string.label_mobile_country_residence)
                            + ": "
                            + countryOfResidence.get().getLabel());
        }
    }

    @Subscribe
    public void onUserChanged(LoggedChanged event){
        // A login change rebuilds entry visibility, the country label and the header together.
        loginGestion();
    }
    @Subscribe
    public void onProfileUpdated(ProfileUpdated event){
        // A profile update only redraws the header; menu visibility is left unchanged.
        this.navigationHeaderView.init();
    }
}
