/*
 * Shows vehicles in a ListView whose adapter can be supplied before or after the view exists.
 */
package com.belverex.europcar.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belverex.europcar.R;
import com.belverex.europcar.adapter.SelectVehicleAdapter;

public class SelectVehicleFragment extends Fragment {

    private SelectVehicleAdapter adapter;

    private ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.select_vehicle_fragment, null);

        list = (ListView) rootView.findViewById(R.id.select_vehicle_list);
        // Null if setAdapter has not been called yet; a later setAdapter call then fills the list.
        list.setAdapter(adapter);

        return rootView;
    }

    public SelectVehicleAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(SelectVehicleAdapter adapter) {
        this.adapter = adapter;

        // Before onCreateView the list is null, so the adapter is only stored and applied when the
        // view is created.
        if (list != null) {
            list.setAdapter(this.adapter);
        }
    }
}
