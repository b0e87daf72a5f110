package com.belverex.europcar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.model.creditcard.CreditCard;
import com.belverex.europcar.util.CreditCardUtils;
import com.belverex.europcar.view.EuropcarMessageDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds at most MAX_CREDIT_CARD cards plus one selected index, and passes click and edit events
 * back as positions.
 */
public class CreditCardAdapter extends RecyclerView.Adapter<CreditCardAdapter.CreditCardViewHolder> {

    /**
     * Index replaced when the list is full. Index 0 is never replaced by addCreditCard.
     */
    private static final int LAST_CREDIT_CARD_ADDED = 1;
    private static final int MAX_CREDIT_CARD = 2;

    private List<CreditCard> creditCards;
    /**
     * Starts at 0, so the first card shows as checked until setSelectedPosition is called.
     */
    private int selectedPosition = 0;
    private Callback1<Integer> onItemClickCallback;
    private Callback1<Integer> onItemEditCallback;
    private boolean isPrepaidMode = false;
    private Context context;

    /**
     * Creates an adapter for a list of credit cards with specific callbacks for selection and edition.
     *
     * @param context             context
     * @param isPrepaidMode       if the rendering concerns prepaid method or not
     * @param onItemClickCallback callback called for a selection
     * @param onItemEditCallback  callback called for an edition
     */
    public CreditCardAdapter(Context context, boolean isPrepaidMode, Callback1<Integer> onItemClickCallback, Callback1<Integer> onItemEditCallback) {
        this.context = context;
        this.onItemClickCallback = onItemClickCallback;
        this.onItemEditCallback = onItemEditCallback;
        this.isPrepaidMode = isPrepaidMode;
        creditCards = new ArrayList<>();
    }

