/*
 * Displays the damage policy as styled text: a title, an intro and a body, the last two built from
 * string resources that hold HTML markup, all in the app's default typeface. The fields are filled
 * through the matching ViewBinder, and this class never calls ButterKnife.bind itself. onCreate
 * therefore relies on super.onCreate having bound them before it styles them. The remaining
 * overrides give the drawer base its layout, action bar title, menu slot and analytics page.
 */
package com.belverex.europcar.ui.activity.down;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

import butterknife.Bind;

import com.belverex.europcar.R;
import com.belverex.europcar.model.gtm.PageInfo;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.util.FontUtils;

public class DamagePolicyActivity extends MenuDrawerActivity {

    /**
     * Nullable because the binder uses an optional lookup: a layout without this id leaves the
     * field null rather than failing the bind.
     */
    @Nullable
    @Bind(R.id.damage_policy_title)
    TextView dpTitleTextView;

    @Nullable
    @Bind(R.id.damage_policy_intro)
    TextView dpIntroTextView;


    @Nullable
    @Bind(R.id.damage_policy_content)
    TextView dpContentTextView;

    @Override
    protected ViewIds setContentView() {
        return new ViewIds(R.layout.damage_policy_activity, R.layout.actionbar_back);
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();
        TextView actionbarTitle = (TextView) getActionBarLayout().findViewById(R.id.actionbar_title);
        actionbarTitle.setText(R.string.damage_policy_menu_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The typeface is fetched once and shared by all three views.
        Typeface typeface = FontUtils.getDefaultTypeface(this);

        dpTitleTextView.setTypeface(typeface);
        dpIntroTextView.setTypeface(typeface);
        // Html.fromHtml turns the resource's markup into styled spans, so tags show up as
        // formatting and not as literal text.
        dpIntroTextView.setText(Html.fromHtml(getResources().getString(R.string.damage_policy_intro)));

        dpContentTextView.setTypeface(typeface);
        dpContentTextView.setText(Html.fromHtml(getResources().getString(R.string.damage_policy_all_content)));

    }

    @Override
    protected int menuPosition() {
        // Slot 6, the same value the other legal screens in this package return.
        return 6;
    }

    @Override
    public PageInfo gtmPageInfo() {
        // Passes 'legals' as the second value, as the privacy policy and legal notices screens
        // also do.
        return new PageInfo("damage_policy", "legals");
    }
}
