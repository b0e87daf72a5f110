/*
 * Binds the three optional text views of DamagePolicyActivity after the drawer base bindings, and
 * clears them again on unbind.
 */
package com.belverex.europcar.ui.activity.down;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity$$ViewBinder;

public class DamagePolicyActivity$$ViewBinder<T extends DamagePolicyActivity> extends MenuDrawerActivity$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // An optional lookup returns null instead of failing when the layout has no view with this id,
    // so each of the three fields may be left null.
    view = finder.findOptionalView(source, R.id.damage_policy_title, null);
    target.dpTitleTextView = finder.castView(view, R.id.damage_policy_title, "field 'dpTitleTextView'");
    view = finder.findOptionalView(source, R.id.damage_policy_intro, null);
    target.dpIntroTextView = finder.castView(view, R.id.damage_policy_intro, "field 'dpIntroTextView'");
    view = finder.findOptionalView(source, R.id.damage_policy_content, null);
    target.dpContentTextView = finder.castView(view, R.id.damage_policy_content, "field 'dpContentTextView'");
  }

  @Override public void unbind(T target) {
    // The base bindings are released first, then this screen's fields are nulled so the activity
    // holds no references to its old views.
    super.unbind(target);

    target.dpTitleTextView = null;
    target.dpIntroTextView = null;
    target.dpContentTextView = null;
  }
}
