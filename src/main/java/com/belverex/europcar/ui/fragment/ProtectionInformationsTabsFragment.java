/*
 * Supplies the sliding-tabs base with a new ProtectionInformationsPagerAdapter built from the
 * current context, which provides the tab pages.
 */
package com.belverex.europcar.ui.fragment;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;

import com.belverex.europcar.adapter.ProtectionInformationsPagerAdapter;

public class ProtectionInformationsTabsFragment extends SlidingTabsBasicFragment {

    @Override
    @NonNull
    protected PagerAdapter getPagerAdapter() {
        return new ProtectionInformationsPagerAdapter(getContext());
    }
}
