/*
 * Fills the views of a car rental booking flow: car category features, bullet lists of what a
 * quote includes and excludes, cancellation policies, pickup and return summaries, station details
 * with a static map and an opening-hours table, and price and coupon labels. Static helpers work
 * on any view passed in. Instance methods look views up by id in the activity given to the
 * constructor, so that activity's layout must contain those ids. They read the current selection
 * from the SelectedExtras singleton and the application's stored reservation. The
 * adjustPriceOverview methods write prices into a PriceOverview that fillPriceOverview and
 * updateTotalPriceWithCoupon then turn into labels.
 */
package com.belverex.europcar.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belverex.europcar.EuropcarApplication;
import com.belverex.europcar.R;
import com.belverex.europcar.data.SelectedExtras;
import com.belverex.europcar.data.SelectedReservation;
import com.belverex.europcar.data.StoredReservation;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.model.car.CarCategory;
import com.belverex.europcar.model.coupon.Coupon;
import com.belverex.europcar.model.equipment.EquipmentSelect;
import com.belverex.europcar.model.insurance.Insurance;
import com.belverex.europcar.model.price.ExtendedPricing;
import com.belverex.europcar.model.price.Fee;
import com.belverex.europcar.model.price.PriceOverview;
import com.belverex.europcar.model.quote.DetailedQuote;
import com.belverex.europcar.model.reservation.Reservation;
import com.belverex.europcar.model.station.StationDetails;
import com.belverex.europcar.protobuf.EuropcarCommon;
import com.belverex.europcar.view.AutoscaleTextView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import org.joda.time.DateTime;

public class ViewUtils {

    /**
     * Log tag passed to LogHelper when a fee code is not a known card type.
     */
    private static final String DEBUG_TAG = "ViewUtils";

    /**
     * Camera zoom level used by fillStationDetails when centring the station map on its pin.
     */
    public static final float STATION_MAP_ZOOM = 13.0f;

    /**
     * Day numbers as keys of a station's weekly schedule, Monday first (1) to Sunday (7). They
     * differ from Calendar's constants, where Sunday is 1, so getScheduleFromStation maps each one
     * explicitly.
     */
    private final static int MONDAY = 1;
    private final static int TUESDAY = 2;
    private final static int WEDNESDAY = 3;
    private final static int THURSDAY = 4;
    private final static int FRIDAY = 5;
    private final static int SATURDAY = 6;
    private final static int SUNDAY = 7;

    /**
     * The activity whose view hierarchy every instance method searches through find().
     */
    private final Activity activity;
    private final Resources resources;
    private final LayoutInflater inflater;
    /**
     * Application-wide reservation state; fillIncludes reads the young driver code from it.
     */
    private final StoredReservation storedReservation;
    /**
     * Singleton holding the chosen equipment, insurances and other protections, shared with the
     * screens that edit the selection.
     */
    private final SelectedExtras selectedExtras;

    /**
     * The activity's application must be an EuropcarApplication, otherwise the cast throws
     * ClassCastException here. The inflater, resources, reservation and extras singleton are
     * looked up once and kept for the life of this helper.
     */
    public ViewUtils(Activity activity) {
        super();
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.resources = activity.getResources();
        this.storedReservation = ((EuropcarApplication) activity.getApplication()).getReservation();
        this.selectedExtras = SelectedExtras.getInstance();
    }


