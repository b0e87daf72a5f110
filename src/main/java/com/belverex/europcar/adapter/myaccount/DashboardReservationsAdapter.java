/*
 * Shows reservations in a RecyclerView, each row a ReservationDetailsView filled from one
 * SearchReservation. setSearchReservations replaces the adapter's own list and redraws every row.
 * The holder binds its view field through ButterKnife when it is created and passes the
 * reservation on at bind time.
 */
package com.belverex.europcar.adapter.myaccount;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.model.searchreservation.SearchReservation;
import com.belverex.europcar.view.dashboard.ReservationDetailsView;

import java.util.ArrayList;
import java.util.List;

public class DashboardReservationsAdapter extends RecyclerView.Adapter<DashboardReservationsAdapter.SearchReservationViewHolder> {

    static class SearchReservationViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.reservation_details_view)
        ReservationDetailsView reservationDetailsView;

        public SearchReservationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setData(SearchReservation reservation) {
            reservationDetailsView.setData(reservation);
        }
    }

    /**
     * Owned by the adapter and never null; the caller's lists are copied into it, so later changes
     * to them do not show until the next set call.
     */
    private List<SearchReservation> searchReservations = new ArrayList<>();

    @Override
    public SearchReservationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View reservationDetailsViewLayout =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.my_account_reservations_list_item, parent, false);
        return new SearchReservationViewHolder(reservationDetailsViewLayout);
    }

    @Override
    public void onBindViewHolder(SearchReservationViewHolder holder, int position) {
        holder.setData(searchReservations.get(position));
    }

    @Override
    public int getItemCount() {
        return searchReservations.size();
    }

    public void setSearchReservations(List<SearchReservation> searchReservations) {
        this.searchReservations.clear();
        // A null argument leaves the list empty instead of failing.
        if(searchReservations != null) {
            this.searchReservations.addAll(searchReservations);
        }
        notifyDataSetChanged();
    }
}
