/*
 * Binds LegalInformationActivity. After the drawer base bindings, it looks up the action bar title
 * field and attaches click listeners to five buttons, each passing the clicked view to the
 * matching handler on the target. Every lookup is required, so a layout missing any of these ids
 * makes bind fail. unbind clears only the title field; the listeners stay on their views.
 */
package com.belverex.europcar.ui.activity.down;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity$$ViewBinder;

public class LegalInformationActivity$$ViewBinder<T extends LegalInformationActivity> extends MenuDrawerActivity$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.actionbar_title, "field 'actionbarTitle'");
    target.actionbarTitle = finder.castView(view, R.id.actionbar_title, "field 'actionbarTitle'");
    view = finder.findRequiredView(source, R.id.terms_and_conditions_by_countries_button, "method 'onTermsAndConditionsClicked'");
    // The debouncing listener ignores further clicks until it re-enables itself on the next
    // main-thread pass, so a quick double tap does not open the screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onTermsAndConditionsClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.damage_policy_button, "method 'onDamagePolicyClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onDamagePolicyClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.protections_information_button, "method 'onProtectionsInformationClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onProtectionsInformationClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.privacy_policy_button, "method 'onPrivacyPolicyClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onPrivacyPolicyClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.legal_mentions_button, "method 'onLegalMentionsClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onLegalMentionsClicked(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.actionbarTitle = null;
  }
}
