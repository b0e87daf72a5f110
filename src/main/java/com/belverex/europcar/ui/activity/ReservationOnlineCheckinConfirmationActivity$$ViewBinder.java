/*
 * Connects the confirmation screen's views to the activity's fields and later clears them. bind
 * first lets the parent binder fill the menu drawer fields, then looks up each view by id and
 * casts it to its field's type. Fields typed as plain View take the found view with no cast.
 * unbind first lets the parent clear its own fields, then sets every field bound here back to
 * null.
 */
package com.belverex.europcar.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity$$ViewBinder;
import com.belverex.europcar.view.confirmation.ReservationInformationsView;
import com.belverex.europcar.view.creditcard.CreditCardView;

/**
 * The type parameter lets a subclass of the activity reuse this binder, and extending the drawer
 * binder chains the inherited fields.
 */
public class ReservationOnlineCheckinConfirmationActivity$$ViewBinder<T extends ReservationOnlineCheckinConfirmationActivity> extends MenuDrawerActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent runs first so the drawer views are bound before this screen's views, whatever
    // happens later in this method.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with an error that includes the description string when the layout
    // lacks the id, so a renamed layout id shows up at bind time rather than as a null field.
    view = finder.findRequiredView(source, R.id.coc_reservation_informations, "field 'reservationInformations'");
    // castView converts the found view to the field's declared type, here
    // ReservationInformationsView, and reports the field description if the layout holds a
    // different kind of view.
    target.reservationInformations = finder.castView(view, R.id.coc_reservation_informations, "field 'reservationInformations'");
    view = finder.findRequiredView(source, R.id.coc_credit_card, "field 'creditCardView'");
    target.creditCardView = finder.castView(view, R.id.coc_credit_card, "field 'creditCardView'");
    view = finder.findRequiredView(source, R.id.coc_checkin_cancel_button, "field 'btCancel'");
    target.btCancel = finder.castView(view, R.id.coc_checkin_cancel_button, "field 'btCancel'");
    view = finder.findRequiredView(source, R.id.coc_credit_card_block, "field 'ccBlock'");
    // ccBlock is declared as a plain View, so the found view is stored directly with no cast.
    target.ccBlock = view;
    view = finder.findRequiredView(source, R.id.coc_checkin_validate_button, "field 'btValidate'");
    target.btValidate = finder.castView(view, R.id.coc_checkin_validate_button, "field 'btValidate'");
    view = finder.findRequiredView(source, R.id.coc_ckeckin_information_block_cb, "field 'cbInformation'");
    target.cbInformation = finder.castView(view, R.id.coc_ckeckin_information_block_cb, "field 'cbInformation'");
    view = finder.findRequiredView(source, R.id.coc_tc_error, "field 'tcError'");
    target.tcError = finder.castView(view, R.id.coc_tc_error, "field 'tcError'");
    view = finder.findRequiredView(source, R.id.coc_information_error, "field 'informationError'");
    target.informationError = finder.castView(view, R.id.coc_information_error, "field 'informationError'");
    view = finder.findRequiredView(source, R.id.coc_ckeckin_tc_block_cb, "field 'cbTC'");
    target.cbTC = finder.castView(view, R.id.coc_ckeckin_tc_block_cb, "field 'cbTC'");
    view = finder.findRequiredView(source, R.id.coc_reservation_number, "field 'reservationNumber'");
    target.reservationNumber = finder.castView(view, R.id.coc_reservation_number, "field 'reservationNumber'");
    view = finder.findRequiredView(source, R.id.coc_reservation_show_hide_block, "field 'showHideDetailsBlock'");
    // showHideDetailsBlock, detailsBlock and informationBlockButton are also plain Views and are
    // stored the same way.
    target.showHideDetailsBlock = view;
    view = finder.findRequiredView(source, R.id.coc_reservation_show_hide_txt, "field 'showHideDetailsTitle'");
    target.showHideDetailsTitle = finder.castView(view, R.id.coc_reservation_show_hide_txt, "field 'showHideDetailsTitle'");
    view = finder.findRequiredView(source, R.id.coc_reservation_show_hide_img, "field 'showHideDetailsImage'");
    target.showHideDetailsImage = finder.castView(view, R.id.coc_reservation_show_hide_img, "field 'showHideDetailsImage'");
    view = finder.findRequiredView(source, R.id.coc_reservation_details_block, "field 'detailsBlock'");
    target.detailsBlock = view;
    view = finder.findRequiredView(source, R.id.coc_lbl_info_1, "field 'textViewInfo1'");
    target.textViewInfo1 = finder.castView(view, R.id.coc_lbl_info_1, "field 'textViewInfo1'");
    view = finder.findRequiredView(source, R.id.coc_ckeckin_information_block_info, "field 'informationBlockButton'");
    target.informationBlockButton = view;
    view = finder.findRequiredView(source, R.id.coc_checkin_tc_label, "field 'cocCheckinTcLabel'");
    target.cocCheckinTcLabel = finder.castView(view, R.id.coc_checkin_tc_label, "field 'cocCheckinTcLabel'");
  }

  /**
   * unbind mirrors bind, with the parent first and then each field bound above.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    // Setting the fields to null drops the activity's references to the view hierarchy, so it is
    // not kept alive after teardown; each field set in bind must be listed here too.
    target.reservationInformations = null;
    target.creditCardView = null;
    target.btCancel = null;
    target.ccBlock = null;
    target.btValidate = null;
    target.cbInformation = null;
    target.tcError = null;
    target.informationError = null;
    target.cbTC = null;
    target.reservationNumber = null;
    target.showHideDetailsBlock = null;
    target.showHideDetailsTitle = null;
    target.showHideDetailsImage = null;
    target.detailsBlock = null;
    target.textViewInfo1 = null;
    target.informationBlockButton = null;
    target.cocCheckinTcLabel = null;
  }
}