    @Override
    public CreditCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.credit_card_information_view, parent, false);
        return new CreditCardViewHolder(view, isPrepaidMode, onItemClickCallback, onItemEditCallback);
    }

    @Override
    public void onBindViewHolder(CreditCardViewHolder holder, int position) {
        CreditCard creditCard = creditCards.get(position);
        if (creditCard != null) {
            // The position is stored on every bind because holders are reused for other rows.
            holder.setHolderPosition(position);
            holder.setCreditCard(context, creditCard);
            // Selection is decided here from selectedPosition, so each rebind resets every row's
            // checked state.
            holder.setState(position == selectedPosition, isPrepaidMode);
            // The edit label appears only for cards that already carry a CVC.
            holder.displayEdit(creditCard.getCardCvc() != null);
        }
    }

    /**
     * Add a credit card if the maximal supported number has not been reached. Otherwise, add it by replacing the last added one.
     *
     * @param creditCard credit card to add
     */
    public void addCreditCard(CreditCard creditCard) {
        // When the list is full, the card at index 1 is removed before the new one is appended.
        // For example, [A, B] plus C gives [A, C].
        if (creditCards.size() == MAX_CREDIT_CARD) {
            creditCards.remove(LAST_CREDIT_CARD_ADDED);
        }
        if (creditCard != null) {
            creditCards.add(creditCard);
        }
        notifyDataSetChanged();
    }

    /**
     * Remove a credit card from the list.
     *
     * @param creditCard credit card to remove
     */
    public void deleteCreditCard(CreditCard creditCard) {
        // Removal uses equals on CreditCard. If no card matches, the list is unchanged but rows
        // are still rebound.
        creditCards.remove(creditCard);
        notifyDataSetChanged();
    }

    /**
     * Return the value of a said index.
     *
     * @param index index
     * @return credit card that correspond to the specified index
     */
    public CreditCard getItem(int index) {
        return creditCards.get(index);
    }

    /**
     * Set the index of the selected credit card.
     *
     * @param index index of the selected credit card
     */
    public void setSelectedPosition(int index) {
        this.selectedPosition = index;
        // Full rebind so that the previously checked row is unchecked.
        notifyDataSetChanged();
    }

    /**
     * @return the index of the selected credit card
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return creditCards.size();
    }

    /**
     * One card row. Clicks on the checkbox, image, number or edit label all select the row. The
     * help button only shows a message.
     */
    public static class CreditCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.credit_card_info_cb)
        CheckBox creditCardCb;
        @Bind(R.id.credit_card_info_txt)
        TextView creditCardNumber;
        @Bind(R.id.credit_card_info_img)
        ImageView creditCardImg;
        @Bind(R.id.credit_card_edit)
        TextView creditCardEdit;
        @Bind(R.id.book_your_res_secret_code)
        EditText creditCardInput;
        @Bind(R.id.book_your_res_secret_code_info_img)
        ImageButton creditCardHelpButton;

        private Callback1<Integer> onItemClickCallback;
        private Callback1<Integer> onItemEditCallback;
        private CreditCard creditCard;
        private int position;
        /**
         * Set once at construction and passed to setState when the row is clicked.
         */
        boolean isPrepaidMode;

        public CreditCardViewHolder(final View itemView, boolean isPrepaidMode, Callback1<Integer> onItemClickCallback, Callback1<Integer> onItemEditCallback) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.isPrepaidMode = isPrepaidMode;
            this.onItemClickCallback = onItemClickCallback;
            this.onItemEditCallback = onItemEditCallback;

            creditCardCb.setOnClickListener(this);
            creditCardImg.setOnClickListener(this);
            creditCardNumber.setOnClickListener(this);
            creditCardEdit.setOnClickListener(this);
            creditCardHelpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EuropcarMessageDialog.showMessage(
                            itemView.getContext(),
                            itemView.getResources().getString(R.string.label_what_s_this),
                            true);
                }
            });
        }

        /**
         * Update ui information depending on the specified credit card and its type.
         *
         * @param context    context
         * @param creditCard credit card to render
         */
        public void setCreditCard(Context context, CreditCard creditCard) {
            this.creditCard = creditCard;

            // Get type of the credit card
            int drawableId;
            // Both the short and the long type codes map to the same icon. Any other type,
            // including null, gets the generic icon.
            if (TextUtils.equals(creditCard.getCcType(), "VI")
                    || TextUtils.equals(creditCard.getCcType(), "VISA")) {
                drawableId = R.drawable.icon_visa;
            } else if (TextUtils.equals(creditCard.getCcType(), "CA")
                    || TextUtils.equals(creditCard.getCcType(), "MASTER_CARD")) {
                drawableId = R.drawable.icon_mastercard;
            } else if (TextUtils.equals(creditCard.getCcType(), "AX")
                    || TextUtils.equals(creditCard.getCcType(), "AMERICAN_EXPRESS")) {
                drawableId = R.drawable.icon_amex;
            } else {
                drawableId = R.drawable.icon_credit_card;
            }
            // Picasso falls back to the generic card icon if the chosen drawable fails to load.
            Picasso.with(context)
                    .load(drawableId)
                    .error(R.drawable.icon_credit_card)
                    .into(creditCardImg);

            // The number is shown through getHideCreditCardNumber rather than in full.
            creditCardNumber.setText(CreditCardUtils.getHideCreditCardNumber(creditCard.getCardNumber()));
            creditCardInput.setText(creditCard.getCardCvc());
        }

        public void setHolderPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The callback runs first, then this row is checked locally. Other rows change only
            // when the caller updates the selection.
            onItemClickCallback.call(position);
            setState(true, isPrepaidMode);
            // An edit label click reports the same position to both callbacks.
            if (v == creditCardEdit) {
                onItemEditCallback.call(position);
            }
        }

        /**
         * Display ui information of the item depending if it is selected or not and
         * if the rendering concerns prepaid mode or not.
         *
         * @param isSelected    true if item is selected, false otherwise
         * @param isPrepaidMode true if rendering concerns prepaid mode, false otherwise
         */
        public void setState(boolean isSelected, boolean isPrepaidMode) {
            // Does nothing until setCreditCard has run.
            if (creditCard != null) {
                creditCardCb.setChecked(isSelected);
                // The CVC field and its help button are shown together, only for a selected card
                // in prepaid mode that has no stored CVC.
                creditCardInput.setVisibility(isSelected && isPrepaidMode && creditCard.getCardCvc() == null ? View.VISIBLE : View.GONE);
                creditCardHelpButton.setVisibility(isSelected && isPrepaidMode && creditCard.getCardCvc() == null ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Lets callers read the CVC typed into this row.
         */
        public EditText getCreditCardInput() {
            return creditCardInput;
        }

        public void displayEdit(boolean isDisplay) {
            creditCardEdit.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
        }
    }

}
