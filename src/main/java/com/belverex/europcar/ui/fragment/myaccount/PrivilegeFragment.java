/*
 * Shows the signed-in driver's privilege standing. onViewCreated reads rental count, rental days,
 * level, expiry date and account IDs from Saves, then fills the texts. Two progress bars are sized
 * later, whenever their full-width track views report a layout change. The status and nextStatus
 * values computed in onViewCreated are shared with onLayoutChange and decide whether the bars are
 * drawn and how. onDestroyView removes the layout listeners before unbinding, so no callback
 * reaches the cleared view fields.
 */
package com.belverex.europcar.ui.fragment.myaccount;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.Saves;
import com.belverex.europcar.model.searchreservation.SearchReservation;
import com.belverex.europcar.util.PrivilegeUtils;
import com.belverex.europcar.view.EuropcarMessageDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PrivilegeFragment extends Fragment implements View.OnLayoutChangeListener {

    private static final String LOG_TAG = "PrivilegeFragment";
    /**
     * Argument key under which instantiate stores the reservation list.
     */
    private static final String SEARCH_RESERVATIONS_ARG = "searchreservations";

    @Bind(R.id.privilege_number_rentals)
    TextView textViewNumberRentals;
    @Bind(R.id.privilege_total_rentals)
    TextView textViewTotalRentals;
    @Bind(R.id.privilege_progress_rentals_total)
    View viewProgressRentalsTotal;
    @Bind(R.id.privilege_progress_rentals)
    View viewProgressRentals;

    @Bind(R.id.privilege_number_days)
    TextView textViewNumberDays;
    @Bind(R.id.privilege_total_days)
    TextView textViewTotalDays;
    @Bind(R.id.privilege_progress_days_total)
    View viewProgressDaysTotal;
    @Bind(R.id.privilege_progress_days)
    View viewProgressDays;

    @Bind(R.id.privilege_details)
    TextView textViewDetails;
    @Bind(R.id.privilege_driver_id)
    TextView textViewDriverID;
    @Bind(R.id.privilege_contract_id)
    TextView textViewContractID;
    @Bind(R.id.privilege_business_account)
    TextView textViewBusinessAccount;

    /**
     * Loaded from Saves in onViewCreated and read again on every layout callback to size the bars.
     */
    private int rentals = 0;
    private int rentalDays = 0;

    /**
     * status stays null when PrivilegeUtils does not recognise the saved level, and that disables
     * all bar updates. A null nextStatus marks the top level.
     */
    private PrivilegeUtils.Status status = null;
    private PrivilegeUtils.Status nextStatus = null;

    /**
     * A null or empty list still yields an argument Bundle, just without the key. Readers must
     * therefore treat a missing key as "no reservations".
     */
    public static PrivilegeFragment instantiate(ArrayList<SearchReservation> searchReservations) {
        PrivilegeFragment fragment = new PrivilegeFragment();
        Bundle args = new Bundle();
        if (searchReservations != null && !searchReservations.isEmpty()) {
            args.putSerializable(SEARCH_RESERVATIONS_ARG, searchReservations);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, so it must
     * stay.
     */
    public PrivilegeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_privilege, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must happen before any bound field is used below.
        ButterKnife.bind(this, view);

        Saves saves = new Saves(view.getContext());

        rentals = saves.getPrivilegeRentals();
        rentalDays = saves.getPrivilegeRentalDays();

        String privilegeLevel = saves.getPrivilegeLevel();
        status = PrivilegeUtils.getStatusLevel(privilegeLevel);
        nextStatus = PrivilegeUtils.getNextStatusLevel(privilegeLevel);

        // Three cases are handled. An unknown level shows an error dialog, the top level shows a
        // fixed text, and any other level shows what remains to reach the next one.
        if (status != null) {
            if (nextStatus != null) {
                // Remaining counts are taken from the thresholds held in status. For example,
                // status.rentals 10 and rentals 7 give 3, which uses the second rentals format.
                // Values below 2, including 0 and negatives, use the first format.
                int remainingRentals = status.rentals - rentals;
                int remainingRentalDays = status.rentalDays - rentalDays;

                String detailsText = (remainingRentals < 2 ? getString(R.string.label_mobile_privilege_expirydate1, remainingRentals)
                        : getString(R.string.label_mobile_privilege_expirydate2, remainingRentals))
                        + " "
                        + (remainingRentalDays < 2 ? getString(R.string.label_mobile_privilege_expirydate3, remainingRentalDays)
                        : getString(R.string.label_mobile_privilege_expirydate4, remainingRentalDays));

                // The stored expiry date must be yyyy-MM-dd and is shown in the default locale's
                // long style. Any exception while parsing or formatting is logged. The expiry
                // sentence is then left out, but the remaining-count text is still shown.
                SimpleDateFormat fromDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                try {
                    Date privilegeExpiryDate = fromDateFormat.parse(saves.getPrivilegeExpiryDate());
                    detailsText += " " + getString(R.string.label_mobile_privilege_expirydate5, DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(privilegeExpiryDate), PrivilegeUtils.getStatusLabel(getContext(), nextStatus));
                } catch (Exception ex) {
                    LogHelper.logException(LOG_TAG, "Privilege expiry date format error", ex);
                }

                textViewDetails.setText(detailsText);
            } else {
                textViewDetails.setText(getString(R.string.label_mobile_privilege_top_level));
            }
        } else {
            // The dialog does not stop the method, so the ID fields below are filled even for an
            // unknown level.
            EuropcarMessageDialog.showMessage(getContext(), getString(R.string.error_general), true);
        }

        textViewDriverID.setText(getString(R.string.label_mobile_privilege_id, saves.getDriverId()));

        // The contract ID is shown only when non-empty and parseable as a long. Long.valueOf drops
        // leading zeros, so "00123" is displayed as 123. A non-numeric value is logged and the
        // view keeps its layout text.
        if (saves.getContractId() != null && !saves.getContractId().isEmpty()) {
            try {
                textViewContractID.setText(getString(R.string.label_mobile_privilege_contract_id, Long.valueOf(saves.getContractId())));
            } catch (NumberFormatException nfe) {
                Log.e(LOG_TAG, "failed to parse contract id " + nfe);
            }
        }
        // Same rule as the contract ID: business account IDs that are empty or not numeric are
        // skipped.
        if (saves.getBusinessAccountId() != null && !saves.getBusinessAccountId().isEmpty()) {
            try {
                textViewBusinessAccount.setText(getString(R.string.label_mobile_privilege_business_acount_number, Long.valueOf(saves.getBusinessAccountId())));
            } catch (NumberFormatException nfe) {
                Log.e(LOG_TAG, "failed to parse businessAccount " + nfe);
            }
        }

        // Bar widths depend on the track's measured width, which is zero at this point. So sizing
        // waits for the tracks' layout-change callbacks.
        viewProgressRentalsTotal.addOnLayoutChangeListener(this);
        viewProgressDaysTotal.addOnLayoutChangeListener(this);
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before unbind so a late layout pass cannot call into nulled
        // fields.
        viewProgressRentalsTotal.removeOnLayoutChangeListener(this);
        viewProgressDaysTotal.removeOnLayoutChangeListener(this);
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // With an unknown status nothing is updated, and the bars keep their layout widths.
        if (status != null) {
            if (v == viewProgressRentalsTotal) {
                updateProgressRentals(rentals, status, nextStatus != null);
            } else if (v == viewProgressDaysTotal) {
                updateProgressDays(rentalDays, status, nextStatus != null);
            }
            // The new width is laid out once this layout pass is over.
            final View bar = v == viewProgressRentalsTotal ? viewProgressRentals : viewProgressDays;
            bar.post(new Runnable() {
                @Override
                public void run() {
                    bar.requestLayout();
                }
            });
        }
    }

    /**
     * Sets the count text, and either the target total plus bar width or the top-level label. The
     * width is written into the bar's layout params and takes effect on the requestLayout posted
     * by onLayoutChange.
     */
    private void updateProgressRentals(int rentals, PrivilegeUtils.Status status, boolean showNextStatus) {
        textViewNumberRentals.setText(Integer.toString(rentals));
        if (showNextStatus) {
            textViewTotalRentals.setText(getString(R.string.label_mobile_privilege_rentals, status.rentals));
            // The fill ratio is capped at 1. For example, a 300 px track with rentals 4 of 8 gives
            // 150 px, while 12 of 8 gives the full 300 px.
            viewProgressRentals.getLayoutParams().width = (int) (viewProgressRentalsTotal.getWidth() * Math.min(1.0f, (float)rentals / status.rentals));
        } else {
            textViewTotalRentals.setText(getString(R.string.label_mobile_privilege_rentals_max));
            // At the top level the bar width is left untouched, and the total label is shifted by
            // the dimension resource instead.
            textViewTotalRentals.setPadding((int) getResources().getDimension(R.dimen.privilege_margin_left_total_rental_rentaldays), 0, 0, 0);
        }
        // INVISIBLE rather than GONE keeps the bar's space in the layout when the count is zero.
        viewProgressRentals.setVisibility( rentals > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Mirrors updateProgressRentals for rental days, with the same capped ratio and top-level
     * handling.
     */
    private void updateProgressDays(int rentalDays, PrivilegeUtils.Status status, boolean showNextStatus) {
        textViewNumberDays.setText(Integer.toString(rentalDays));
        if (showNextStatus) {
            textViewTotalDays.setText(getString(R.string.label_mobile_privilege_rentaldays, status.rentalDays));
            viewProgressDays.getLayoutParams().width = (int) (viewProgressDaysTotal.getWidth() * Math.min(1.0f, (float)rentalDays / status.rentalDays));
        } else {
            textViewTotalDays.setText(getString(R.string.label_mobile_privilege_rentaldays_max));
            textViewTotalDays.setPadding((int) getResources().getDimension(R.dimen.privilege_margin_left_total_rental_rentaldays), 0, 0, 0);
        }
        viewProgressDays.setVisibility( rentalDays > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
