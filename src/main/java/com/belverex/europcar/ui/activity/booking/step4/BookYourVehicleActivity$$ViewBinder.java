/*
 * Binds the booking screen's layout views to the activity's fields, and releases them again. bind
 * first lets the parent binder attach the menu drawer views. It then looks up each view by
 * resource id as a required view. Where a field is narrower than View, it passes the view through
 * the finder's cast, so a wrong widget type is reported together with the field's name. unbind
 * runs the parent first and then nulls every field set in bind, so the activity stops holding view
 * references after the layout is torn down.
 */
package com.belverex.europcar.ui.activity.booking.step4;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity$$ViewBinder;
import com.belverex.europcar.view.bookingdetails.ReservationsDetailsView;
import com.belverex.europcar.view.phone.PhoneNumberGroupView;

/**
 * The type parameter lets subclasses of the activity reuse these bindings. Extending the drawer
 * binder chains the parent screen's bindings ahead of this screen's own.
 */
public class BookYourVehicleActivity$$ViewBinder<T extends BookYourVehicleActivity> extends MenuDrawerActivity$$ViewBinder<T> {
        @Override
        public void bind(ButterKnife.Finder finder, final T target, Object source) {
                // The parent bindings run first, so drawer views are already set when this
                // screen's fields are filled.
                super.bind(finder, target, source);
                
                View view;
                // contentView is a plain View, so no cast is needed. The quoted text only names
                // the field in the error raised when the layout lacks this id.
                view = (View) finder.findRequiredView(source, R.id.book_your_res_activity_root, "field 'contentView'");
                target.contentView = view;
                view = (View) finder.findRequiredView(source, R.id.book_your_res_payment_method_layout, "field 'paymentMethodLayout'");
                // castView reports a widget that is not a LinearLayout as an error naming
                // paymentMethodLayout, instead of a bare ClassCastException.
                target.paymentMethodLayout = (LinearLayout) finder.castView(view, R.id.book_your_res_payment_method_layout, "field 'paymentMethodLayout'");
                target.buttonBookNow = (View) finder.findRequiredView(source, R.id.book_your_res_button_booknow, "field 'buttonBookNow'");
                target.bookPriceTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.book_your_res_book_price, "field 'bookPriceTextView'"), R.id.book_your_res_book_price, "field 'bookPriceTextView'");
                target.loggedBlock = (View) finder.findRequiredView(source, R.id.book_your_res_logged_block, "field 'loggedBlock'");
                target.loggedName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.book_your_res_logged_name, "field 'loggedName'"), R.id.book_your_res_logged_name, "field 'loggedName'");
                target.firstNameEditText = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.book_your_res_first_name, "field 'firstNameEditText'"), R.id.book_your_res_first_name, "field 'firstNameEditText'");
                target.lastNameEditText = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.book_your_res_last_name, "field 'lastNameEditText'"), R.id.book_your_res_last_name, "field 'lastNameEditText'");
                target.emailEditText = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.book_your_res_email, "field 'emailEditText'"), R.id.book_your_res_email, "field 'emailEditText'");
                // Custom view types are looked up the same way, so the layout must declare this id
                // with a PhoneNumberGroupView.
                target.phoneNumberGroupView = (PhoneNumberGroupView) finder.castView((View) finder.findRequiredView(source, R.id.book_your_res_phone_number_group, "field 'phoneNumberGroupView'"), R.id.book_your_res_phone_number_group, "field 'phoneNumberGroupView'");
                target.paymentListView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.book_your_res_payment_method_list, "field 'paymentListView'"), R.id.book_your_res_payment_method_list, "field 'paymentListView'");
                target.otherPaymentButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.book_your_res_other_payment, "field 'otherPaymentButton'"), R.id.book_your_res_other_payment, "field 'otherPaymentButton'");
                target.arrivalInformationBlock = (View) finder.findRequiredView(source, R.id.book_your_res_arrival_info_block, "field 'arrivalInformationBlock'");
                target.flightNumberEditText = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.book_your_res_flight_number, "field 'flightNumberEditText'"), R.id.book_your_res_flight_number, "field 'flightNumberEditText'");
                target.couponCodeEditText = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.book_your_res_coupon_code, "field 'couponCodeEditText'"), R.id.book_your_res_coupon_code, "field 'couponCodeEditText'");
                // The same rule holds for the reservation details block: the id must resolve to a
                // ReservationsDetailsView.
                target.reservationsDetailsView = (ReservationsDetailsView) finder.castView((View) finder.findRequiredView(source, R.id.book_your_res_reservations_details, "field 'reservationsDetailsView'"), R.id.book_your_res_reservations_details, "field 'reservationsDetailsView'");
                target.disclaimerCb = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.book_your_res_disclaimer_cb, "field 'disclaimerCb'"), R.id.book_your_res_disclaimer_cb, "field 'disclaimerCb'");
                // This field uses an id without the book_your_res_ prefix, but it is just as
                // required as the others.
                target.scrollViewDetails = (ScrollView) finder.castView((View) finder.findRequiredView(source, R.id.scrollview_details, "field 'scrollViewDetails'"), R.id.scrollview_details, "field 'scrollViewDetails'");
        }
        
        @Override
        public void unbind(T target) {
                // The parent fields are cleared first, mirroring the order used in bind.
                super.unbind(target);
                
                // These lines clear the same eighteen fields that bind sets. A field added to bind
                // needs a matching null assignment here, or the activity keeps a stale view.
                target.contentView = null;
                target.paymentMethodLayout = null;
                target.buttonBookNow = null;
                target.bookPriceTextView = null;
                target.loggedBlock = null;
                target.loggedName = null;
                target.firstNameEditText = null;
                target.lastNameEditText = null;
                target.emailEditText = null;
                target.phoneNumberGroupView = null;
                target.paymentListView = null;
                target.otherPaymentButton = null;
                target.arrivalInformationBlock = null;
                target.flightNumberEditText = null;
                target.couponCodeEditText = null;
                target.reservationsDetailsView = null;
                target.disclaimerCb = null;
                target.scrollViewDetails = null;
        }
}
