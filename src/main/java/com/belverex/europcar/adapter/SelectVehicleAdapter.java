/*
 * Fills the vehicle-selection list, where each row shows one quote's car category, mileage, gear
 * type, minimum age, payment options, image and notice labels. Tapping a row stores the quote and
 * opens the booking screen. getView binds a new or reused row through a ViewHolder, then calls
 * helpers in a fixed order, and switchInvisibleViewToGone must run after the payment helper. Two
 * flags are shared by all rows: youngDriverSurchargeActive is set from outside, while
 * snowChainsRequired is rewritten in getView and read right after by inflateOptionalInformations.
 * switchPriceOrder and setData replace the list and refresh the view.
 */
package com.belverex.europcar.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.EuropcarApplication;
import com.belverex.europcar.R;
import com.belverex.europcar.data.SelectedQuote;
import com.belverex.europcar.data.StoredReservation;
import com.belverex.europcar.manager.gtm.ProductClickEvent;
import com.belverex.europcar.model.car.CarCategory;
import com.belverex.europcar.model.quote.Quote;
import com.belverex.europcar.model.quote.QuoteInfo;
import com.belverex.europcar.model.rating.RateType;
import com.belverex.europcar.model.searchreservation.SearchReservation;
import com.belverex.europcar.ui.activity.booking.step3.ReservationBookingActivity;
import com.belverex.europcar.util.ActivityUtils;
import com.belverex.europcar.util.CurrencyUtils;
import com.belverex.europcar.util.FontUtils;
import com.belverex.europcar.util.ViewUtils;
import com.belverex.europcar.view.CustomTypefaceSpan;
import com.belverex.europcar.view.EuropcarMessageDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SelectVehicleAdapter extends ArrayAdapter<Quote> {

    /**
     * Applied in sp to the car sample label whenever a row is reused.
     */
    private static final int TEXT_SIZE = 16;
    /**
     * Bottom padding in pixels, since setPadding takes pixels, and given only to the last row.
     */
    private static final int LAST_PADDING = 170;
    /**
     * Scale for the text after the colon in the minimum-age label.
     */
    private static final float MIN_AGE_TXT_SIZE = 1.1f;

    private final Activity activity;

    private final LayoutInflater inflater;

    private final EuropcarApplication app;

    private List<Quote> quotes;

    /**
     * Instance helper used for fillCarCategory; other ViewUtils calls in this class are static.
     */
    private ViewUtils methods;

    /**
     * Starts false and changes only through isYoungDriverActive; the same value applies to every
     * row.
     */
    private boolean youngDriverSurchargeActive;

    /**
     * Written for a row just before inflateOptionalInformations reads it.
     */
    private boolean snowChainsRequired;

    static class ViewHolder {
        @Bind(R.id.lbl_car_sample) TextView carSampleLabel;

        @Bind(R.id.lbl_snow_chains)             TextView snowChainsLabel;
        @Bind(R.id.lbl_snow_chains_info)        TextView snowChainsInfoLabel;
        @Bind(R.id.lbl_young_driver)            TextView youngDriverLabel;
        @Bind(R.id.lbl_young_driver_info)       TextView youngDriverInfoLabel;
        @Bind(R.id.model_choice_banner)         TextView modelChoiceBanner;

        public ViewHolder(View view) {
            // Fills the annotated fields from the row view by their ids.
            ButterKnife.bind(this, view);
        }
    }

    public SelectVehicleAdapter(Activity activity, List<Quote> quotes) {
        super(activity, 0, quotes);

        this.activity = activity;
        this.quotes = quotes;
        this.inflater = LayoutInflater.from(activity);
        this.app = (EuropcarApplication) this.activity.getApplication();
        this.methods = new ViewUtils(activity);
        youngDriverSurchargeActive = false;
        snowChainsRequired = false;
    }

    /**
     * Changes only the flag; rows already on screen show the new value when they are next bound.
     */
    public void isYoungDriverActive(boolean active){
        youngDriverSurchargeActive = active;
    }
    @Override
    public int getCount() {
        return quotes.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Final so the click listeners created below capture this row's quote and position.
        final Quote quote = quotes.get(position);
        final CarCategory carCategory = quote.getCarCategory();

        ViewHolder tempViewHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_select_vehicle_large, null);

            tempViewHolder = new ViewHolder(convertView);

            // Saving holder
            convertView.setTag(tempViewHolder);
        } else {
            tempViewHolder = (ViewHolder) convertView.getTag();
            // Only reused rows get this reset; a new row keeps the size from its layout.
            tempViewHolder.carSampleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
        }

        final ViewHolder viewHolder = tempViewHolder;

        // The listener is set on every bind, so a reused row books the quote it now shows.
        RelativeLayout itemLayout = (RelativeLayout) convertView.findViewById(R.id.select_vehicle_list_item_layout);
        itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startBooking(quote, position);
            }
        });

        // The listener is always attached; whether the label can be seen is decided later by
        // switchInvisibleViewToGone.
        TextView label = (TextView) convertView.findViewById(R.id.lbl_on_request);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EuropcarMessageDialog.showMessageWithTitleButtonAndCancel(v.getContext(),
                        v.getContext().getString(R.string.label_mobile_onrequest_popup_title),
                        v.getContext().getString(R.string.label_mobile_onrequest_popup),
                        true,
                        v.getContext().getString(R.string.btn_ok),
                        null,
                        null, null);
            }
        });
        if(carCategory != null) {
            // Fill car options
            methods.fillCarCategory(convertView, carCategory);
            // indexOf > -1 means the list contains the entry; the station service list must not be
            // null here.
            boolean hasGuarantee = carCategory.getStationServiceList().indexOf("GUARANTEED") > -1 || carCategory.getStationServiceList().indexOf("SELECTION") > -1;
            viewHolder.modelChoiceBanner.setVisibility( hasGuarantee? View.VISIBLE : View.GONE);

            // True only when the preselected equipments exist and contain "SNO".
            snowChainsRequired = carCategory.getPreselectedEquipments() != null && carCategory.getPreselectedEquipments().contains("SNO");

            // Car category name
            TextView carName = (TextView) convertView.findViewById(R.id.lbl_car_category);
            carName.setText(carCategory.getCarCategoryName());

            // Mileage
            if (carCategory.getIncludedMileage() != 0 && carCategory.getIncludedMileageUnit() != null) {
                String mileage;
                // The value 99999 selects the unlimited-mileage label.
                if (carCategory.getIncludedMileage() == 99999) {
                    mileage = app.getString(R.string.lbl_unlimited_mileage_nonBold);
                } else {
                    String mileageUnit;
                    // Only "K" gives kilometres; any other unit gives miles, e.g. 300 with "K"
                    // formats as 300 with the km label.
                    if ("K".equals(carCategory.getIncludedMileageUnit())) {
                        mileageUnit = app.getString(R.string.lbl_km);
                    } else {
                        mileageUnit = app.getString(R.string.lbl_miles);
                    }
                    mileage = app.getString(R.string.lbl_included_mileage_nonBold, carCategory.getIncludedMileage(), mileageUnit);
                }

                ViewUtils.setTextViewContent(convertView, R.id.lbl_mileage, true, mileage);
            } else {
                convertView.findViewById(R.id.lbl_mileage).setVisibility(View.GONE);
            }

            // Gear Type
            final String gearType = carCategory.isAutomatic() ? app.getString(R.string.lbl_automatic) : app.getString(R.string.lbl_manual);
            ViewUtils.setTextViewContent(convertView, R.id.lbl_geartype, true, gearType);

            inflateAgeInformations(parent, convertView, carCategory.getMinAge());

            // Payment information
            inflatePaymentInformation(convertView, quote);

			/* Payment fields left invisible above are collapsed here. */
            switchInvisibleViewToGone(convertView, carCategory.getStatus());

            ImageView img = (ImageView) convertView.findViewById(R.id.img_car);

            // The same drawable is shown while loading and when loading fails.
            Picasso.with(getContext())
                    .load(carCategory.getImageUrl())
                    .placeholder(R.drawable.no_car_image_available_big)
                    .error(R.drawable.no_car_image_available_big)
                    .into(img);

            // Padding is reset on other rows because a reused view may have been the last row
            // before.
            if (position == (getCount() - 1)) {
                itemLayout.setPadding(0, 0, 0, LAST_PADDING);
            } else {
                itemLayout.setPadding(0, 0, 0, 0);
            }
        }
        // Runs even when the car category is null, using the flag value already stored.
        inflateOptionalInformations(viewHolder);

        return convertView;
    }

    private void inflateOptionalInformations(final ViewHolder viewHolder) {
        if(snowChainsRequired){
            viewHolder.snowChainsInfoLabel.setVisibility(View.VISIBLE);
            viewHolder.snowChainsLabel.setVisibility(View.VISIBLE);
            // The popup listener is attached only when the label is shown.
            viewHolder.snowChainsInfoLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.showSnowchainInformationPopup(activity, true);
                }
            });
        }else {
            viewHolder.snowChainsInfoLabel.setVisibility(View.GONE);
            viewHolder.snowChainsLabel.setVisibility(View.GONE);
        }
        if(youngDriverSurchargeActive) {
            viewHolder.youngDriverLabel.setVisibility(View.VISIBLE);
            viewHolder.youngDriverInfoLabel.setVisibility(View.VISIBLE);
            viewHolder.youngDriverInfoLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.showYoungDriverInformationPopup(activity);
                }
            });
        }else{
            viewHolder.youngDriverLabel.setVisibility(View.GONE);
            viewHolder.youngDriverInfoLabel.setVisibility(View.GONE);
        }
    }

    private void inflateAgeInformations(ViewGroup parent, View convertView, int minAge) {
        // The label comes from a format resource filled with the minimum age.
        String minAgeStr = String.format(parent.getResources().getString(R.string.lbl_min_age), minAge);
        SpannableString sb = new SpannableString(minAgeStr);
        // Example: "Min age: 21" has its colon at index 7, so 0–7 gets the default font and 8 to
        // the end gets it at 1.1 times the size; the colon itself gets no span.
        int index = minAgeStr.indexOf(':');
        if (index != -1) {
            Typeface font = FontUtils.getDefaultTypeface(getContext());
            sb.setSpan(new CustomTypefaceSpan(font), 0, index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            sb.setSpan(new CustomTypefaceSpan(font), index + 1, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new RelativeSizeSpan(MIN_AGE_TXT_SIZE), index + 1, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Min age
        if (minAge != 0) {
            ViewUtils.setTextViewContent(convertView, R.id.lbl_min_age, true, sb);
        } else {
            convertView.findViewById(R.id.lbl_min_age).setVisibility(View.GONE);
        }
    }

    private void inflatePaymentInformation(View convertView, Quote quote) {
        boolean isPrePaid;
        // In modify mode the existing reservation's rate type decides the payment option, not the
        // amounts in the quote.
        if (app.getIsInModifyMode()) {
            SearchReservation reservation = app.getModifyModeReservationResponse();
            // Prepaid only when the rate type string equals the name of RateType.PP.
            isPrePaid = RateType.PP.name().equals(reservation.getRateType());
        } else {
            isPrePaid = hasPrePaidQuote(quote);
        }
        ViewUtils.setTextViewContent(convertView, R.id.lbl_pay_now, isPrePaid, null);
        // Prepaid wins, so at most one payment option is shown per row.
        if (isPrePaid) {
            // Hide "pay at pickup", if "pay now" is available
            convertView.findViewById(R.id.lbl_pay_on_arrival).setVisibility(View.GONE);
            convertView.findViewById(R.id.lbl_pay_on_arrival_amount).setVisibility(View.GONE);

            QuoteInfo info = quote.getPrepaidQuote();
            ViewUtils.setTextViewContent(convertView, R.id.lbl_pay_now_amount, true, CurrencyUtils.formatPrice(activity, info, true));
        } else {
            convertView.findViewById(R.id.lbl_pay_now).setVisibility(View.GONE);
            convertView.findViewById(R.id.lbl_pay_now_amount).setVisibility(View.GONE);

            // Pay at pickup is checked only when prepaid is false; in modify mode it needs rate
            // type NP.
            boolean isPayAtPickup = false;
            if (app.getIsInModifyMode()) {
                SearchReservation reservation = app.getModifyModeReservationResponse();
                isPayAtPickup = RateType.NP.name().equals(reservation.getRateType());
            } else {
                isPayAtPickup = hasPickUpQuote(quote);
            }
            ViewUtils.setTextViewContent(convertView, R.id.lbl_pay_on_arrival, isPayAtPickup, null);

            if (isPayAtPickup) {
                QuoteInfo info = quote.getPickupQuote();
                ViewUtils.setTextViewContent(convertView, R.id.lbl_pay_on_arrival_amount, true, CurrencyUtils.formatPrice(activity, info, true));
            }
        }
    }

    /**
     * Sets the payment views of one item to GONE if they are INVISIBLE,
     * and shows the "on request" label only for the ON_REQUEST status.
     *
     * @param convertView the item view
     * @param status the car category status
     */
    private void switchInvisibleViewToGone(View convertView, String status) {
        // Runs after the payment helper, so any payment label it left INVISIBLE now takes no
        // space.
        View v = convertView.findViewById(R.id.lbl_pay_on_arrival);
        setVisibilityToGoneIfInvisible(v);

        v = convertView.findViewById(R.id.lbl_pay_on_arrival_amount);
        setVisibilityToGoneIfInvisible(v);

        v = convertView.findViewById(R.id.lbl_pay_now);
        setVisibilityToGoneIfInvisible(v);

        v = convertView.findViewById(R.id.lbl_pay_now_amount);
        setVisibilityToGoneIfInvisible(v);

        TextView onRequestLbl = (TextView) convertView.findViewById(R.id.lbl_on_request);
        // The status match ignores case, and any other status, including null, hides the label.
        if ("ON_REQUEST".equalsIgnoreCase(status)) {
            onRequestLbl.setVisibility(View.VISIBLE);
        } else {
            onRequestLbl.setVisibility(View.GONE);
        }
    }

    private void setVisibilityToGoneIfInvisible(View v) {
        // VISIBLE and GONE views are left as they are.
        if (v.getVisibility() == View.INVISIBLE) {
            v.setVisibility(View.GONE);
        }
    }

    private boolean hasPickUpQuote(Quote quote) {
        // The amount is a string, and an empty string counts as no quote, the same as null.
        return quote.getPickupQuote() != null && quote.getPickupQuote().getAmount() != null && quote.getPickupQuote().getAmount().length() > 0;
    }

    private boolean hasPrePaidQuote(Quote quote) {
        return quote.getPrepaidQuote() != null && quote.getPrepaidQuote().getAmount() != null && quote.getPrepaidQuote().getAmount().length() > 0;
    }

    private void startBooking(Quote quote, int position) {
        Intent booking = new Intent(activity, ReservationBookingActivity.class);
        // The singleton carries the chosen quote to the booking screen, so it is set before that
        // screen starts.
        SelectedQuote.getInstance().setQuote(quote);
        StoredReservation reservation = app.getReservation();
        String group = reservation.getCarType().getName();
        // The analytics event gets a 1-based rank, so the first row is sent as 1.
        ProductClickEvent productClickEvent = new ProductClickEvent(reservation, quote, group, position +1);
        productClickEvent.push(getContext());
        activity.startActivity(booking);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Reverses the order of the quotes.
     */
    public void switchPriceOrder() {
        // Builds a new reversed list, e.g. [a, b, c] becomes [c, b, a]; the list passed in by the
        // caller keeps its order.
        List<Quote> tempList = new ArrayList<Quote>();
        for (int i = quotes.size() - 1; i >= 0; i--) {
            tempList.add(quotes.get(i));
        }
        quotes = tempList;
        notifyDataSetChanged();
    }

    /**
     * Use this method when the field 'quotes' should be replaced with a new
     * list.
     *
     * @param quotes the new list of quotes
     */
    public void setData(List<Quote> quotes) {
        // getCount and getView read this field, so the new list decides the rows after the
        // refresh.
        this.quotes = quotes;
        notifyDataSetChanged();
    }

}
