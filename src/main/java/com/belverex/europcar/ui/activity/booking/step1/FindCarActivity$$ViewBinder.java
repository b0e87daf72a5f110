/*
 * Wires FindCarActivity's view fields to the views of its layout and releases them again. bind
 * first lets the MenuDrawerActivity binder fill the drawer fields, then looks up each view by
 * resource id through the Finder, whose findRequiredView reports the quoted field description when
 * no view has that id. Fields declared as plain View take the found view directly, while narrower
 * fields go through castView. unbind calls the parent first and then nulls the same fields, so the
 * two methods must list the same fields: one added to bind needs a matching null in unbind.
 */
package com.belverex.europcar.ui.activity.booking.step1;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity$$ViewBinder;

/**
 * T is bounded by FindCarActivity rather than fixed to it, so this binder also fits subclasses,
 * and the parent binder is typed with the same T so both work on one target.
 */
public class FindCarActivity$$ViewBinder<T extends FindCarActivity> extends MenuDrawerActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent runs first so the fields MenuDrawerActivity declares are filled before this
    // activity's own fields.
    super.bind(finder, target, source);

    View view;
    // buttonSearch is declared as View, so the found view is stored without castView; dateFrom,
    // dateTo and the dividers work the same way.
    view = finder.findRequiredView(source, R.id.btn_search, "field 'buttonSearch'");
    target.buttonSearch = view;
    view = finder.findRequiredView(source, R.id.spinner_age, "field 'spinnerAge'");
    // castView converts to the field's declared type, Spinner here, and uses the same field
    // description when the view found has another type.
    target.spinnerAge = finder.castView(view, R.id.spinner_age, "field 'spinnerAge'");
    view = finder.findRequiredView(source, R.id.user_age, "field 'textViewUserAge'");
    target.textViewUserAge = finder.castView(view, R.id.user_age, "field 'textViewUserAge'");
    view = finder.findRequiredView(source, R.id.btn_date_from, "field 'dateFrom'");
    target.dateFrom = view;
    view = finder.findRequiredView(source, R.id.btn_date_to, "field 'dateTo'");
    target.dateTo = view;
    view = finder.findRequiredView(source, R.id.cb_promotion_code, "field 'cbPromotioncode'");
    target.cbPromotioncode = finder.castView(view, R.id.cb_promotion_code, "field 'cbPromotioncode'");
    view = finder.findRequiredView(source, R.id.vw_promotion_code, "field 'vwPromotionCode'");
    target.vwPromotionCode = view;
    view = finder.findRequiredView(source, R.id.cb_return_to_same_location, "field 'cbReturnToSameLocation'");
    target.cbReturnToSameLocation = finder.castView(view, R.id.cb_return_to_same_location, "field 'cbReturnToSameLocation'");
    view = finder.findRequiredView(source, R.id.return_to_same_location_view, "field 'vwReturnToSameLocation'");
    target.vwReturnToSameLocation = view;
    // The promotion-code input id fills the field named inpContractId; the activity reads that
    // field as the contract id entry.
    view = finder.findRequiredView(source, R.id.inp_promotion_code, "field 'inpContractId'");
    target.inpContractId = finder.castView(view, R.id.inp_promotion_code, "field 'inpContractId'");
    view = finder.findRequiredView(source, R.id.relative_select_car, "field 'relativeCar'");
    target.relativeCar = finder.castView(view, R.id.relative_select_car, "field 'relativeCar'");
    view = finder.findRequiredView(source, R.id.relative_select_truck, "field 'relativeTruck'");
    target.relativeTruck = finder.castView(view, R.id.relative_select_truck, "field 'relativeTruck'");
    view = finder.findRequiredView(source, R.id.relative_select_luxury, "field 'relativeLuxury'");
    target.relativeLuxury = finder.castView(view, R.id.relative_select_luxury, "field 'relativeLuxury'");
    view = finder.findRequiredView(source, R.id.divider_car, "field 'dividerCar'");
    target.dividerCar = view;
    view = finder.findRequiredView(source, R.id.divider_truck, "field 'dividerTruck'");
    target.dividerTruck = view;
    view = finder.findRequiredView(source, R.id.divider_luxury, "field 'dividerLuxury'");
    target.dividerLuxury = view;
    view = finder.findRequiredView(source, R.id.find_my_car_modify_header, "field 'modifyHeader'");
    target.modifyHeader = finder.castView(view, R.id.find_my_car_modify_header, "field 'modifyHeader'");
    view = finder.findRequiredView(source, R.id.find_my_car_logged_header, "field 'loggedHeader'");
    target.loggedHeader = finder.castView(view, R.id.find_my_car_logged_header, "field 'loggedHeader'");
    view = finder.findRequiredView(source, R.id.promotion_banner, "field 'promotionBanner'");
    target.promotionBanner = view;
    view = finder.findRequiredView(source, R.id.promotion_banner_label, "field 'promotionBannerLabel'");
    target.promotionBannerLabel = finder.castView(view, R.id.promotion_banner_label, "field 'promotionBannerLabel'");
    view = finder.findRequiredView(source, R.id.promotion_banner_icon, "field 'promotionBannerIcon'");
    target.promotionBannerIcon = finder.castView(view, R.id.promotion_banner_icon, "field 'promotionBannerIcon'");
    view = finder.findRequiredView(source, R.id.btn_select_pick_up_back, "field 'imageViewPickupLocation'");
    target.imageViewPickupLocation = finder.castView(view, R.id.btn_select_pick_up_back, "field 'imageViewPickupLocation'");
    view = finder.findRequiredView(source, R.id.account_created_text_view, "field 'accountCreatedTextView'");
    target.accountCreatedTextView = finder.castView(view, R.id.account_created_text_view, "field 'accountCreatedTextView'");
  }

  @Override
  public void unbind(T target) {
    // The parent clears its fields first, mirroring the order in bind.
    super.unbind(target);

    // Nulling every bound field means the activity keeps no reference to views of the layout after
    // unbind.
    target.buttonSearch = null;
    target.spinnerAge = null;
    target.textViewUserAge = null;
    target.dateFrom = null;
    target.dateTo = null;
    target.cbPromotioncode = null;
    target.vwPromotionCode = null;
    target.cbReturnToSameLocation = null;
    target.vwReturnToSameLocation = null;
    target.inpContractId = null;
    target.relativeCar = null;
    target.relativeTruck = null;
    target.relativeLuxury = null;
    target.dividerCar = null;
    target.dividerTruck = null;
    target.dividerLuxury = null;
    target.modifyHeader = null;
    target.loggedHeader = null;
    target.promotionBanner = null;
    target.promotionBannerLabel = null;
    target.promotionBannerIcon = null;
    target.imageViewPickupLocation = null;
    target.accountCreatedTextView = null;
  }
}
