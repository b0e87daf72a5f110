/*
 * Hosts the My Account pages in a sliding-tab pager, built from a reservations list and from
 * whether a privilege level is stored. instantiate packs the list and a page name into the
 * arguments, and onCreate reads them back. getPagerAdapter hands the list to
 * MyAccountPagerAdapter, and onViewCreated jumps to the privilege tab when the page name asks for
 * it. While started, the fragment also listens for PrivilegeProgramClicked, posted when the
 * dashboard's privilege block is tapped, and then shows the privilege tab.
 */
package com.belverex.europcar.ui.fragment.myaccount;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.belverex.europcar.R;
import com.belverex.europcar.adapter.myaccount.MyAccountPagerAdapter;
import com.belverex.europcar.events.myaccount.PrivilegeProgramClicked;
import com.belverex.europcar.manager.Saves;
import com.belverex.europcar.model.searchreservation.SearchReservation;
import com.belverex.europcar.ui.fragment.SlidingTabsBasicFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Tabs fragment that contains the pages of the my account screen.
 *
 */
public class MyAccountTabsFragment extends SlidingTabsBasicFragment {

    private static final String SEARCH_RESERVATIONS_ARG = "searchreservations";

    public static final String MY_ACCOUNT_PAGE_ARG = "MyAccountPage";

    private List<SearchReservation> searchReservations;

    private String page;

    /**
     * Either value may be null. The whole list is stored, unlike DashboardFragment.instantiate,
     * which keeps only the first entry.
     */
    public static MyAccountTabsFragment instantiate(final String page, final ArrayList<SearchReservation> searchReservations) {
        MyAccountTabsFragment fragment = new MyAccountTabsFragment();

        Bundle args = new Bundle();
        args.putSerializable(SEARCH_RESERVATIONS_ARG, searchReservations);
        args.putSerializable(MY_ACCOUNT_PAGE_ARG, page);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get passed arguments
        Bundle args = getArguments();
        // The arguments are used without a null check, so this fragment must be created through
        // instantiate. page was stored as a Serializable String, which getString returns
        // unchanged.
        searchReservations = (ArrayList<SearchReservation>) args.getSerializable(SEARCH_RESERVATIONS_ARG);
        page = args.getString(MY_ACCOUNT_PAGE_ARG);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because registration spans onStart to onStop, a privilege click switches tabs only while
        // this fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @NonNull
    @Override
    protected PagerAdapter getPagerAdapter() {
        Saves saves = new Saves(getContext());
        // The last argument is true whenever any privilege level is stored, whatever its value.
        return new MyAccountPagerAdapter(getFragmentManager(), getContext(), this.searchReservations, saves.getPrivilegeLevel()!=null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the exact value "privilege" selects the privilege tab. A null or any other page
        // leaves the pager at whatever position the base class gave it.
        if ("privilege".equals(page)){
            mViewPager.setCurrentItem(((MyAccountPagerAdapter) pagerAdapter).getPositionPrivilege());
        }

    }

    @Override
    protected Pair<Integer, Integer> getCustomTabViewIds() {
        return new Pair<>(R.layout.myaccount_tabs_layout, R.id.tabTitle);
    }

    @Override
    protected int getCustomTabStyle() {
        return R.style.Tabs_MyAccount;
    }

    // Switch to the privilege tab when the privilege program is clicked
    @Subscribe
    public void onPrivilegeProgramClicked(PrivilegeProgramClicked event) {
        // The cast assumes pagerAdapter holds the MyAccountPagerAdapter returned by
        // getPagerAdapter.
        mViewPager.setCurrentItem(((MyAccountPagerAdapter) pagerAdapter).getPositionPrivilege());
    }
}
