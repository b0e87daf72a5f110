package com.belverex.europcar.ui.fragment.myaccount;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belverex.europcar.adapter.myaccount.DashboardReservationsAdapter;
import com.belverex.europcar.model.searchreservation.SearchReservation;

import java.util.ArrayList;
import java.util.List;

/**
 * "My bookings" tab: every reservation of the customer, one card per row.
 */
public class BookingFragment extends Fragment {

    private static final String SEARCH_RESERVATIONS_ARG = "searchreservations";

    public static BookingFragment instantiate(final ArrayList<SearchReservation> searchReservations) {
        BookingFragment fragment = new BookingFragment();
        Bundle args = new Bundle();
        args.putSerializable(SEARCH_RESERVATIONS_ARG, searchReservations);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        DashboardReservationsAdapter adapter = new DashboardReservationsAdapter();
        adapter.setSearchReservations((List<SearchReservation>) getArguments().getSerializable(SEARCH_RESERVATIONS_ARG));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }
}
