/*
 * Menu of legal screens: each of five buttons starts one activity through launchIntent. Those
 * activities are terms by country, damage policy, protections information, privacy policy and
 * legal notices. ButterKnife.bind in onCreate wires the clicks and binds the action bar title
 * view. updateActionBar sets the title through that bound field, so it needs binding to have
 * happened.
 */
package com.belverex.europcar.ui.activity.down;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.ProtectionInformationsActivity;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;

public class LegalInformationActivity extends MenuDrawerActivity {

    /**
     * Unlike the other screens here, the title view is kept as a bound field instead of being
     * looked up on each updateActionBar call.
     */
    @Bind(R.id.actionbar_title)
    TextView actionbarTitle;

    @Override
    protected ViewIds setContentView() {
        return new ViewIds(R.layout.activity_legal_information, R.layout.actionbar_back);
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();
        actionbarTitle.setText(R.string.label_mobile_legal_information);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wires the title field and the five @OnClick handlers; until this runs, actionbarTitle is
        // null.
        ButterKnife.bind(this);
    }


    @OnClick(R.id.terms_and_conditions_by_countries_button)
    public void onTermsAndConditionsClicked(View v) {
        launchIntent(TermsAndConditionsByCountriesActivity.class);
    }

    @OnClick(R.id.damage_policy_button)
    public void onDamagePolicyClicked(View v) {
        launchIntent(DamagePolicyActivity.class);
    }

    @OnClick(R.id.protections_information_button)
    public void onProtectionsInformationClicked(View v) {
        launchIntent(ProtectionInformationsActivity.class);
    }

    @OnClick(R.id.privacy_policy_button)
    public void onPrivacyPolicyClicked(View v) {
        launchIntent(DataPrivacyActivity.class);
    }

    @OnClick(R.id.legal_mentions_button)
    public void onLegalMentionsClicked(View v) {
        launchIntent(ImpressumActivity.class);
    }


    private void launchIntent(final Class<? extends AppCompatActivity> cls) {
        // Starts the given screen by class alone, with no extras, so no target depends on data
        // from this menu.
        startActivity(new Intent(getApplicationContext(),cls));
    }

    @Override
    protected int menuPosition() {
        return 6;
    }
}
