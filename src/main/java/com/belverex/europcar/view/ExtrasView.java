/*
 * Shows either equipment or insurance extras as rows inside a dropdown, reading and writing the
 * choices in the shared SelectedExtras instance. Calling setEquipments or setInsurances rebuilds
 * every row. An equipment row uses a plus/minus counter when more than one unit is allowed and a
 * checkbox otherwise, while an insurance row always uses a checkbox. Row controls update
 * SelectedExtras and then report through ExtrasViewListener, and the header toggles the dropdown
 * between the open and close titles. setListener has to be called before the list is built,
 * because several callbacks call the listener without checking for null.
 */
package com.belverex.europcar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.data.SelectedExtras;
import com.belverex.europcar.listener.extras.ExtrasViewListener;
import com.belverex.europcar.model.equipment.Equipment;
import com.belverex.europcar.model.equipment.EquipmentSelect;
import com.belverex.europcar.model.insurance.Insurance;

import java.util.ArrayList;

public class ExtrasView extends RelativeLayout {

    @Bind(R.id.extras_dropdown)
    DropDownLayout extrasDropdown;

    @Bind(R.id.item_group_header)
    TextView titleView;

    @Bind(R.id.item_content)
    LinearLayout extrasList;

    /**
     * Only one list drives generatedList: whenever equipmentsList is non-null, insurancesList is
     * ignored.
     */
    ArrayList<Equipment> equipmentsList;
    ArrayList<Insurance> insurancesList;

    /**
     * Shared selection store, fetched in init. Rows restore their state from it and write changes
     * back to it.
     */
    SelectedExtras extras = null;
    ExtrasViewListener listener;
    /**
     * Code of the young-driver equipment. When it is set, that row moves to the top and is checked
     * automatically, and the dropdown opens after each rebuild.
     */
    String youngDriverCode = null;

    /**
     * Both titles start empty, so open and close blank the header until the matching setter has
     * been called.
     */
    String closeTitle = "";
    String openTitle = "";

    public ExtrasView(Context context) {
        super(context);
        init();
    }

