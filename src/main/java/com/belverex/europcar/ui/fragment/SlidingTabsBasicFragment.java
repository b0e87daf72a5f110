/*
 * Base fragment showing a ViewPager under a SlidingTabLayout. Subclasses must supply the pager
 * adapter and may override the custom tab view ids and the tab style. onViewCreated binds the
 * views with ButterKnife and sets the adapter. It then attaches the pager to the tab layout,
 * installs the colorizer and applies the style, in that order.
 */
package com.belverex.europcar.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.view.SlidingTabLayout;

public abstract class SlidingTabsBasicFragment extends Fragment {

    @Bind(R.id.sliding_tabs_layout)
    protected SlidingTabLayout mSlidingTabLayout;

    @Bind(R.id.viewpager)
    protected ViewPager mViewPager;

    /**
     * Holds whatever getPagerAdapter returned on the last onViewCreated.
     */
    protected PagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_slidingtabs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run first, since every later step uses the two bound fields.
        ButterKnife.bind(this, view);

        if (mViewPager != null) {
            try {
                // Keeps up to three pages on each side of the current one alive. An
                // IllegalStateException from this call is swallowed, so setup continues.
                mViewPager.setOffscreenPageLimit(3);
            } catch (IllegalStateException e) {
            }
        }
        // getPagerAdapter runs on every view creation, so a subclass returning a new adapter gets
        // a fresh one each time.
        pagerAdapter = getPagerAdapter();
        if (pagerAdapter != null) {
            mViewPager.setAdapter(pagerAdapter);
        }

        Pair<Integer, Integer> customViewIds = getCustomTabViewIds();
        if (customViewIds != null) {
            // Only applied when a subclass overrides getCustomTabViewIds; the pair's first and
            // second are passed in that order.
            mSlidingTabLayout.setCustomTabView(customViewIds.first, customViewIds.second);
        }
        mSlidingTabLayout.setViewPager(mViewPager);

        final Resources.Theme theme = getContext().getTheme();

        // Indicator in the brand green, dividers hidden.
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                // The same green indicator is returned for every tab position.
                return ResourcesCompat.getColor(getResources(), R.color.ec_green, theme);
            }

            @Override
            public int getDividerColor(int position) {
                // A transparent divider color hides dividers between tabs.
                return ResourcesCompat.getColor(getResources(), android.R.color.transparent, theme);
            }
        });

        int customTabStyle = getCustomTabStyle();
        // -1 marks "no custom style", which is what the default getCustomTabStyle returns.
        if (customTabStyle != -1) {
            mSlidingTabLayout.applyTabStyle(customTabStyle);
        }
    }

    @StyleRes
    protected int getCustomTabStyle() {
        return -1;
    }

    /**
     * Returning null keeps the tab layout's default tab views.
     */
    protected Pair<Integer, Integer> getCustomTabViewIds() {
        return null;
    }

    @NonNull
    protected abstract PagerAdapter getPagerAdapter();
}