    /**
     * Updates the text and its visibility in a TextView
     *
     * @param view parent view containing the TextView
     * @param id   identifier of the TextView to query
     * @param v    visibility (true stands for visible, false stands for invisible but still occupying a place in the view)
     * @param text text to set, ignored when null
     */
    public static void setTextViewContent(View view, int id, boolean v, CharSequence text) {
        // The id must name a TextView in the given view; a different view type fails the cast.
        TextView lbl = (TextView) view.findViewById(id);
        if (v) {
            lbl.setVisibility(View.VISIBLE);
            // A null text keeps whatever the label already shows, and a hidden label never gets
            // new text.
            if (text != null) {
                // reset the horizontal scaling of an autoscaled label before replacing its text
                if (lbl instanceof AutoscaleTextView) {
                    lbl.setTextScaleX(1.0f);
                }
                lbl.setText(text);
            }
        } else {
            // INVISIBLE, not GONE, so the label keeps its space and neighbouring views do not
            // shift.
            lbl.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Set an image's view visibility
     */
    public static void setImageViewVisibility(View view, int id, boolean v) {
        ImageView imageView = (ImageView) view.findViewById(id);
        if (v) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space in the layout, like setTextViewContent.
            imageView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Keeps only the fees whose fee code is a constant name of the protobuf card type enum, in
     * their original order. A null list gives an empty list.
     */
    public static List<Fee> filterCreditCardFees(List<Fee> fees) {
        List<Fee> creditCardFees = new ArrayList<>();
        if (fees != null) {
            for (Fee fee : fees) {
                try {
                    // valueOf is called only as a test: an unknown code makes it throw
                    // IllegalArgumentException and a null code makes it throw
                    // NullPointerException. Either way the catch below logs the error and the fee
                    // is skipped.
                    EuropcarCommon.PCreditCardData.PCardType.valueOf(fee.getFeeCode());
                    creditCardFees.add(fee);
                } catch (Exception e) {
                    LogHelper.log(Log.ERROR, DEBUG_TAG, "New exception : " + e);
                }
            }
        }
        return creditCardFees;
    }

    // Applies several rules given as (rule, anchor) pairs;
    // a trailing single value is added as a rule without anchor.
    public static void addRelativeLayoutRules(final View v, final int... params) {
        // A null view makes the call a no-op.
        if (v == null) {
            return;
        }
        ViewGroup.LayoutParams vLayoutParams = v.getLayoutParams();

        // Rules are only applied when the view sits in a RelativeLayout; for any other kind of
        // layout params nothing changes.
        if (vLayoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) vLayoutParams;
            // Reads the values in pairs. For example (BELOW, idA, ALIGN_PARENT_LEFT) gives
            // addRule(BELOW, idA) at i=0, then at i=2 the index is the last one, so
            // ALIGN_PARENT_LEFT is added alone.
            for (int i = 0; i < params.length; i += 2) {
                if (i == (params.length - 1)) {
                    rllp.addRule(params[i]);
                } else {
                    rllp.addRule(params[i], params[i + 1]);
                }
            }
            // Setting the params again makes the view pick up the changed rules.
            v.setLayoutParams(rllp);
        }
    }

    /**
     * Searches the view's parent of the provided view for a
     * {@link android.view.ViewParent} that is an instance of the
     * provided  {@link View} {@code ViewClass}. If such a
     * {@link android.view.ViewParent} can be found, it is returned
     * otherwise {@code null} is returned.
     *
     * @param view The {@link View} whose parent should be searched.
     * @param <V>  The {@code View} type which one wants to find in the hierarchy.
     * @return A View which is a {@link ViewParent} of the call view.
     */
    public static <V extends View> V findViewParentOfClass(View view, Class<V> ViewClass) {
        // Starts at the direct parent, so the view itself is never returned even if it matches.
        ViewParent parent = view.getParent();
        while (parent != null && !ViewClass.isInstance(parent)) {
            parent = parent.getParent();
        }
        // Unchecked cast, but the loop only stops on null or on an instance of the requested
        // class.
        return (V) parent;
    }

    /**
     * Walks up the parents of the provided child until it reaches the parent
     * and calculates the cumulative top offset.
     * If the parent is not found, the offsets up to the root are summed.
     *
     * @param parent The root parent we are looking for
     * @param child  The child view we want to calculate the offset mesurement.
     * @return The y coordinate
     */
    public static int getParentOffsetTop(View parent, View child) {
        int offset = 0;
        // Each step adds the child's top relative to its own parent. For example a child at top 10
        // in a container at top 20 inside the target parent gives 30.
        while (child != null && child != parent) {
            offset += child.getTop();
            // Climbs one level; each parent reached must be a View for this cast to work.
            child = (View) child.getParent();
        }
        return offset;
    }

    @NonNull
    public static StringBuilder getStringBuilder(StationDetails stationDetails) {
        StringBuilder textStationAddress = new StringBuilder();
        if (!TextUtils.isEmpty(stationDetails.getStreet())) {
            textStationAddress.append(stationDetails.getStreet());
            textStationAddress.append("\n");
        }
        if (!TextUtils.isEmpty(stationDetails.getCity())) {
            // The postcode is only written when a city is present. For example street "A",
            // postcode "1" and city "B" give "A\n1 B\n".
            textStationAddress.append(stationDetails.getPostcode() + " ");
            textStationAddress.append(stationDetails.getCity());
            textStationAddress.append("\n");
        }
        if (!TextUtils.isEmpty(stationDetails.getCountryTr())) {
            textStationAddress.append(stationDetails.getCountryTr());
            textStationAddress.append("\n");
        }
        return textStationAddress;

    }

    /**
     * Generic lookup in the activity; the caller's target type decides the cast, so a wrong type
     * fails where the result is assigned.
     */
    private <T extends View> T find(int id) {
        return (T) activity.findViewById(id);
    }

    /**
     * Shows the car sample title and the feature icons in a list or card item. Nothing happens
     * when the sample label is missing from the view or the category is null.
     */
    public void fillCarCategory(final View view, final CarCategory category) {

        TextView carSampleLabel = (TextView) view.findViewById(R.id.lbl_car_sample);
        if (carSampleLabel != null && category != null) {
            ActivityUtils.setCarSampleTitle(carSampleLabel, category.getSampleCar(), category.getStationServiceList());

            // A count of zero hides both the icon and its label, but they keep their space. The
            // label text is only updated when the count is shown, because setTextViewContent skips
            // text for hidden labels.
            if (category.getPassengers() != 0) {
                ViewUtils.setImageViewVisibility(view, R.id.icn_passengers, true);
                ViewUtils.setTextViewContent(view, R.id.lbl_passengers, true, "" + category.getPassengers());
            } else {
                ViewUtils.setImageViewVisibility(view, R.id.icn_passengers, false);
                ViewUtils.setTextViewContent(view, R.id.lbl_passengers, false, "" + category.getPassengers());
            }

            if (category.getBaggageCount() != 0) {
                ViewUtils.setImageViewVisibility(view, R.id.icn_luggage, true);
                ViewUtils.setTextViewContent(view, R.id.lbl_luggage, true, "" + category.getBaggageCount());
            } else {
                ViewUtils.setImageViewVisibility(view, R.id.icn_luggage, false);
                ViewUtils.setTextViewContent(view, R.id.lbl_luggage, false, "" + category.getBaggageCount());
            }

            if (category.getDoors() != 0) {
                ViewUtils.setImageViewVisibility(view, R.id.icn_doors, true);
                ViewUtils.setTextViewContent(view, R.id.lbl_doors, true, "" + category.getDoors());
            } else {
                ViewUtils.setImageViewVisibility(view, R.id.icn_doors, false);
                ViewUtils.setTextViewContent(view, R.id.lbl_doors, false, "" + category.getDoors());
            }

            // Transmission always shows one of two icons: automatic or manual.
            ImageView transmission = (ImageView) view.findViewById(R.id.icn_transmission);
            if (category.isAutomatic()) {
                transmission.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_automatic));
            } else {
                transmission.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_manual));
            }

