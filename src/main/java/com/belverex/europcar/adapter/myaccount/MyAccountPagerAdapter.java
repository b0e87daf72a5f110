/*
 * Builds the My Account pager tabs once in the constructor as fragment and title pairs. The
 * dashboard tab is always added, the bookings tab only when reservations are given, and the
 * privilege tab when the caller asks for it. Every fragment gets the same copied reservation list,
 * and the pager then reads tab count, titles and fragments from that fixed list.
 */
package com.belverex.europcar.adapter.myaccount;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Pair;

import com.belverex.europcar.R;
import com.belverex.europcar.model.searchreservation.SearchReservation;
import com.belverex.europcar.ui.fragment.myaccount.BookingFragment;
import com.belverex.europcar.ui.fragment.myaccount.DashboardFragment;
import com.belverex.europcar.ui.fragment.myaccount.PrivilegeFragment;

import java.util.ArrayList;
import java.util.List;

public class MyAccountPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private ArrayList<Pair<Fragment, String>> fragments;

    public MyAccountPagerAdapter(FragmentManager fm, Context context, List<SearchReservation> searchReservationList, boolean showPrivilegeTab) {
        super(fm);
        this.context = context;

        // Bookings show only for a non-empty list; null and empty input both give the dashboard an
        // empty copy.
        boolean showBookings = false;
        ArrayList<SearchReservation> reservations = new ArrayList<>();
        if (searchReservationList != null && !searchReservationList.isEmpty()) {
            showBookings = true;
            reservations.addAll(searchReservationList);
        }
        fragments = new ArrayList<Pair<Fragment, String>>();

        // dashboard Fragment and title
        fragments.add(new Pair<Fragment, String>(DashboardFragment.instantiate(reservations),
                context.getResources().getString(R.string.label_mobile_myaccount_dashboard)));

        if (showBookings) {
            // My bookings Fragment and title
            fragments.add(new Pair<Fragment, String>(BookingFragment.instantiate(reservations),
                    context.getResources().getString(R.string.label_mobile_myaccount_bookings)));
        }

        if (showPrivilegeTab) {
            //my privilege Fragment and title
            fragments.add(new Pair<Fragment, String>(PrivilegeFragment.instantiate(reservations),
                    context.getResources().getString(R.string.label_mobile_privilege_cta)));
        }
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }


    /**
     * Finds the privilege tab's index, which is 1 or 2 depending on the bookings tab; with no
     * privilege tab it returns 0, the dashboard position.
     */
    public int getPositionPrivilege() {
        int i = 0;
        for (Pair<Fragment, String> fragment : fragments) {
            if (fragment.first instanceof PrivilegeFragment) {
                return i;
            }
            i++;
        }
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the last tab give an empty title here and a null fragment in getItem.
        if(position < fragments.size()) {
            return fragments.get(position).second;
        }
        return "";
    }

    @Override
    public Fragment getItem(int i){
        if(i < fragments.size()){
            return fragments.get(i).first;
        }
        return null;
    }
}
