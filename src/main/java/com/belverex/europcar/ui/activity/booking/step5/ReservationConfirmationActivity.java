/*
 * Shows the confirmation of a finished booking, using the currentReservation prepared by
 * AbstractReviewActivity. On creation it fills the total price and chooses the confirmed or
 * pending banner from the status. It shows the snow chain note when snow chains were booked, and
 * sends an A4SHelper purchase plus GTM page and confirmation events. The action bar OK button and
 * the back key both run goHome. goHome clears the shared SelectedReservation and the application's
 * stored reservation, then returns to FindCarActivity for a new search. showDialogSaveUser records
 * rental preferences and offers to save the customer's details when they differ from the stored
 * ones.
 */
package com.belverex.europcar.ui.activity.booking.step5;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.ad4screen.sdk.analytics.Purchase;
import com.belverex.europcar.Constants;
import com.belverex.europcar.EuropcarApplication;
import com.belverex.europcar.R;
import com.belverex.europcar.data.SelectedQuote;
import com.belverex.europcar.data.SelectedReservation;
import com.belverex.europcar.data.StoredReservation;
import com.belverex.europcar.manager.ad4s.A4SHelper;
import com.belverex.europcar.manager.gtm.ConfirmationEvent;
import com.belverex.europcar.manager.gtm.GTMManager;
import com.belverex.europcar.model.equipment.ReservationEquipment;
import com.belverex.europcar.model.gtm.PageInfo;
import com.belverex.europcar.model.price.ExtendedPricing;
import com.belverex.europcar.model.price.PriceOverview;
import com.belverex.europcar.model.profile.ReservationProfile;
import com.belverex.europcar.model.quote.Quote;
import com.belverex.europcar.ui.activity.base.AbstractReviewActivity;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.util.ActivityUtils;
import com.belverex.europcar.util.CurrencyUtils;
import com.belverex.europcar.util.FontUtils;
import com.belverex.europcar.util.SaveDataUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ReservationConfirmationActivity extends AbstractReviewActivity implements View.OnClickListener {
    @Bind(R.id.booking_details_confirmation_pending_block)
    View pendingBlock;
    @Bind(R.id.booking_details_confirmation_block)
    View confirmationBlock;
    @Bind(R.id.label_total_price)
    TextView textViewLabelTotalPrice;


    @Override
    protected ViewIds setContentView() {
        return new ViewIds(R.layout.booking_details, R.layout.actionbar_confirmation);
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();
        ((TextView) getActionBarLayout().findViewById(R.id.actionbar_title)).setText(R.string.h_confirmation);
        getActionBarLayout().findViewById(R.id.extra_action_bar_ok).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no reservation from the parent, the price, banners and all tracking below are
        // skipped.
        if (currentReservation == null) {
            return;
        }

        initTotalPrice();

        confirmationReservationBlock.setVisibility(View.VISIBLE);

        /* track Ad4s purchase */
        final String orderId = (currentReservation != null) ? currentReservation.getReservationNumber() != null ? currentReservation.getReservationNumber() : "0" : "0";
        // The pickup quote's pricing is used when present; otherwise the prepaid quote's.
        ExtendedPricing extendedPricing;
        if (currentReservation.getReservation().hasPickupQuote()) {
            extendedPricing = currentReservation.getReservation().getPickupQuote().getExtendedPricing();
        } else {
            extendedPricing = currentReservation.getReservation().getPrepaidQuote().getExtendedPricing();
        }
        // The order id is the reservation number, or "0" when it is missing. The amount is the
        // taxes-included price in the booking currency.
        A4SHelper.trackPurshase(this, new Purchase("" + orderId, extendedPricing.getBookingCurrency(), extendedPricing.getPriceInBookingCurrencyTaxesInc()));

        // The application's stored booking supplies the snow chain request and the product details
        // for the GTM event.
        StoredReservation reservation = ((EuropcarApplication) getApplication()).getReservation();

        // Confirmation Block
        // if status is confirmed -> display blue block
        if ("S".equals(currentReservation.getStatus())) {
            // A status of "S" counts as confirmed. Any other value, null included, shows the
            // pending banner.
            pendingBlock.setVisibility(View.GONE);
            confirmationBlock.setVisibility(View.VISIBLE);
        } else {
            // if not -> display yellow block
            pendingBlock.setVisibility(View.VISIBLE);
            confirmationBlock.setVisibility(View.GONE);
        }

        //Check if Snow chain has been selected and if the equipment has been booked
        boolean hasSnoInfo = false;
        // hasSnoInfo records whether snow chains were requested. hasSnoEquipment records whether
        // an "SNO" item was actually booked.
        boolean hasSnoEquipment = false;

        if (reservation != null)
            hasSnoInfo = reservation.needSnowChain();

        List<ReservationEquipment> reservationEquipmentList = currentReservation.getBookedEquipments();
        if (reservationEquipmentList != null && !reservationEquipmentList.isEmpty()) {
            Iterator<ReservationEquipment> ite = reservationEquipmentList.iterator();
            // The loop stops at the first "SNO" code.
            while (ite.hasNext()) {
                ReservationEquipment rev = ite.next();
                if ("SNO".equals(rev.getEquipmentCode())) {
                    hasSnoEquipment = true;
                    break;
                }
            }
        }
        // The note is only toggled when snow chains were booked; otherwise the label keeps its
        // layout state.
        if (hasSnoEquipment)
            methods.toggleSnowchainInfoLabel(hasSnoInfo);

        // GTM
        PriceOverview estimatedPriceOverview = null;
        Intent intent = getIntent();

        // The estimated price overview is optional and stays null when the caller did not pass it.
        if (intent != null && intent.hasExtra(Constants.PARAM_PRICE_OVERVIEW)) {
            estimatedPriceOverview = (PriceOverview) intent.getSerializableExtra(Constants.PARAM_PRICE_OVERVIEW);
        }

        GTMManager.pageView(this, new PageInfo("confirmation_page_new_booking", "step6"));

        // The selected quote feeds both the sample car label and the product list of the
        // confirmation event.
        Quote quote = SelectedQuote.getInstance().getQuote();
        //values for the sample Label
        reservationsDetailsView.setSampleLabel(ActivityUtils.getSampleLabel(this, quote.getCarCategory().getStationServiceList()));


        // The event is filled with the confirmed booking, the stored booking and the estimate,
        // then with the products, and only then pushed.
        ConfirmationEvent event = new ConfirmationEvent();
        event.setReservation(currentReservation, reservation, estimatedPriceOverview);

        /** Products detail's **/
        event.setProducts(reservation, quote, reservation.getCarTypeCode(), SelectedQuote.getInstance().isPrepaidMode());
        /** Push **/
        event.push(this);

        // The extra must be present and true before the total label is replaced by the POA text.
        if (intent != null && intent.hasExtra(Constants.PARAM_ESTIMATED_POA) &&
                intent.getBooleanExtra(Constants.PARAM_ESTIMATED_POA, false)) {
            textViewLabelTotalPrice.setText(R.string.label_mobile_app_currency_poa);
        }
    }

    /**
     * Writes the formatted total into the parent's price view. A pickup quote is formatted with
     * false and a prepaid quote with true.
     */
    private void initTotalPrice() {
        if (currentReservation == null || currentReservation.getReservation() == null) {
            return;
        }
        String totalPrice;

        if (currentReservation.getReservation().hasPickupQuote()) {
            totalPrice = CurrencyUtils.formatPrice
                    (this, currentReservation.getReservation().getPickupQuote(), false);
        } else {
            totalPrice = CurrencyUtils.formatPrice(this, currentReservation.getReservation()
                    .getPrepaidQuote(), true);
        }

        totalpriceView.setText(totalPrice);
    }

    @Override
    public void fillReservationDetails() {
        // Country codes come from the application's stored booking.
        String pickupCountry = app.getReservation().getPickupCountry().get().getCode();
        String dropoffCountry;

        // With no drop-off country set, the pickup country is used for both ends.
        if (app.getReservation().getDropoffCountry().get() != null) {
            dropoffCountry = app.getReservation().getDropoffCountry().get().getCode();
        } else {
            dropoffCountry = pickupCountry;
        }

        reservationsDetailsView.setData(currentReservation, pickupCountry, dropoffCountry);
        reservationsDetailsView.setListener(this);
        reservationsDetailsView.setCarInfo(this, currentReservation.getCarCategory().getImageUrl(), currentReservation.getCarCategory().getSampleCar());
    }

    private void goHome() {
        // Clearing both stores first means the next booking starts with no leftover card, quote or
        // search data.
        SelectedReservation.getInstance().clean();
        // reset the stored Reservation
        app.getReservation().reset();
        Intent intent = new Intent(this, FindCarActivity.class);
        // CLEAR_TOP reuses an existing FindCarActivity in the task and finishes the activities
        // above it, this one included.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onClick(View v) {
        // Only the OK button is handled; other ids are ignored.
        switch (v.getId()) {
            case R.id.extra_action_bar_ok:
                goHome();
                break;
        }
    }

    /**
     * Compares the customer with the "UserPreferences" values and stages rental details in an
     * editor. When the data differs and the profile manager's hasEuropcarId is false, it shows a
     * yes/no save prompt.
     */
    private void showDialogSaveUser() {
        SharedPreferences prefs = getSharedPreferences("UserPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Check if user data have been modified
        boolean dataHaveBeenModified = false;

        // Each non-null customer field counts as changed when its stored preference is empty or
        // different. For example, a stored first name equal to the customer's but no stored last
        // name still gives true.
        if (currentReservation.getCustomer() != null) {
            ReservationProfile customer = currentReservation.getCustomer();

            String firstName = null;
            if (customer.getFirstName() != null) {
                firstName = prefs.getString("firstName", null);
                dataHaveBeenModified = (TextUtils.isEmpty(firstName) || !firstName.equals(customer.getFirstName()));

            }

            if (customer.getLastName() != null) {
                String lastname = prefs.getString("lastName", null);
                dataHaveBeenModified = (dataHaveBeenModified || (TextUtils.isEmpty(lastname) || !lastname.equals(customer.getLastName())));
            }

            if (customer.getEmail() != null) {
                String email = prefs.getString("email", null);
                dataHaveBeenModified = (dataHaveBeenModified || (TextUtils.isEmpty(email) || !email.equals(customer.getEmail())));
            }

            if (customer.getPhoneNumber() != null) {
                String phoneNumber = prefs.getString("cellPhone", null);
                dataHaveBeenModified = (dataHaveBeenModified || (TextUtils.isEmpty(phoneNumber) || !phoneNumber.equals(customer.getPhoneNumber())));
            }

        }

        // save data to preferences
        if (currentReservation.getCountryOfResidence() != null) {
            editor.putString("user.rental.country", currentReservation.getCountryOfResidence());
        }
        if (currentReservation.getPickup() != null && currentReservation.getPickup().getDate() != null) {

            // Parts are joined without zero padding, so month 3 and day 7 end in "-3-7".
            String str_date = Integer.toString(currentReservation.getPickup().getDate().getYear())
                    + "-" + Integer.toString(currentReservation.getPickup().getDate().getMonth())
                    + "-" + Integer.toString(currentReservation.getPickup().getDate().getDay());

            editor.putString("user.rental.date", str_date);

        }

        if (currentReservation.getPickup() != null && currentReservation.getPickup().getTime() != null) {
            // Same unpadded joining: hour 9 and minute 5 give "9:5".
            String str_time = Integer.toString(currentReservation.getPickup().getTime().getHour())
                    + ":" + Integer.toString(currentReservation.getPickup().getTime().getMinute());
            editor.putString("user.rental.time", str_time);
        }

        // show dialog to save data
        if (dataHaveBeenModified && !app.getProfileManager().hasEuropcarId()) {

            // Wrapping the context lets the Calligraphy font handling reach the dialog.
            AlertDialog confirm = new AlertDialog.Builder(CalligraphyContextWrapper.wrap(this))
                    .setMessage(getResources().getString(R.string.msg_save))
                    .setPositiveButton(getString(R.string.btn_yes).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Choosing yes saves through SaveDataUtils; no only closes the dialog.
                            SaveDataUtils.saveUserData(ReservationConfirmationActivity.this, app);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.btn_no).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).create();
            confirm.show();
            //Apply custom font on dialog
            FontUtils.applyDefaultTypeface(confirm, android.R.id.message);
            FontUtils.applyBoldTypeface(confirm, android.R.id.button1, android.R.id.button2);
        }
    }

    @Override
    public void onBackPressed() {
        // Back acts like OK, so the user cannot return to earlier booking steps from here.
        goHome();
    }

    @Override
    protected int menuPosition() {
        return 1;
    }

}
