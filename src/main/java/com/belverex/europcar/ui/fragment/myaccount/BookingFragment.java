/*
 * A tab that lists the customer's reservations in a vertical RecyclerView. The list comes in as a
 * Serializable ArrayList argument set by instantiate and is read back in onViewCreated. The view
 * is bound by ButterKnife after inflation and unbound when the view is destroyed.
 */
package com.belverex.europcar.ui.fragment.myaccount;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.adapter.myaccount.DashboardReservationsAdapter;
import com.belverex.europcar.model.searchreservation.SearchReservation;

import java.util.ArrayList;
import java.util.List;

/**
 * "My bookings" tab: every reservation of the customer, one card per row.
 */
public class BookingFragment extends Fragment {

    /**
     * Bundle key shared by instantiate and onViewCreated.
     */
    private static final String SEARCH_RESERVATIONS_ARG = "searchreservations";

    @Bind(R.id.booking_list)
    RecyclerView recyclerView;

    /**
     * Takes an ArrayList rather than a List because putSerializable needs a Serializable. A null
     * list is stored as null and handed to the adapter unchanged.
     */
    public static BookingFragment instantiate(final ArrayList<SearchReservation> searchReservations) {
        BookingFragment fragment = new BookingFragment();
        Bundle args = new Bundle();
        args.putSerializable(SEARCH_RESERVATIONS_ARG, searchReservations);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_booking, container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before recyclerView is used, because the field is only filled by this bind.
        ButterKnife.bind(this, view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        DashboardReservationsAdapter adapter = new DashboardReservationsAdapter();
        // The cast is unchecked, but the only value stored under this key is the list from
        // instantiate. Arguments survive recreation, so the list is restored with the fragment.
        adapter.setSearchReservations((List<SearchReservation>) getArguments().getSerializable(SEARCH_RESERVATIONS_ARG));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        // Unbind runs before super so the field is cleared while the fragment still knows its
        // view.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }
}
