/*
 * Shows a matrix of insurance packs: a row of pack headers, the coverage items of the selected
 * pack, its price and excess price, and a button that adds or removes that pack. setData stores
 * the packs and the listener, then createHeader builds one MatrixHeaderView per pack and picks the
 * starting selectedHeadPosition, and updatedList and updatedInformations render that pack. A
 * header click moves selectedHeadPosition and renders the new pack again. The button toggles the
 * pack's selected flag through changedPackSelection and reports it to the listener. Every render
 * step reads the shared matrixHeads list and selectedHeadPosition.
 */
package com.belverex.europcar.view.cover;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.listener.cover.MatrixContentListener;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.model.insurance.MatrixHead;
import com.belverex.europcar.model.insurance.MatrixItem;
import com.belverex.europcar.model.price.ExtendedPricing;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MatrixContentView extends RelativeLayout {

    /**
     * Fallback icon for items whose picto URL is null or fails to load.
     */
    private static final String DEFAULT_IMG = "https://static.example/files/live/sites/covers/files/dc_images/CoversMatrix/ico_cov_dummy.png";
    /**
     * Compared case-insensitively with the selected pack's insurance code to decide whether item
     * rows get an info icon and a click handler.
     */
    private static final String BASIC = "Basic";
    @Bind(R.id.cover_header_list)
    LinearLayout headerListLinear;
    @Bind(R.id.cover_head_list_items)
    LinearLayout listItemsView;
    @Bind(R.id.add_extra_button)
    Button addExtraButton;
    @Bind(R.id.special_conditions)
    View specialConditionsLayout;
    @Bind(R.id.tell_me_more)
    TextView tellMeMore;
    @Bind(R.id.content_view_price)
    TextView contentPrice;
    @Bind(R.id.reduce_excess_price)
    TextView excessPrice;

    /**
     * Packs passed to setData; the list is kept as given, so changedPackSelection sets the
     * selection flags on the caller's MatrixHead objects.
     */
    private ArrayList<MatrixHead> matrixHeads;
    private MatrixContentListener listener;
    /**
     * Becomes true once any pack reports isPreselected; while it stays false, createHeader
     * highlights the header at selectedHeadPosition instead.
     */
    private boolean asPreselectedHead = false;
    /**
     * Index into both matrixHeads and the children of headerListLinear; the two line up because
     * createHeader adds exactly one header per pack, in list order.
     */
    private int selectedHeadPosition = 0;

    public MatrixContentView(Context context) {
        super(context);
        init();
    }

    public MatrixContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatrixContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with attachToRoot true puts the layout inside this view; ButterKnife.bind must
        // come next so that addExtraButton and tellMeMore are set before the listeners below use
        // them.
        LayoutInflater.from(getContext()).inflate(R.layout.cover_matrix, this, true);
        ButterKnife.bind(this);

        addExtraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is only assigned in setData, together with matrixHeads, so clicks
                // before setData do nothing.
                if (listener != null) {
                    // The toggle runs before the flag is read so the label shows the new state: a
                    // pack that was not selected becomes selected, and the button switches to the
                    // remove label and the selected look.
                    changedPackSelection(selectedHeadPosition);
                    if (!matrixHeads.get(selectedHeadPosition).isSelected()) {
                        addExtraButton.setText(getContext().getText(R.string.label_add_extra));
                        addExtraButton.setSelected(false);
                    } else {
                        addExtraButton.setText(getContext().getText(R.string.label_stepextras_remove));
                        addExtraButton.setSelected(true);
                    }
                    // The listener receives the pack and its flag after the toggle.
                    listener.onSelectedPack(matrixHeads.get(selectedHeadPosition), matrixHeads.get(selectedHeadPosition).isSelected());
                }
            }
        });

        // Prefixes the localized more-info text with "[+] ".
        tellMeMore.setText(String.format("[+] %s", getContext().getResources().getString(R.string.label_extra_associated_text_moreinfo)));
        tellMeMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSpecialConditionClick(matrixHeads.get(selectedHeadPosition));
                }
            }
        });

    }

    /**
     * Set the data you will use on MatrixView
     *
     * @param matrixHeads the packs to show
     * @param listener    callback for clicks on the special conditions, the add extra button or an item
     */
    public void setData(ArrayList<MatrixHead> matrixHeads, MatrixContentListener listener) {
        this.matrixHeads = matrixHeads;
        this.listener = listener;

        // createHeader runs first because it sets selectedHeadPosition, which both update methods
        // read.
        createHeader();
        updatedList();
        updatedInformations();
    }

    /**
     * Create all header View so you can show on the screen to user
     */
    private void createHeader() {
        MatrixHead matrixHead;
        for (int i = 0; i < matrixHeads.size(); i++) {
            matrixHead = matrixHeads.get(i);
            // A final copy of i, so each header's click handler keeps its own index.
            final int position = i;
            MatrixHeaderView matrixHeaderView = new MatrixHeaderView(getContext());
            // Weight 1 makes the headers share the free space of headerListLinear equally.
            matrixHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            matrixHeaderView.setData(matrixHead.getInsuranceName(), matrixHead.getImageURL());
            matrixHeaderView.setSelected(matrixHead.isPreselected());

            matrixHeaderView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assigned first because updatedList, updatedSelectedHead and
                    // updatedInformations all read it.
                    selectedHeadPosition = position;
                    // The button follows the newly shown pack: the add label when its flag is off,
                    // the remove label when it is on.
                    if (!matrixHeads.get(position).isSelected()) {
                        addExtraButton.setText(getResources().getString(R.string.label_add_extra));
                        addExtraButton.setSelected(false);
                    } else {
                        addExtraButton.setText(getResources().getString(R.string.label_stepextras_remove));
                        addExtraButton.setSelected(true);
                    }
                    updatedList();
                    updatedSelectedHead();
                    updatedInformations();
                }
            });

            // When several packs are preselected, the last one wins as the starting position.
            if (matrixHead.isPreselected()) {
                asPreselectedHead = true;
                selectedHeadPosition = i;
            }

            headerListLinear.addView(matrixHeaderView);
        }

        // With no preselected pack, selectedHeadPosition keeps its current value, 0 on the first
        // call, so the first header is highlighted.
        if (!asPreselectedHead) {
            headerListLinear.getChildAt(selectedHeadPosition).setSelected(true);
        }

    }

    /**
     * Update the selectect header
     */
    private void updatedSelectedHead() {
        // Leaves exactly one header highlighted, the one at selectedHeadPosition.
        for (int i = 0; i < headerListLinear.getChildCount(); i++) {
            headerListLinear.getChildAt(i).setSelected(selectedHeadPosition == i);
        }
    }

    /**
     * Update the list showed
     */
    private void updatedList() {
        MatrixHead selectedMatrixHead = matrixHeads.get(selectedHeadPosition);
        List<MatrixItem> matrixItems = selectedMatrixHead.getMatrixItems();

        // Cleared first so switching packs replaces the rows instead of appending to them.
        listItemsView.removeAllViews();

        for (int i = 0; i < matrixItems.size(); i++) {
            listItemsView.addView(generatedView(matrixItems.get(i), i));
        }

        // TextUtils.isEmpty treats null and "" alike, so the section is hidden in both cases.
        specialConditionsLayout.setVisibility(TextUtils.isEmpty(selectedMatrixHead.getSpecialConditions()) ? GONE : VISIBLE);
    }

    /**
     * Update some informations about insurance
     */
    private void updatedInformations() {
        MatrixHead selectedMatrixHead = matrixHeads.get(selectedHeadPosition);
        ExtendedPricing extendedPricing = selectedMatrixHead.getExtendedPricing();
        // Without extended pricing, the button visibility and contentPrice keep whatever they
        // showed before.
        if (extendedPricing != null) {
            float fee = extendedPricing.getPriceInBookingCurrencyTaxesInc();
            // An exact zero comparison: a fee of 0.0 shows the free label and hides the button,
            // while 12.5 with currency "EUR" shows "EUR 12.5" and shows the button.
            if (Float.compare(fee, 0) == 0) {
                addExtraButton.setVisibility(GONE);
                contentPrice.setText(getContext().getResources().getText(R.string.label_covers_matrix_package_free));
            } else {
                addExtraButton.setVisibility(VISIBLE);
                contentPrice.setText(extendedPricing.getBookingCurrency() + " " + fee);
            }
        }

        // Shown as currency, a space and the amount, and cleared when there is no excess pricing
        // so the previous pack's excess does not linger.
        if (selectedMatrixHead.getExcessChargePricing() != null) {
            excessPrice.setText(selectedMatrixHead.getExcessChargePricing().getBookingCurrency() + " " + selectedMatrixHead.getExcessChargePricing().getPriceInBookingCurrencyTaxesInc());
        } else {
            excessPrice.setText("");
        }
    }

    /**
     * Toggle the selection of one pack and deselect all the others
     *
     * @param selection position of the pack to toggle
     */
    private void changedPackSelection(int selection) {
        MatrixHead matrixHead;
        // At most one pack ends up selected. With packs A (selected), B and C, selection 1 turns B
        // on and A off, while selection 0 turns A off and leaves none selected.
        for (int i = 0; i < matrixHeads.size(); i++) {
            matrixHead = matrixHeads.get(i);
            if (i == selection) {
                matrixHead.selected(!matrixHead.isSelected());
            } else {
                matrixHead.selected(false);
            }
        }
    }

    /**
     * generate the single view on the screen do user.
     *
     * @param matrixItem the item to show
     * @param position   position of the item in the list
     * @return the view of the item
     */
    private View generatedView(final MatrixItem matrixItem, final int position) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the root's XML layout params are not applied, which is why explicit
        // params are set before returning.
        final View resultView = layoutInflater.inflate(R.layout.cover_item_list, null);

        // The fallback icon is used both when there is no URL and, through onError, when the picto
        // load fails.
        if (matrixItem.getPictoURL() != null) {
            Picasso.with(getContext()).load(matrixItem.getPictoURL()).into(((ImageView) resultView.findViewById(R.id.cover_item_image)), new Callback() {
                @Override
                public void onSuccess() {
                    LogHelper.log(Log.DEBUG, getClass().getCanonicalName(), "LoadSuccess");
                }

                @Override
                public void onError() {
                    LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "Load of this image fail");
                    Picasso.with(getContext()).load(DEFAULT_IMG).into(((ImageView) resultView.findViewById(R.id.cover_item_image)));
                }
            });
        } else {
            Picasso.with(getContext()).load(DEFAULT_IMG).into(((ImageView) resultView.findViewById(R.id.cover_item_image)));
        }

        ImageView infoView = ((ImageView) resultView.findViewById(R.id.cover_item_info));
        ImageView selectedView = ((ImageView) resultView.findViewById(R.id.cover_item_selected));
        TextView textView = ((TextView) resultView.findViewById(R.id.cover_item_text));


        // A tick marks an included item and a cross marks one that is not included.
        if (matrixItem.isIncluded()) {
            selectedView.setImageResource(R.drawable.icon_tick);
        } else {
            selectedView.setImageResource(R.drawable.icon_x);
        }
        textView.setText(matrixItem.getInsuranceName());

        // Only items of the Basic pack whose individual excess is non-null, non-empty and not "0"
        // get the info icon and a click handler: "500" gives a visible, clickable row, while "0"
        // gives an invisible icon and no handler.
        if (matrixHeads.get(selectedHeadPosition).getInsuranceCode().equalsIgnoreCase(BASIC) && matrixItem.getIndividualExcess() != null && !matrixItem.getIndividualExcess().isEmpty() && !matrixItem.getIndividualExcess().equalsIgnoreCase("0")) {
            infoView.setVisibility(VISIBLE);
            resultView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the pack index and the item's index within that pack.
                    listener.onItemClick(selectedHeadPosition, position);
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned.
            infoView.setVisibility(INVISIBLE);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Sets a 10-pixel top margin; these margins are raw pixels, not dp.
        params.setMargins(0, 10, 0, 0);
        resultView.setLayoutParams(params);

        return resultView;
    }
}