    public ExtrasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExtrasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.extras_view, this, true);
        ButterKnife.bind(this);

        extras = SelectedExtras.getInstance();

        // The header is the only control that toggles the dropdown.
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchDropDownState();
            }
        });
    }

    public void setListener(ExtrasViewListener listener) {
        this.listener = listener;
    }


    /**
     * Each call rebuilds the whole list from scratch.
     */
    public void setEquipments(ArrayList<Equipment> equipments, String youngDriverCode) {
        this.equipmentsList = equipments;
        this.youngDriverCode = youngDriverCode;
        generatedList();
    }

    /**
     * This takes effect only while equipmentsList is null; otherwise generatedList keeps showing
     * equipment.
     */
    public void setInsurances(ArrayList<Insurance> insurances) {
        this.insurancesList = insurances;
        generatedList();
    }

    private void generatedList() {
        // Clearing first keeps repeated calls from duplicating rows.
        extrasList.removeAllViews();
        View newView = null;

        if (equipmentsList != null) {

            for (final Equipment eq : equipmentsList) {

                // For example, maxQuantity 3 gives a counter row and maxQuantity 1 gives a
                // checkbox row.
                Boolean isSlider = eq.getMaxQuantity() > 1;
                // An earlier selection for the same code restores the row's count or checked
                // state.
                EquipmentSelect equipmentAlreadySelected = extras.getEquipment(eq.getEquipmentCode());

                int quantity = equipmentAlreadySelected != null ? equipmentAlreadySelected.getQuantity() : 0;

                newView = generatedView(isSlider, quantity);

                TextView priceTextView = (TextView)newView.findViewById(R.id.lbl_extra_price);
                priceTextView.setText(eq.getExtendedPricing().getBookingCurrency()
                        + " " + eq.getExtendedPricing().getPriceInBookingCurrencyTaxesInc());

                if (isSlider) {
                    handleMultipleValuesForEquipment(eq, newView);
                } else {

                    CheckBox checkBox = (CheckBox) newView.findViewById(R.id.cb_quantity);
                    handleSingleValueForEquipment(eq, checkBox);
                }

                TextView titleTextView = (TextView)newView.findViewById(R.id.lbl_extra_name);
                titleTextView.setText(eq.getEquipmentName());

                // Snow-chain and young-driver rows are inserted at index 0, pushing earlier rows
                // down. If both appear, whichever comes later in equipmentsList ends up on top.
                // Their more-info link is shown only when the inflated layout has one.
                if("SNO".equals(eq.getEquipmentCode())) {
                    TextView moreInfo =  (TextView)newView.findViewById(R.id.lbl_more_info);

                    if (moreInfo !=  null) {
                        moreInfo.setVisibility(VISIBLE);

                        moreInfo.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onShowSnowchainInfo();
                                }
                            }
                        });
                    }

                    extrasList.addView(newView, 0);
                }
                else if(youngDriverCode != null && eq.getEquipmentCode().equalsIgnoreCase(youngDriverCode)) { //YDR Equipment
                    TextView moreInfo =  (TextView)newView.findViewById(R.id.lbl_more_info);

                    if (moreInfo !=  null) {
                        moreInfo.setVisibility(VISIBLE);

                        moreInfo.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onShowYoungDriverInfo();
                                }
                            }
                        });
                    }

                    extrasList.addView(newView, 0);
                } else {
                    extrasList.addView(newView);
                }
            }

        } else {
            // Reached when equipmentsList is null, so insurancesList must be non-null here.
            for (final Insurance insurance : this.insurancesList) {

                Boolean alreadySelected = this.extras.getOthersProtection(insurance.getInsuranceCode())  != null;
                // A preselected insurance is added to SelectedExtras on every rebuild, whether or
                // not it was unchecked before.
                boolean checkboxState = insurance.isPreselected() || alreadySelected ? true : false;
                if (checkboxState) {
                    extras.addOthersProtection(insurance);
                }
                newView = generatedView(false, checkboxState ? 1 : 0);

                TextView priceTextView = (TextView)newView.findViewById(R.id.lbl_extra_price);
                priceTextView.setText(insurance.getExtendedPricing().getBookingCurrency() + " " + insurance.getExtendedPricing().getPriceInBookingCurrencyTaxesInc());

                TextView titleTextView = (TextView)newView.findViewById(R.id.lbl_extra_name);
                titleTextView.setText(insurance.getInsuranceName());

                CheckBox checkBox = (CheckBox) newView.findViewById(R.id.cb_quantity);
                handleSingleValueForInsurance(insurance, checkBox);

                extrasList.addView(newView);
            }
        }

        // Opening here does not notify the listener, unlike opening through the header.
        if (youngDriverCode != null)
            open();
    }

    /**
     * Inflates the counter layout or the checkbox layout. The checkbox is set before any change
     * listener is attached, so restoring state does not fire a selection update. The counter text
     * is first zeroed, then set to the quantity when the row has no checkbox;
     * handleMultipleValuesForEquipment later reads that text back.
     */
    private View generatedView(boolean isEquipmentWithMutipleProprieties, int quantity) {
        int layoutID = R.layout.extra_slider2;
        if (!isEquipmentWithMutipleProprieties)
            layoutID = R.layout.extra_checkbox;

        View newView = LayoutInflater.from(getContext()).inflate(layoutID, null);

        TextView qtdTextView = (TextView) newView.findViewById(R.id.extra_quantity);
        if(qtdTextView != null)
            qtdTextView.setText("0");

        CheckBox checkBox = (CheckBox) newView.findViewById(R.id.cb_quantity);

        if(checkBox != null)
            checkBox.setChecked(quantity > 0);
        else if(qtdTextView != null)
            qtdTextView.setText(Integer.toString(quantity));

        return newView;
    }

    /**
     * Hiding the header removes the only toggle, so the dropdown is forced open; showing the
     * header closes it.
     */
    public void setInvisibleTitle(boolean isInvisible) {
        if (isInvisible){
            open();
            titleView.setVisibility(GONE);
        } else {
            close();
            titleView.setVisibility(VISIBLE);
        }
    }

    /**
     * Both title setters write the header text at once, whatever the dropdown state, so the one
     * called last shows until the next open or close.
     */
    public void setCloseTitle(String string) {
        closeTitle = string;
        titleView.setText(string);
    }

    public void setOpenTitle(String string) {
        openTitle = string;
        titleView.setText(string);
    }

    private void handleSingleValueForInsurance(final Insurance insurance, CheckBox checkBox) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    extras.addOthersProtection(insurance);
                }
                else  {
                    extras.removeOthersProtection(insurance.getInsuranceCode());
                }

                // false marks an insurance change; the equipment handlers pass true.
                listener.onExtrasUpdated(false);
            }
        });
    }

    private void handleSingleValueForEquipment(final Equipment eq, CheckBox checkBox) {

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    extras.addEquipment(eq, 1);
                } else {
                   extras.removeEquipment(eq.getEquipmentCode());
                }

                listener.onExtrasUpdated(true);
            }
        });

        //check is YDR
        if (this.youngDriverCode != null)
            if (eq.getEquipmentCode().equalsIgnoreCase(this.youngDriverCode)) {
                checkBox.setChecked(true);
            }
    }

    private void handleMultipleValuesForEquipment(final Equipment eq, final View parentView) {

        final TextView extraPriceTextView = (TextView) parentView.findViewById(R.id.lbl_extra_price);
       final TextView quantityTextView = (TextView) parentView.findViewById(R.id.extra_quantity);
        final View minusImageView = parentView.findViewById(R.id.extra_minus);
        final View plusImageView = parentView.findViewById(R.id.extra_plus);
        // The count comes from the text written by generatedView. For example, with maxQuantity 2
        // and 2 already selected, minus is enabled and plus is disabled.
        int qtdSelected = !quantityTextView.getText().toString().isEmpty() ? Integer.parseInt(quantityTextView.getText().toString()) : 0;

        minusImageView.setEnabled(qtdSelected > 0);
        plusImageView.setEnabled(qtdSelected < eq.getMaxQuantity());

        minusImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int updatedQuantity = Integer.parseInt(quantityTextView.getText().toString());
                updatedQuantity--;

                plusImageView.setEnabled(true);
                minusImageView.setEnabled(updatedQuantity > 0);

                // Quantity 0 is still passed to addEquipment rather than removed. The returned
                // entry supplies the unit price shown once the count is back to zero; higher
                // counts show the entry's amount instead.
                EquipmentSelect equipSelected = extras.addEquipment(eq, updatedQuantity);

                if (updatedQuantity == 0)
                    extraPriceTextView.setText(eq.getExtendedPricing().getBookingCurrency()
                            + " "
                            + equipSelected.getPrice(true));
                else
                    extraPriceTextView.setText(equipSelected.getAmount(true));

                quantityTextView.setText(String.valueOf(updatedQuantity));


                listener.onExtrasUpdated(true);
            }
        });

        plusImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int updatedQuantity = Integer.parseInt(quantityTextView.getText().toString());
                updatedQuantity++;

                minusImageView.setEnabled(true);
                // Exact equality is enough because plus is disabled on reaching the maximum, so
                // this handler cannot push the count past it. For example, with max 3, pressing
                // plus at count 2 gives 3 and disables plus.
                if (updatedQuantity == eq.getMaxQuantity()) {
                    plusImageView.setEnabled(false);
                }
                else {
                    plusImageView.setEnabled(true);
                }

                quantityTextView.setText(String.valueOf(updatedQuantity));

                EquipmentSelect equipSelected = extras.addEquipment(eq, updatedQuantity);
                extraPriceTextView.setText(equipSelected.getAmount(true));

                listener.onExtrasUpdated(true);
            }
        });
    }

    /**
     * Only opening notifies the listener, passing true when the view is showing equipment rather
     * than insurances.
     */
    private void switchDropDownState() {
        if (!extrasDropdown.isOpen()) {
                open();
               listener.onOpenDropdown(this.equipmentsList != null ? true : false );
        } else {
            close();
        }
    }

    public void close() {
        titleView.setText(closeTitle);
        extrasDropdown.close();
    }

    public void open() {
        titleView.setText(openTitle);
        extrasDropdown.open();
    }

}
