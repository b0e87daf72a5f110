/*
 * Attaches the payment screen's card view and its add and delete buttons to a
 * PaymentMethodActivity, and releases them again. bind lets the parent binder attach the menu
 * drawer views first, then finds each required view by id and casts it to its field's type. unbind
 * clears the parent's fields first, then these three.
 */
package com.belverex.europcar.ui.activity.booking.step4;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity$$ViewBinder;
import com.belverex.europcar.view.creditcard.CreditCardView;

public class PaymentMethodActivity$$ViewBinder<T extends com.belverex.europcar.ui.activity.booking.step4.PaymentMethodActivity> extends MenuDrawerActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws when the id is absent from the inflated layout; the quoted field
    // name only labels that error.
    view = finder.findRequiredView(source, R.id.payment_method_credit_card_view, "field 'creditCardView'");
    target.creditCardView = finder.<CreditCardView>castView(view, R.id.payment_method_credit_card_view, "field 'creditCardView'");
    view = finder.findRequiredView(source, R.id.payment_method_add_credit_card, "field 'addCcButton'");
    target.addCcButton = finder.<Button>castView(view, R.id.payment_method_add_credit_card, "field 'addCcButton'");
    view = finder.findRequiredView(source, R.id.payment_method_delete_credit_card, "field 'deleteCcButton'");
    target.deleteCcButton = finder.<Button>castView(view, R.id.payment_method_delete_credit_card, "field 'deleteCcButton'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Dropping the references stops the target holding on to views after unbinding.
    target.creditCardView = null;
    target.addCcButton = null;
    target.deleteCcButton = null;
  }
}