            // The air conditioning icon keeps its space when hidden, like the other feature icons.
            setImageViewVisibility(view, R.id.icn_aircondition, category.isAirConditioning());
        }

    }

    /**
     * Adds one row with a quantity marker, a description and a price to the end of the list.
     */
    public void addQuantityBullet(final LinearLayout list, final int quantity, final CharSequence content, final CharSequence contentPrice) {

        // With a null root, the width and height set on the layout's root element are not applied;
        // addView gives the row the LinearLayout's default params.
        View bulletItem = inflater.inflate(R.layout.bullet_point2, null);
        TextView contentView = (TextView) bulletItem.findViewById(R.id.bullet_point_content);
        contentView.setText(content);
        TextView contentQuantity = (TextView) bulletItem.findViewById(R.id.quantity_marker);
        // The quantity is formatted with the fmt_quantity string resource, which receives the
        // integer count.
        contentQuantity.setText(String.format(inflater.getContext().getString(R.string.fmt_quantity), quantity));
        TextView contentViewPrice = (TextView) bulletItem.findViewById(R.id.bullet_point_price);
        contentViewPrice.setText(contentPrice);

        list.addView(bulletItem);


    }

    public void addBulletPoint(final LinearLayout list, final CharSequence content) {
        addBulletPoint(list, content, false);
    }

    /**
     * Appends one text bullet. hideDot uses GONE, so the dot takes no space and the text moves
     * left.
     */
    public void addBulletPoint(final LinearLayout list, final CharSequence content, final boolean hideDot) {

        View bulletItem = inflater.inflate(R.layout.bullet_point, null);
        TextView contentView = (TextView) bulletItem.findViewById(R.id.bullet_point_content);
        contentView.setText(content);
        bulletItem.findViewById(R.id.bullet_dot).setVisibility(hideDot ? View.GONE : View.VISIBLE);

        list.addView(bulletItem);
    }

    /**
     * Renders HTML content in a WebView appended to the list. The HTML is wrapped in a div that
     * sets a 13px font size and the FuturaPT font family before it is loaded as UTF-8 text/html.
     */
    public void addWebView(final LinearLayout list, final String html) {
        WebView webView = new WebView(this.activity);
        String text = "<div style=\"font-size: 13px;font-family:FuturaPT\">" + html + "</div>";
        // A null base URL means the content has no page address to resolve relative links against.
        webView.loadDataWithBaseURL(null, text, "text/html",
                "UTF-8", null);
        list.addView(webView);
    }


    /**
     * Appends a bullet row with an icon from bullet_point3.
     */
    public void addImagePoint(final LinearLayout list, final int drawableResId, final CharSequence content) {

        View bulletItem = inflater.inflate(R.layout.bullet_point3, null);
        // A resource id of 0 leaves the icon the layout declares; fillCarDetails uses this for the
        // CO2 line.
        if (drawableResId != 0) {
            ImageView icon = (ImageView) bulletItem.findViewById(R.id.bullet_dot2);
            icon.setImageResource(drawableResId);
        }
        TextView contentView = (TextView) bulletItem.findViewById(R.id.bullet_point_content);
        contentView.setText(content);


        list.addView(bulletItem);
    }

    /**
     * Rebuilds the car details list in a fixed order: passengers, luggage, doors, transmission,
     * air conditioning, CO2 emission. Lines for zero counts, no air conditioning or zero emission
     * are left out, while exactly one transmission line is always added.
     */
    public void fillCarDetails(final CarCategory category) {

        LinearLayout list = find(R.id.list_car_details);
        // Clearing first lets the method run again for another category without duplicating rows.
        list.removeAllViews();

        if (category.getPassengers() != 0) {
            addImagePoint(list, R.drawable.ic_passenger, String.format(this.resources.getString(R.string.lbl_car_details_passenger), category.getPassengers()));
        }
        if(category.getBaggageCount() != 0) {
            addImagePoint(list, R.drawable.ic_luggage, String.format(this.resources.getString(R.string.lbl_car_details_luggage), category.getBaggageCount()));
        }
        if(category.getDoors() != 0) {
            addImagePoint(list, R.drawable.ic_doors, String.format(this.resources.getString(R.string.lbl_doors), category.getDoors()));
        }
        if (category.isAutomatic()) {
            addImagePoint(list, R.drawable.ic_automatic, this.resources.getString(R.string.lbl_automatic));
        } else {
            addImagePoint(list, R.drawable.ic_manual, this.resources.getString(R.string.lbl_manual));
        }
        if (category.isAirConditioning()) {
            addImagePoint(list, R.drawable.ic_air_condition, this.resources.getString(R.string.lbl_air_conditioning));
        }

        if (category.getCo2emmision() != 0) {
            addImagePoint(list, 0, String.format(this.resources.getString(R.string.lbl_co2_emission), category.getCo2emmision()));
        }
    }

    /**
     * Rebuilds the policy list with one bullet per entry, in the sorted key order. Nothing happens
     * when the list or the map is null.
     */
    public void fillCancellationPolicy(final LinearLayout list, final SortedMap<String, String> includes) {

        if (list == null || includes == null) {
            return;
        }

        list.removeAllViews();
        Set<String> keys = includes.keySet();
        if (keys != null) {
            for (String key : keys) {
                // The dot is shown only when the key ends in a digit. For example a key "1" gets a
                // dot and a key "1a" is shown without one.
                addBulletPoint(list, includes.get(key), !Character.isDigit(key.charAt(key.length() - 1)));
            }
        }

    }

    /**
     * Replaces the list's content with a single WebView for the HTML policy text; a null list or
     * null HTML leaves the list as it is.
     */
    public void fillCancellationPolicyWithHtml(final LinearLayout list, final String html) {

        if (list == null || html == null) {
            return;
        }

        list.removeAllViews();
        addWebView(list, html);

    }

    /**
     * Shows or collapses the first row of the includes list. In fillIncludes, the
     * selected-equipment loop adds its bullets before any other items, so a snow chain bullet
     * comes first when SNO is the first matching equipment.
     */
    public void toggleSnowchainInfoLabel(final boolean toggle) {
        LinearLayout list = find(R.id.list_includes);
        // An empty or missing list is left alone.
        if (list != null && list.getChildCount() > 0) {
            list.getChildAt(0).setVisibility(toggle ? View.VISIBLE : View.GONE);
        }
    }

    public void fillIncludes(final DetailedQuote selectedQuote) {
        fillIncludes(selectedQuote, false, false);
    }

    /**
     * Rebuilds the list of what the price includes, in a fixed order: selected equipment items,
     * the quote's include texts, included insurances, the user's chosen insurances and other
     * protections, mileage, VAT, then delivery and collection.
     */
    public void fillIncludes(final DetailedQuote selectedQuote, boolean deliveryEnabled, boolean collectionEnabled) {
        LinearLayout list = find(R.id.list_includes);
        list.removeAllViews();

        {// snow chains and young driver surcharge
            // Only two kinds of equipment produce a bullet here: snow chains and the equipment
            // whose code matches the stored young driver code, compared without regard to case.
            // Other equipment adds nothing.
            List<EquipmentSelect> equipments = selectedExtras.getAllEquipments();
            for (EquipmentSelect equipment : equipments) {
                if ("SNO".equals(equipment.getCode())) {
                    addBulletPoint(list, this.activity.getString(R.string.label_extracode_SNO));
                } else if (equipment.getCode().equalsIgnoreCase(storedReservation.getYoungDriverCode().get())) {
                    addBulletPoint(list, this.activity.getString(R.string.young_driver_surcharge_included));
                }
            }
        }

        if (selectedQuote.getIncludeList() != null) {
            for (String include : selectedQuote.getIncludeList()) {
                addBulletPoint(list, include);
            }
        }

        if (selectedQuote.getIncludedInsuranceList() != null) {
            for (Insurance insurance : selectedQuote.getIncludedInsuranceList()) {
                String code = insurance.getInsuranceCode();
                // The ECOLOGIC insurance is shown as an environmental contribution with its price
                // filled into the string; every other included insurance shows its name.
                if ("ECOLOGIC".equals(code)) {
                    addBulletPoint(list, this.resources.getString(R.string.label_mobile_insurance_environmental_contribution, insurance.getPrice()));
                } else {
                    addBulletPoint(list, insurance.getInsuranceName());
                }
            }
        }

        List<Insurance> insurances = selectedExtras.getAllInsurances();
        for (Insurance insurance : insurances) {
            addBulletPoint(list, insurance.getInsuranceName());
        }
        List<Insurance> others = selectedExtras.getAllOthersProtections();
        for (Insurance insurance : others) {
            addBulletPoint(list, insurance.getInsuranceName());
        }

        // Mileage is shown only when it is non-zero and has a unit. 99999 is treated as unlimited;
        // any other value is formatted with the value and a unit label. For example 200 with unit
        // "K" fills the string with 200 and the km label, and any unit other than "K" uses miles.
        if (selectedQuote.getIncludedMileage() != 0 && selectedQuote.getIncludedMileageUnit() != null) {
            if (selectedQuote.getIncludedMileage() == 99999) {
                addBulletPoint(list, this.resources.getString(R.string.lbl_unlimited_mileage_nonBold));
            } else {
                String measure;
                if ("K".equals(selectedQuote.getIncludedMileageUnit())) {
                    measure = this.resources.getString(R.string.lbl_km);
                } else {
                    measure = this.resources.getString(R.string.lbl_miles);
                }
                addBulletPoint(list, String.format(this.resources.getString(R.string.lbl_included_mileage_nonBold), selectedQuote.getIncludedMileage(), measure));
            }
        }

        // The VAT line is added on every call.
        addBulletPoint(list, this.resources.getString(R.string.lbl_vat));

        // At most one delivery/collection line is added: a combined line when both are enabled,
        // otherwise the one that applies.
        if (deliveryEnabled && collectionEnabled) {
            addBulletPoint(list, this.resources.getString(R.string.label_price_include_del_col));

        } else if (deliveryEnabled) {
            addBulletPoint(list, this.resources.getString(R.string.label_price_include_del));

        } else if (collectionEnabled) {
            addBulletPoint(list, this.resources.getString(R.string.label_price_include_col));
        }
    }


    public void fillExcludes(final DetailedQuote selectedQuote) {
        fillExcludes(selectedQuote, false, false);
    }

    /**
     * Rebuilds the list of what the price excludes: bookable insurances not already chosen, extra
     * mileage cost, the deposit, and fuel. It then hides the section header and list when no rows
     * were added.
     */
    public void fillExcludes(final DetailedQuote selectedQuote, boolean deliveryEnabled, boolean collectionEnabled) {
        LinearLayout list = find(R.id.list_excludes);
        list.removeAllViews();

        if (selectedQuote.getBookableInsuranceList() != null) {
            for (Insurance insurance : selectedQuote.getBookableInsuranceList()) {

                // A bookable insurance is left out when its name matches, exactly and
                // case-sensitively, any insurance or other protection the user has already chosen.
                // The second loop runs only when the first found no match.
                boolean addInsuranceToExclude = true;
                for (Insurance insuranceIncludedInExtras : selectedExtras.getAllInsurances()) {
                    if (insurance.getInsuranceName().equals(insuranceIncludedInExtras.getInsuranceName())) {
                        addInsuranceToExclude = false;
                        break;
                    }
                }
                if (addInsuranceToExclude) {
                    for (Insurance insuranceIncludedInExtras : selectedExtras.getAllOthersProtections()) {
                        if (insurance.getInsuranceName().equals(insuranceIncludedInExtras.getInsuranceName())) {
                            addInsuranceToExclude = false;
                            break;
                        }
                    }
                }

                if (addInsuranceToExclude) {
                    addBulletPoint(list, insurance.getInsuranceName());
                }
            }
        }

        if (selectedQuote.getIncludedMileage() != 0 && selectedQuote.getIncludedMileageUnit() != null) {
            // Unlimited mileage (99999) has no extra mileage cost, so the line is only added for a
            // limited allowance. It shows the quote's extra mileage price with the km or miles
            // label.
            if (selectedQuote.getIncludedMileage() != 99999) {
                String measure;
                if ("K".equals(selectedQuote.getIncludedMileageUnit())) {
                    measure = this.resources.getString(R.string.lbl_km);
                } else {
                    measure = this.resources.getString(R.string.lbl_miles);
                }

                addBulletPoint(list, String.format(this.resources.getString(R.string.lbl_additional_mileage_nonBold), selectedQuote.getExtraMileagePrice(), measure));
            }
        }

        // The deposit comes from the SelectedReservation singleton, not from the quote passed in.
        Reservation reservation = SelectedReservation.getInstance().getReservation();

        // With a deposit the amount and currency are joined with a space, for example "300 EUR".
        // With delivery a different string resource is used. Without a deposit the standard
        // deposit line is filled with an empty string.
        if (reservation != null && reservation.getDepositAmount() != null) {
            if (deliveryEnabled) {
                addBulletPoint(list, String.format(this.resources.getString(R.string.label_price_exclude_del_col_et_only_del), reservation.getDepositAmount() + " " + reservation.getDepositCurrency()));
            } else {
                addBulletPoint(list, String.format(this.resources.getString(R.string.lbl_excludes_deposit_amount), reservation.getDepositAmount() + " " + reservation.getDepositCurrency()));
            }
        } else {
            addBulletPoint(list, String.format(this.resources.getString(R.string.lbl_excludes_deposit_amount), ""));
        }

        // The fuel line is added on every call.
        addBulletPoint(list, String.format(this.resources.getString(R.string.label_popin_more_detail_exclude_fuel), ""));

        // The header and the list share the same visibility so a header never appears above an
        // empty list.
        find(R.id.lbl_excludes).setVisibility(list.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        list.setVisibility(list.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Puts the pickup station name and the date and time, formatted by StringUtils.toLabelString,
     * into the summary labels.
     */
    public void fillPickupSummary(String pickupStation,
                                  DateTime pickupDateTime) {

        TextView pickupStationText = find(R.id.lbl_pickup_station);
        pickupStationText.setText(pickupStation);


        TextView pickupDateTimeText = find(R.id.lbl_pickup_date_time);
        pickupDateTimeText.setText(StringUtils.toLabelString(pickupDateTime));

    }

    /**
     * Same as fillPickupSummary, for the return station and date.
     */
    public void fillDropoffSummary(String dropoffStation,
                                   DateTime dropoffDateTime) {

        TextView dropoffStationText = find(R.id.lbl_return_station);
        dropoffStationText.setText(dropoffStation);


        TextView dropoffDateTimeText = find(R.id.lbl_return_date_time);
        dropoffDateTimeText.setText(StringUtils.toLabelString(dropoffDateTime));

    }

    /**
     * Fills the station detail screen: name, address, phone, fax, partner branding, opening hours
     * and a static map with a pin. Returns the pin's marker, or null when the station has no
     * coordinates or no map is given.
     */
    public Marker fillStationDetails(StationDetails station, GoogleMap map) {
        Marker marker = null;
        // The station name is only set here when the station has a street; the partner block below
        // may change its layout either way.
        if (!TextUtils.isEmpty(station.getStreet())) {
            TextView textStationName = find(R.id.lbl_station_name);
            textStationName.setText(station.getStationName());

        }

        TextView textStationAddress = null;

        // Builds the address with one trailing newline per line, so the last newline is removed
        // before the text is shown.
        StringBuilder textStationAddressBuilder = getStringBuilder(station);
        if (!TextUtils.isEmpty(textStationAddressBuilder)) {
            // Remove last \n
            textStationAddressBuilder.deleteCharAt(textStationAddressBuilder.length() - 1);
            textStationAddress = find(R.id.lbl_station_address);
            textStationAddress.setText(textStationAddressBuilder.toString());
            find(R.id.lbl_station_address_header).setVisibility(View.VISIBLE);
            find(R.id.lbl_station_address).setVisibility(View.VISIBLE);
        } else {
            find(R.id.lbl_station_address_header).setVisibility(View.GONE);
            find(R.id.lbl_station_address).setVisibility(View.GONE);
        }

        // Phone header and value are shown or collapsed together.
        if (station.getPhone() != null && station.getPhone().length() > 0) {
            TextView textStationPhone = find(R.id.lbl_station_phone);
            textStationPhone.setText(station.getPhone());
            find(R.id.lbl_station_phone_header).setVisibility(View.VISIBLE);
            find(R.id.lbl_station_phone).setVisibility(View.VISIBLE);
        } else {
            find(R.id.lbl_station_phone_header).setVisibility(View.GONE);
            find(R.id.lbl_station_phone).setVisibility(View.GONE);
        }

        // The fax row is only made visible here; when there is no fax, its current visibility is
        // left as it is.
        if (station.getFax() != null && station.getFax().length() > 0) {
            TextView textStationFax = find(R.id.lbl_station_fax);
            textStationFax.setText(station.getFax());
            find(R.id.layout_station_fax).setVisibility(View.VISIBLE);
        }

        // The partner logo and label are looked up from the station's country; the block is shown
        // only when both resource ids are found.
        Integer imageIdPartner = CountryUtils.getResIdPartner(station.getCountry(), true);
        Integer labelIdPartner = CountryUtils.getResIdPartner(station.getCountry(), false);
        if (imageIdPartner != null && labelIdPartner != null) {
            ImageView imagePartnerStation = find(R.id.logo_partner_station);
            imagePartnerStation.setImageResource(imageIdPartner);
            find(R.id.layout_station_partner).setVisibility(View.VISIBLE);

            TextView textPartner = find(R.id.label_station_partner);
            textPartner.setText(labelIdPartner);
            find(R.id.layout_label_station_partner).setVisibility(View.VISIBLE);

            TextView textStationName = find(R.id.lbl_station_name);
            // With a partner block, the station name switches to wrap-content height and gets a
            // top padding from the padding_top_label_station_partner dimension; its bottom and
            // right padding become 0.
            textStationName.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            textStationName.setPadding(textStationName.getPaddingLeft(), (int) activity.getResources().getDimension(R.dimen.padding_top_label_station_partner), 0, 0);
        }

        TableLayout table = find(R.id.table_opening_hours);
        TextView timetableOpeningHoursCharges = find(R.id.timetable_opening_hours_charge);

        // Adds one row per scheduled day to the opening hours table and may show the after-hours
        // charge legend.
        getScheduleFromStation(table, timetableOpeningHoursCharges, station.getOpenHours());

        if (station.hasCoordinate()) {
            LatLng coordinate = new LatLng(station.getLatitude(), station.getLongitude());

            // Without a map the method returns null even though the station has coordinates, and
            // no marker is added.
            if (map == null) {
                return null;
            }
            // Clearing removes any marker from an earlier call before the new pin is added.
            map.clear();

            // All interaction is turned off so the map acts as a static picture of the station's
            // location.
            UiSettings uiSettings = map.getUiSettings();

            map.setTrafficEnabled(false); // disable traffic on the map
            // disables all gestures
            uiSettings.setAllGesturesEnabled(false);
            uiSettings.setCompassEnabled(false); // disables the compass
            uiSettings.setMyLocationButtonEnabled(false); // disables the my-location button
            uiSettings.setRotateGesturesEnabled(false); // disables rotate gestures
            uiSettings.setScrollGesturesEnabled(false); // disables scroll gestures
            uiSettings.setTiltGesturesEnabled(false); // disables tilt gestures
            uiSettings.setZoomControlsEnabled(false); // disables +/- zoom buttons
            uiSettings.setZoomGesturesEnabled(false); // disables zoom gestures


            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_pin);
            // The camera moves to the station at zoom STATION_MAP_ZOOM with an animation.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinate, ViewUtils.STATION_MAP_ZOOM));

            marker = map.addMarker(new MarkerOptions().position(coordinate).icon(icon).title(station.getStationName()));
        }


        return marker;
    }

    /**
     * Puts the given reservation number into the reservation_number label.
     */
    public void fillReservationNo(String rn) {
        TextView reservationNoText = find(R.id.reservation_number);
        reservationNoText.setText(rn);
    }

    /**
     * Turns a station's weekly schedule into table rows. The outer map is keyed by day number (1
     * Monday to 7 Sunday), and each day maps an hours type to its list of time strings. Rows are
     * appended to the table, which is not cleared here.
     */
    private void getScheduleFromStation(TableLayout table, TextView timetableOpeningHoursCharges, Map<Integer, Map<String, List<java.lang.String>>> weeklySchedule) {

        // A null or empty schedule adds no rows and leaves the legend unchanged.
        if (weeklySchedule == null)
            return;

        if (weeklySchedule.size() == 0)
            return;

        // Reused for each day's time text and emptied at the end of each row.
        StringBuilder sb = new StringBuilder();
        int daySize = weeklySchedule.size();
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.default_margin);
        // Becomes true once any day has an "afterHours" entry; it then turns on the charge legend.
        boolean isAfterHours = false;

        Typeface typeface = FontUtils.getDefaultTypeface(table.getContext());

        // One table row per day, starting on Monday
        for (int day = 1; day <= daySize; day++) {
            TableRow row = new TableRow(activity);
            TableRow.LayoutParams lp = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(lp);

            TextView tvDay = new TextView(activity);

            tvDay.setTypeface(typeface);
            tvDay.setLineSpacing(0.0F, 0.8F);

            lp = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = padding;

            tvDay.setLayoutParams(lp);
            TextView tvTime = new TextView(activity);

            tvTime.setTypeface(typeface);
            tvTime.setLineSpacing(0.0F, 0.8F);

            lp = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
            tvTime.setLayoutParams(lp);
            String dayString = "NO DAY";
            // Short weekday names come from the default locale. getShortWeekdays is indexed by
            // Calendar constants, which start at Sunday = 1, so each Monday-first day number is
            // mapped to its Calendar constant. A day number above 7 keeps the "NO DAY" text.
            DateFormatSymbols dfs = new DateFormatSymbols();
            switch (day) {
                case MONDAY:
                    dayString = dfs.getShortWeekdays()[Calendar.MONDAY];
                    break;
                case TUESDAY:
                    dayString = dfs.getShortWeekdays()[Calendar.TUESDAY];
                    break;
                case WEDNESDAY:
                    dayString = dfs.getShortWeekdays()[Calendar.WEDNESDAY];
                    break;
                case THURSDAY:
                    dayString = dfs.getShortWeekdays()[Calendar.THURSDAY];
                    break;
                case FRIDAY:
                    dayString = dfs.getShortWeekdays()[Calendar.FRIDAY];
                    break;
                case SATURDAY:
                    dayString = dfs.getShortWeekdays()[Calendar.SATURDAY];
                    break;
                case SUNDAY:
                    dayString = dfs.getShortWeekdays()[Calendar.SUNDAY];
                    break;
            }

            tvDay.setText(dayString);

            Map<String, List<java.lang.String>> daySchedule = weeklySchedule.get(day);
            Iterator<String> scheduleIter = daySchedule.keySet().iterator();
            // Sets the flag for the legend; a later day without after hours does not reset it.
            if (daySchedule.containsKey("afterHours")) {
                isAfterHours = true;
            }

            // Iterate through the hours (normalHours, afterHours)
            while (scheduleIter.hasNext()) {
                // Each hours type's times are listed one per line, in the key order of the day's
                // map.
                String hoursType = scheduleIter.next();
                // Iterate through timings
                for (int i = 0; i < daySchedule.get(hoursType).size(); i++) {
                    // Add current timing
                    sb.append(daySchedule.get(hoursType).get(i));
                    // Any time that is not under "normalHours" gets an asterisk, which the
                    // after-hours legend explains.
                    if (!"normalHours".equals(hoursType)) {
                        sb.append("*");
                    }
                    sb.append('\n');
                }
            }

            // A day with no times shows a single dash.
            if (sb.toString().length() == 0) {
                sb.append("-\n");
            }
            tvTime.setText(sb.toString());
            row.addView(tvDay);
            row.addView(tvTime);

            // Resets the shared builder so the next day starts with empty text.
            sb.setLength(0);
            table.addView(row, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        }

        //We display legend
        if (isAfterHours)
            timetableOpeningHoursCharges.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the estimated price only: no guaranteed rate, and the guaranteed block hidden.
     */
    public void fillPriceOverview(PriceOverview selectedRate, boolean estimatedPriceAltActivated) {

        fillPriceOverview(selectedRate, null, estimatedPriceAltActivated, false);

    }

    /**
     * Writes base, options, covers, other protections and total prices into the price details
     * container. Each price is formatted with the fmt_currency_price string, which takes a
     * currency and a value. displayAlt switches the base and total to the rate's alternative
     * prices.
     */
    public void fillPriceOverview(final PriceOverview estimatedRate, @Nullable final PriceOverview guaranteedRate, final boolean displayAlt, final boolean displayGuaranteedPrice) {

        View holder = find(R.id.price_details_container);

        TextView basicPrice = (TextView) holder.findViewById(R.id.lbl_basic_price_value);
        TextView estimatedTotalPrice = (TextView) holder.findViewById(R.id.lbl_total_price_value);
        TextView guaranteedTotalPrice = (TextView) holder.findViewById(R.id.lbl_guaranteed_price_value);

        // Without a guaranteed price, the estimated total is placed directly below the ruler, and
        // both titles and the guaranteed value are hidden. This method never sets them back to
        // VISIBLE.
        if (!displayGuaranteedPrice) {
            /** Hide the estimated price title, the guaranteed price title and the guaranteed price view */
            ((RelativeLayout.LayoutParams) estimatedTotalPrice.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.ruler_price_details);

            holder.findViewById(R.id.title_estimated_price).setVisibility(View.GONE);
            holder.findViewById(R.id.title_guaranteed_price).setVisibility(View.GONE);
            holder.findViewById(R.id.lbl_guaranteed_price_value).setVisibility(View.GONE);
        }
        TextView mandOptions = (TextView) holder.findViewById(R.id.lbl_chosen_options_value);
        TextView covers = (TextView) holder.findViewById(R.id.lbl_chosen_covers_value);
        TextView others = (TextView) holder.findViewById(R.id.lbl_chosen_others_protections_value);
        String fmt = this.resources.getString(R.string.fmt_currency_price);
        // All amounts except the guaranteed total use the estimated rate's currency.
        String currency = estimatedRate.getCurrency();

        basicPrice.setText(String.format(fmt,
                currency,
                displayAlt ? estimatedRate.getAltBasePrice() : estimatedRate.getBasePrice()));
        mandOptions.setText(String.format(fmt, currency, estimatedRate.getOptionsPrice()));
        covers.setText(String.format(fmt, currency, estimatedRate.getCoversPrice()));
        others.setText(String.format(fmt, currency, estimatedRate.getOthersProtectionsPrice()));

        estimatedTotalPrice.setText(String.format(fmt,
                currency,
                displayAlt ? estimatedRate.getAltTotalPriceWithParams() : estimatedRate.getTotalPriceWithParams()));

        // The guaranteed total is written only when it is to be displayed and a guaranteed rate
        // was given, and it uses that rate's own currency.
        if (displayGuaranteedPrice && guaranteedRate != null) {
            guaranteedTotalPrice.setText(String.format(fmt,
                    guaranteedRate.getCurrency(),
                    displayAlt ? guaranteedRate.getAltTotalPriceWithParams() : guaranteedRate.getTotalPriceWithParams()));
        }
    }

    /**
     * Sets the included mileage label from the quote using the same 99999 rule as fillIncludes. It
     * passes the string through Html.fromHtml so markup in the resource text is rendered. A
     * missing label, a null quote, zero mileage or a missing unit leave the label unchanged.
     */
    public void fillMileage(View mileageIncludedView, final DetailedQuote selectedQuote) {

        TextView mileageIncludedLbl = (TextView) mileageIncludedView.findViewById(R.id.lbl_mileage_included);

        if (mileageIncludedLbl != null && selectedQuote != null && selectedQuote.getIncludedMileage() != 0 && selectedQuote.getIncludedMileageUnit() != null) {
            if (selectedQuote.getIncludedMileage() == 99999) {
                mileageIncludedLbl.setText(Html.fromHtml(this.activity.getString(R.string.lbl_unlimited_mileage_nonBold)));
            } else {

                String measure;
                if ("K".equals(selectedQuote.getIncludedMileageUnit())) {
                    measure = this.resources.getString(R.string.lbl_km);
                } else {
                    measure = this.resources.getString(R.string.lbl_miles);
                }
                mileageIncludedLbl.setText(Html.fromHtml(String.format(this.resources.getString(R.string.lbl_included_mileage_nonBold), selectedQuote.getIncludedMileage(), measure)));
            }
        }
    }


    /**
     * Stores a coupon discount on the price overview and refreshes the total label. A null
     * discount string does nothing. A non-numeric string makes Float.parseFloat throw
     * NumberFormatException, which is not caught here.
     */
    public void updateTotalPriceWithCoupon(String discountStr, PriceOverview selectedQuote, boolean forceDisplayGuaranteedRate) {
        if (discountStr != null) {
            Float discount = Float.parseFloat(discountStr);

            View holder = find(R.id.price_details_container);
            TextView priceBindable = (TextView) holder.findViewById(R.id.lbl_total_price_value);

            // The discount flag is true only for a positive amount; zero or a negative value
            // clears it while still storing the value.
            selectedQuote.setHasDiscount(discount > 0);
            selectedQuote.setDiscount(discount);

            // The total is read after the discount is set; forceDisplayGuaranteedRate selects the
            // alternative total price.
            priceBindable.setText(
                    holder.getResources().getString(R.string.fmt_currency_price,
                            selectedQuote.getCurrency(),
                            forceDisplayGuaranteedRate ?
                                    selectedQuote.getAltTotalPriceWithParams() :
                                    selectedQuote.getTotalPriceWithParams()));
        }
    }


    /**
     * A null coupon hides both coupon labels. Otherwise the description and code labels are shown
     * only when their text is non-empty; an empty one keeps its current visibility.
     */
    public void fillCouponDetails(Coupon coupon) {
        View holder = find(R.id.price_details_container);
        TextView couponHighlights = (TextView) holder.findViewById(R.id.coupon_hightlights);
        TextView couponHighlightsAvail = (TextView) holder.findViewById(R.id.coupon_hightlights_availability);

        if (coupon == null) {
            couponHighlights.setVisibility(View.GONE);
            couponHighlightsAvail.setVisibility(View.GONE);
        } else {

            final String description = coupon.getCouponDescription();
            if (!TextUtils.isEmpty(description)) {
                couponHighlights.setVisibility(View.VISIBLE);
                couponHighlights.setText(description);
            }
            final String couponAvailability = coupon.getCouponCode();
            if (!TextUtils.isEmpty(couponAvailability)) {
                couponHighlightsAvail.setVisibility(View.VISIBLE);
                couponHighlightsAvail.setText(couponAvailability);
            }

        }

    }

    /**
     * Defaults to the booking-currency prices and currency (isKeepGuaranteedActivated = true).
     */
    public void adjustPriceOverview(PriceOverview payload, ExtendedPricing priceUpdate, boolean displayGuaranteedPrice) {
        adjustPriceOverview(payload, priceUpdate, displayGuaranteedPrice, true);
    }

    /**
     * Rewrites the overview's prices from a price update. isKeepGuaranteedActivated chooses the
     * booking-currency or the renting-currency total with taxes and the matching currency. The
     * base price is the total minus the price of all selected extras, for example 300 − 50 = 250,
     * while the total base keeps 300.
     */
    public void adjustPriceOverview(PriceOverview payload, ExtendedPricing priceUpdate, boolean displayGuaranteedPrice, boolean isKeepGuaranteedActivated) {

        float totalPriceWithTaxes = (isKeepGuaranteedActivated ? priceUpdate.getPriceInBookingCurrencyTaxesInc() : priceUpdate.getPriceInRentingCurrencyTaxesInc());
        String currency = (isKeepGuaranteedActivated ? priceUpdate.getBookingCurrency() : priceUpdate.getRentingCurrency());

        // Runs first so the covers, options and other protections fields match the same currency
        // choice as the base price.
        adjustPriceOverview(payload, isKeepGuaranteedActivated);

        // With a guaranteed price the result goes into the alternative fields. It also fills the
        // regular fields only when the regular base price is still 0, so an existing estimate is
        // kept.
        if (displayGuaranteedPrice) {
            payload.setAltBasePrice(totalPriceWithTaxes - selectedExtras.getAllExtrasPrice(isKeepGuaranteedActivated));
            payload.setAltTotalBasePrice(totalPriceWithTaxes);

            if (payload.getBasePrice() == 0) {
                payload.setBasePrice(totalPriceWithTaxes - selectedExtras.getAllExtrasPrice(isKeepGuaranteedActivated));
                payload.setTotalBasePrice(totalPriceWithTaxes);
            }

        } else {
            payload.setBasePrice(totalPriceWithTaxes - selectedExtras.getAllExtrasPrice(isKeepGuaranteedActivated));
            payload.setTotalBasePrice(totalPriceWithTaxes);

        }
        payload.setCurrency(currency);

    }

    /**
     * Copies the selected extras' totals for insurances, equipment and other protections into the
     * overview. Each total is taken from the currency that isKeepGuaranteedActivated selects.
     */
    public void adjustPriceOverview(PriceOverview result, boolean isKeepGuaranteedActivated) {
        result.setCoversPrice(selectedExtras.getInsurancesTotalPrice(isKeepGuaranteedActivated));
        result.setOptionsPrice(selectedExtras.getEquipmentTotalPrice(isKeepGuaranteedActivated));
        result.setOthersProtectionsPrice(selectedExtras.getOthersProtectionTotalPrice(isKeepGuaranteedActivated));
    }

    /**
     * Tests whether a raw screen point falls inside the view, edges included. The point is moved
     * into the view's parent coordinates, then compared with the left, right, top and bottom
     * bounds. For example a view at screen x 100 with left 20 and width 50 gives rawX 130 →
     * relativeX 50, which lies within 20..70, so it is inside.
     */
    public static boolean isPointInView(View view, float rawX, float rawY) {
        // Gets the view's coordinations in screen
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Computes coordinations for raw (x,y) to view
        float relativeX = rawX + view.getLeft() - location[0];
        float relativeY = rawY + view.getTop() - location[1];
        // Checks
        if (relativeX >= view.getLeft() && relativeX <= view.getRight() && relativeY >= view.getTop()
                && relativeY <= view.getBottom())
            return true;
        else
            return false;
    }
}
